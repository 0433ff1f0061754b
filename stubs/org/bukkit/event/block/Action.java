// Stand-in for Bukkit's API, written from Plugin.java's calls (not Bukkit's own code).
package org.bukkit.event.block;

public enum Action {
	LEFT_CLICK_BLOCK, PHYSICAL
}
