package org.bukkit.event;

/** Stand-in for Bukkit's Event, cancellable: the server reads isCancelled after the listeners. */
public abstract class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
