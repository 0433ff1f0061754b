// Stand-in for Bukkit's API, written from Plugin.java's calls (not Bukkit's own code).
package org.bukkit;

import org.bukkit.block.Block;

/**
 * Holds fixed coordinates; unlike Bukkit's mutable Location, it has no setters, yaw or pitch.
 */
public class Location {
	private final World world;
	private final double x, y, z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public Block getBlock() {
		return world.getBlockAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	public double distance(Location o) {
		if (world == null || world != o.world) {
			throw new IllegalArgumentException("No distance between different worlds");
		}
		return Math.sqrt((x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z));
	}
}
