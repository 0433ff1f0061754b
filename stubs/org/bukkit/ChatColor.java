// Stand-in for Bukkit's API, written from Plugin.java's calls (not Bukkit's own code).
package org.bukkit;

public enum ChatColor {
	RED('c'), WHITE('f'), GREEN('a'), GOLD('6');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
