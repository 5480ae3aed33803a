package org.bukkit.command;

import org.bukkit.Bukkit;

/** Stand-in for Bukkit's CommandSender: the console, and each player. Its messages are printed. */
public class CommandSender {
	private final String name;
	/** Set by the stand-in server when a player joins as op. An op has every permission, others none. */
	public boolean op;

	public CommandSender(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		Bukkit.getServer().out.println(name + " gets: " + message);
	}

	public boolean hasPermission(String permission) {
		return op;
	}

	public boolean isOp() {
		return op;
	}
}
