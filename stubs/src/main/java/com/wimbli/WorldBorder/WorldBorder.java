// Stand-in for the WorldBorder plug-in: borders set on the console, by world name.
package com.wimbli.WorldBorder;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class WorldBorder extends JavaPlugin {
	private final Map<String, BorderData> borders = new HashMap<>();

	public void setBorder(String world, double radius) {
		borders.put(world, new BorderData(radius));
	}

	public BorderData GetWorldBorder(String world) {
		return borders.get(world);
	}
}
