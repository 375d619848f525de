// Stand-in for the game server's EntityDamageEvent: only the cause the plug-in looks for.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityDamageEvent extends Event {
	/**
	 * Only FALL and no damage amount, unlike Bukkit's event.
	 */
	public enum DamageCause {
		FALL
	}

	private final Entity entity;
	private final DamageCause cause;

	public EntityDamageEvent(Entity entity, DamageCause cause) {
		super(Type.ENTITY_DAMAGE);
		this.entity = entity;
		this.cause = cause;
	}

	public Entity getEntity() {
		return entity;
	}

	public DamageCause getCause() {
		return cause;
	}
}
