// Stand-in for the game server's Entity.
package org.bukkit.entity;

public interface Entity {
}
