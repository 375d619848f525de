/*
 * Shared through plugin.s1: the move listener reads the flags and eight heights and adds to both
 * sets, while the break and damage listeners take entries out. eraseallBlocks resets every tracked
 * block to type 0 and forgets it.
 */
package de.mg127.cbt;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * General settings from the config file, filled by Config.loadkeys, and what the plugin has done
 * in the worlds: the blocks it placed and the players it teleported.
 */
public class settings {
	public boolean Bubble;
	public int airBlockType;
	public boolean airfalling;
	public boolean ceilingBlock;
	public boolean suppressBWarn;
	public boolean light;
	public boolean toGround;
	public boolean fallDamage;
	//tp heights
	public int bedrockceilingdepart;
	public int bedrockceilingarrival;
	public int bedrockbottomdepart;
	public int bedrockbottomarrival;
	public int airceilingdepart;
	public int airceilingarrival;
	public int airbottomdepart;
	public int airbottomarrival;
	//placed blocks and teleported players
	public Set<Block> placedBlocks = new HashSet<Block>();
	/**
	 * A player stays listed until their next fall damage, however long after the teleport.
	 */
	public Set<Player> tpPlayers = new HashSet<Player>();

	//turn every placed block back to air
	public void eraseallBlocks() {
		// Every tracked block is reset, even one changed since by others; only a break removes it
		// from the set.
		for (Block block : placedBlocks)
			block.setTypeId(0);
		placedBlocks.clear();
	}
}
