package org.bukkit.inventory;

/** Stand-in for Bukkit's InventoryHolder: the plug-in's menus have none. */
public interface InventoryHolder {
}
