package org.bukkit;

/** Stand-in for Bukkit's Sound: the 1.9+ names the plug-in plays. */
public enum Sound {
	BLOCK_ANVIL_LAND, ENTITY_EXPERIENCE_ORB_PICKUP
}
