/*
 * Cancels the first fall damage after a teleport: the move listener adds the player to
 * plugin.s1.tpPlayers, and the next fall takes them out, cancelled only when fallDamage is false.
 */
package de.mg127.cbt;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityListener;

/**
 * The first fall of a teleported player: without fallDamage it does no harm.
 */
public class cbTeleportEntityListener extends EntityListener {
	private final cbTeleport plugin;

	public cbTeleportEntityListener(cbTeleport instance) {
		plugin = instance;
	}

	public void onEntityDamage(EntityDamageEvent event) {
		if (plugin.reloading || !plugin.enabled || plugin.c1 == null)
			return;
		// Other causes and non-players never reach remove, so they keep the entry; remove runs
		// before the fallDamage test, so a fall uses the entry up either way.
		if (event.getCause() == EntityDamageEvent.DamageCause.FALL
				&& event.getEntity() instanceof Player
				&& plugin.s1.tpPlayers.remove(event.getEntity())
				&& !plugin.s1.fallDamage)
			event.setCancelled(true);
	}
}
