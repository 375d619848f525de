// Stand-in for the game server's PluginManager: plug-ins by name, and listeners by event type.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityListener;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerMoveEvent;

public class PluginManager {
	private final Map<String, Plugin> plugins = new HashMap<>();
	private final Map<Event.Type, List<Listener>> listeners = new EnumMap<>(Event.Type.class);

	public void addPlugin(Plugin plugin) {
		plugins.put(plugin.getDescription().getName(), plugin);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	/**
	 * Priority and plugin are ignored and listeners run in registration order, unlike Bukkit,
	 * which calls them by priority.
	 */
	public void registerEvent(Event.Type type, Listener listener, Event.Priority priority, Plugin plugin) {
		listeners.computeIfAbsent(type, t -> new ArrayList<>()).add(listener);
	}

	// hands the event to every listener registered for its type
	public void callEvent(Event event) {
		for (Listener listener : listeners.getOrDefault(event.getType(), List.of()))
			if (event instanceof PlayerMoveEvent move)
				((PlayerListener) listener).onPlayerMove(move);
			else if (event instanceof BlockBreakEvent blockBreak)
				((BlockListener) listener).onBlockBreak(blockBreak);
			else if (event instanceof EntityDamageEvent damage)
				((EntityListener) listener).onEntityDamage(damage);
	}
}
