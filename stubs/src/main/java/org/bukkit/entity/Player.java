/*
 * Unlike Bukkit, where Player is an interface, a class with public fields the server sets; sounds,
 * menus and kicks are only printed to the server's output.
 */
package org.bukkit.entity;

import java.net.InetSocketAddress;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** Stand-in for Bukkit's Player: one object a name, whose state the stand-in server sets. */
public class Player extends CommandSender implements HumanEntity, OfflinePlayer {
	public InetSocketAddress address;
	public boolean online;
	public boolean playedBefore;
	/** Set by a nickname plug-in on a real server; the name while null. */
	public String displayName;
	/** The menu the player has open, or null. */
	public Inventory open;

	public Player(String name, InetSocketAddress address) {
		super(name, false);
		this.address = address;
	}

	public String getDisplayName() {
		return displayName == null ? getName() : displayName;
	}

	public boolean isOnline() {
		return online;
	}

	public boolean hasPlayedBefore() {
		return playedBefore;
	}

	public InetSocketAddress getAddress() {
		return address;
	}

	public Location getLocation() {
		return new Location();
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		Bukkit.getServer().out.println(getName() + " hears " + sound);
	}

	public void openInventory(Inventory inventory) {
		open = inventory;
		StringBuilder slots = new StringBuilder();
		for (int i = 0; i < inventory.getSize(); i++) {
			ItemStack item = inventory.getItem(i);
			slots.append(" | ").append(i).append(' ').append(item == null ? "-" : item.getItemMeta().getDisplayName());
		}
		Bukkit.getServer().out.println(getName() + " opens menu " + inventory.getName() + " (" + inventory.getSize() + " slots)" + slots);
	}

	public void closeInventory() {
		open = null;
	}

	public void kickPlayer(String message) {
		Bukkit.getServer().out.println(getName() + " is kicked: " + message);
		Bukkit.getServer().quit(this);
	}
}
