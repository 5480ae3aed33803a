package org.bukkit;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** Stand-in for Bukkit's static entry point: each call goes to the one stand-in Server. */
public final class Bukkit {
	static Server server;

	public static String getBukkitVersion() {
		return "1.12.2-R0.1-SNAPSHOT";
	}

	public static Server getServer() {
		return server;
	}

	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}

	public static OfflinePlayer getOfflinePlayer(String name) {
		return server.getOfflinePlayer(name);
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	public static BanList getBanList(BanList.Type type) {
		return server.getBanList(type);
	}

	public static void banIP(String address) {
		getBanList(BanList.Type.IP).addBan(address, null, null, null);
	}

	/** The players whose name bans have not expired. */
	public static Set<OfflinePlayer> getBannedPlayers() {
		return getBanList(BanList.Type.NAME).getBanEntries().stream().map(entry -> getOfflinePlayer(entry.getTarget())).collect(Collectors.toSet());
	}

	/** The addresses whose bans have not expired. */
	public static Set<String> getIPBans() {
		return getBanList(BanList.Type.IP).getBanEntries().stream().map(BanEntry::getTarget).collect(Collectors.toSet());
	}

	public static Inventory createInventory(InventoryHolder owner, int size, String title) {
		return new Inventory(size, title);
	}
}
