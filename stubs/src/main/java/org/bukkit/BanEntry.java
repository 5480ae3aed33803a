/*
 * Holds only target, reason and expiry, unlike Bukkit's BanEntry, which also has a source, a
 * creation date and setters.
 */
package org.bukkit;

import java.util.Date;

/** Stand-in for one entry of Bukkit's ban list. */
public class BanEntry {
	private final String target;
	private final String reason;
	private final Date expiration;

	public BanEntry(String target, String reason, Date expiration) {
		this.target = target;
		this.reason = reason;
		this.expiration = expiration;
	}

	public String getTarget() {
		return target;
	}

	public String getReason() {
		return reason;
	}

	public Date getExpiration() {
		return expiration;
	}
}
