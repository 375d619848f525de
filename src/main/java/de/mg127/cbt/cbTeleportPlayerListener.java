/*
 * Checks each move against plugin.c1.connection in order and acts on the first link from the
 * player's world whose depart height the move crosses. teleport scales x and z by dm and honours
 * the world border. It then picks world2's arrival height, shapes blocks there and replaces the
 * event's destination. Placed blocks and the player are recorded in s1 for the other listeners.
 */
package de.mg127.cbt;

import com.wimbli.WorldBorder.BorderData;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Sends a player who crosses the depart height of a connected world's ceiling or bottom to the
 * arrival height of the other world's side.
 */
public class cbTeleportPlayerListener extends PlayerListener {
	private final cbTeleport plugin;

	public cbTeleportPlayerListener(cbTeleport instance) {
		plugin = instance;
	}

	public void onPlayerMove(PlayerMoveEvent event) {
		if (plugin.reloading || !plugin.enabled || plugin.c1 == null)
			return;
		Player player = event.getPlayer();
		double fromY = event.getFrom().getY();
		double toY = event.getTo().getY();
		for (connect con : plugin.c1.connection) {
			if (!con.world1.equals(player.getWorld().getName()))
				continue;
			// A ceiling is crossed going up, a bottom going down; with a bottom depart of 5, a
			// move from 10 to 4.5 qualifies (10 >= 5, 5 > 4.5), but 6 to 5 does not, as 5 > 5
			// fails.
			int depart = height(con.cobW1, con.typeW1, true);
			// crossing, not just being past it
			if (con.cobW1 ? fromY <= depart && depart < toY
					: fromY >= depart && depart > toY) {
				teleport(event, con);
				// Later links are not tried once one matches, even when teleport refuses the move.
				return;
			}
		}
	}

	//the height of a world's side: ceiling or bottom, bedrock or air, depart or arrival
	private int height(boolean ceiling, boolean bedrock, boolean depart) {
		settings s = plugin.s1;
		if (bedrock) {
			if (ceiling)
				return depart ? s.bedrockceilingdepart : s.bedrockceilingarrival;
			return depart ? s.bedrockbottomdepart : s.bedrockbottomarrival;
		}
		if (ceiling)
			return depart ? s.airceilingdepart : s.airceilingarrival;
		return depart ? s.airbottomdepart : s.airbottomarrival;
	}

	private void teleport(PlayerMoveEvent event, connect con) {
		settings s = plugin.s1;
		Player player = event.getPlayer();
		Location to = event.getTo();
		World world2 = plugin.getServer().getWorld(con.world2);
		// An unknown world2 is only logged, and the move goes on unchanged in world1.
		if (world2 == null) {
			plugin.log.severe("[cbtp]: world " + con.world2 + " not found");
			return;
		}
		// dm 0.125 turns x 16, z -8 into 2, -1; the border test uses these scaled values.
		double x = to.getX() * con.dm;
		double z = to.getZ() * con.dm;
		if (plugin.worldborder) {
			BorderData border = plugin.borderHandler.GetWorldBorder(con.world2);
			if (border != null && !border.insideBorder(x, z)) {
				if (!s.suppressBWarn)
					player.sendMessage(ChatColor.YELLOW
							+ "[cbtp]: your destination lies outside the world border.");
				return;
			}
		}
		int y = height(con.cobW2, con.typeW2, false);
		Location dest = new Location(world2, x, y, z, to.getYaw(), to.getPitch());
		if (con.typeW2) {
			//bedrock: clear feet and head, light above
			if (s.Bubble) {
				// These are cleared with setTypeId, not place, so they are not tracked; arrival
				// 123 clears 123 and 124, and light sets 125.
				block(dest, 0).setTypeId(0);
				block(dest, 1).setTypeId(0);
			}
			if (s.light)
				place(block(dest, 2), 89);
		}
		if (con.cobW2) {
			// An air ceiling with toGround lands on getHighestBlockYAt and gets no block; other
			// ceilings get airBlockType under the feet if ceilingBlock is set, and a bottom gets
			// it only if air without airfalling.
			if (!con.typeW2 && s.toGround)
				dest = new Location(world2, x, world2.getHighestBlockYAt(
						dest.getBlockX(), dest.getBlockZ()), z, to.getYaw(), to.getPitch());
			else if (s.ceilingBlock)
				place(block(dest, -1), s.airBlockType);
		} else if (!con.typeW2 && !s.airfalling)
			place(block(dest, -1), s.airBlockType);
		event.setTo(dest);
		// Recorded only once the destination is set, so the damage listener spares the next fall.
		s.tpPlayers.add(player);
		if (plugin.debug)
			plugin.log.info("[cbtp]: " + player.getName() + " teleported to "
					+ con.world2 + " " + x + " " + dest.getY() + " " + z);
	}

	private Block block(Location dest, int dy) {
		return dest.getWorld().getBlockAt(dest.getBlockX(), dest.getBlockY() + dy,
				dest.getBlockZ());
	}

	//place a block and remember it
	private void place(Block block, int typeId) {
		block.setTypeId(typeId);
		plugin.s1.placedBlocks.add(block);
	}
}
