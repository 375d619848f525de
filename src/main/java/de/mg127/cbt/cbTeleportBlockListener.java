/*
 * Breaks take the block out of plugin.s1.placedBlocks, which the move listener fills and
 * eraseallBlocks resets, so a block set there later survives; nothing happens while reloading,
 * disabled or before c1 is loaded.
 */
package de.mg127.cbt;

import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockListener;

/**
 * Forgets a placed block once a player breaks it, so eraseallBlocks leaves alone what stands there
 * later.
 */
public class cbTeleportBlockListener extends BlockListener {
	private final cbTeleport plugin;

	public cbTeleportBlockListener(cbTeleport instance) {
		plugin = instance;
	}

	public void onBlockBreak(BlockBreakEvent event) {
		if (plugin.reloading || !plugin.enabled || plugin.c1 == null)
			return;
		plugin.s1.placedBlocks.remove(event.getBlock());
	}
}
