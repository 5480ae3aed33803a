package org.bukkit;

/** Stand-in for Bukkit's Material: the items the plug-in and its reasonsConf.yml use, with their 1.12 ids. */
public enum Material {
	AIR(0), TNT(46), STAINED_GLASS_PANE(160), DIAMOND_SWORD(276), PAPER(339), FIREBALL(385);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}
}
