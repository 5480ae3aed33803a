package org.bukkit.entity;

/** Stand-in for Bukkit's HumanEntity, the one who clicks a menu: always a Player here. */
public interface HumanEntity {
}
