// Stand-in for the game server's Event, its types and priorities.
package org.bukkit.event;

public abstract class Event {
	public enum Type {
		PLAYER_MOVE, BLOCK_BREAK, ENTITY_DAMAGE
	}

	/**
	 * Only Normal, while Bukkit has Lowest to Monitor.
	 */
	public enum Priority {
		Normal
	}

	private final Type type;
	private boolean cancelled;

	protected Event(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
