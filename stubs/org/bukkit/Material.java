// Stand-in for Bukkit's API, written from Plugin.java's calls (not Bukkit's own code).
package org.bukkit;

public enum Material {
	AIR, STONE, COAL_ORE, WOOD_PLATE, STONE_PLATE;

	public static Material getMaterial(String name) {
		for (Material m : values()) {
			if (m.name().equals(name)) {
				return m;
			}
		}
		return null;
	}
}
