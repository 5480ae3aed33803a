package org.bukkit;

/** Stand-in for Bukkit's ChatColor, with the colours the plug-in uses: § and a code. */
public enum ChatColor {
	DARK_AQUA('3'), DARK_RED('4'), GOLD('6'), GREEN('a'), RED('c'), YELLOW('e'), BOLD('l');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00a7" + code;
	}

	/** Turns altColorChar before a colour or format code into §, as in "&c&lText". */
	public static String translateAlternateColorCodes(char altColorChar, String text) {
		return text.replaceAll("\\Q" + altColorChar + "\\E(?=[0-9a-fA-Fk-oK-OrR])", "\u00a7");
	}
}
