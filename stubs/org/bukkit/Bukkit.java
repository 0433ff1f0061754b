// Stand-in for Bukkit's API, written from Plugin.java's calls (not Bukkit's own code).
package org.bukkit;

public final class Bukkit {
	static Server server;

	public static World getWorld(String name) {
		return server.getWorld(name);
	}
}
