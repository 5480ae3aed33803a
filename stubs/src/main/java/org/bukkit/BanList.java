package org.bukkit;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/** Stand-in for Bukkit's ban list, kept in memory: a ban whose expiry has passed counts no more. */
public class BanList {
	public enum Type {
		NAME, IP
	}

	private final Map<String, BanEntry> entries = new LinkedHashMap<>();

	/** A null expiry makes the ban permanent. */
	public BanEntry addBan(String target, String reason, Date expires, String source) {
		BanEntry entry = new BanEntry(target, reason, expires);
		entries.put(target.toLowerCase(), entry);
		return entry;
	}

	public BanEntry getBanEntry(String target) {
		BanEntry entry = entries.get(target.toLowerCase());
		return entry == null || entry.getExpiration() != null && entry.getExpiration().before(new Date()) ? null : entry;
	}

	public Set<BanEntry> getBanEntries() {
		return entries.keySet().stream().map(this::getBanEntry).filter(entry -> entry != null).collect(Collectors.toSet());
	}

	public boolean isBanned(String target) {
		return getBanEntry(target) != null;
	}

	public void pardon(String target) {
		entries.remove(target.toLowerCase());
	}
}
