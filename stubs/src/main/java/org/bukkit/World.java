// Stand-in for a game world: a block store, air (0) everywhere until set.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
	private final String name;
	private final Map<String, Block> blocks = new HashMap<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(x + " " + y + " " + z, k -> new Block(x, y, z));
	}

	// one above the highest non-air block, 0 in an empty column
	public int getHighestBlockYAt(int x, int z) {
		int y = 0;
		for (Block b : blocks.values())
			if (b.getX() == x && b.getZ() == z && b.getTypeId() != 0)
				y = Math.max(y, b.getY() + 1);
		return y;
	}
}
