// Stand-in for the game server's chat colours: only the one the plug-in uses.
package org.bukkit;

public enum ChatColor {
	YELLOW("\u00a7e");

	private final String code;

	ChatColor(String code) {
		this.code = code;
	}

	public String toString() {
		return code;
	}
}
