// Stand-in for Bukkit's Entity.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Bukkit's declares many more methods.
 */
public interface Entity {
	World getWorld();

	Location getLocation();

	UUID getUniqueId();
}
