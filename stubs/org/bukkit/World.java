// Stand-in for a server world: a dropped stack is picked up by the online player standing there.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class World {
	private final String name;

	public World(String name) {
		this.name = name;
	}

	public void dropItem(Location location, ItemStack item) {
		for (Player player : Bukkit.getOnlinePlayers()) {
			Location at = player.getLocation();
			if (at.getX() == location.getX() && at.getY() == location.getY() && at.getZ() == location.getZ()) {
				player.items.add(new ItemStack(item));
				return;
			}
		}
	}

	@Override
	public String toString() {
		return "CraftWorld{name=" + name + "}";
	}
}
