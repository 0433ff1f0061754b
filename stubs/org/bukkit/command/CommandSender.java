// Stand-in for Bukkit's API, written from Plugin.java's calls (not Bukkit's own code).
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	boolean isOp();

	String getName();
}
