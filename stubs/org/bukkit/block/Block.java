// Stand-in for Bukkit's API, written from Plugin.java's calls (not Bukkit's own code).
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	private final World world;
	private final int x, y, z;
	private Material type = Material.AIR;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() {
		return type;
	}

	/**
	 * Sets and prints the material, with none of the block physics Bukkit applies on setType.
	 */
	public void setType(Material type) {
		if (type == null) {
			throw new IllegalArgumentException("A block needs a material");
		}
		this.type = type;
		System.out.println("block " + x + " " + y + " " + z + " -> " + type);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public World getWorld() {
		return world;
	}
}
