// Stand-in for Bukkit's Material: the item types the plug-in and the console use.
package org.bukkit;

public enum Material {
	AIR, PAPER, STONE;

	public static Material getMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equals(name)) {
				return material;
			}
		}
		return null;
	}
}
