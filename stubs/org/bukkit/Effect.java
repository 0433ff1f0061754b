// Stand-in for Bukkit's API, written from Plugin.java's calls (not Bukkit's own code).
package org.bukkit;

public enum Effect {
	SMOKE, STEP_SOUND
}
