// Stand-in for Bukkit's API, written from Plugin.java's calls (not Bukkit's own code).
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
	private final String name;
	private final Map<String, Block> blocks = new HashMap<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Every block not yet set starts as AIR, unlike Bukkit's generated terrain.
	 */
	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(x + " " + y + " " + z, k -> new Block(this, x, y, z));
	}

	public <T> void playEffect(Location location, Effect effect, T data) {
		Block b = location.getBlock();
		System.out.println("effect " + effect + " at " + b.getX() + " " + b.getY() + " " + b.getZ() + " (" + data + ")");
	}
}
