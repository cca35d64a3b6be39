// Stand-in for Vault's Permission and the permission plug-in behind it: primary groups in memory.
package net.milkbowl.vault.permission;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class Permission {
	private final Map<UUID, String> groups = new HashMap<>();

	public String getPrimaryGroup(Player player) {
		return groups.getOrDefault(player.getUniqueId(), "default");
	}

	public boolean playerAddGroup(Player player, String group) {
		// Replaces the group; Vault adds one.
		groups.put(player.getUniqueId(), group);
		return true;
	}
}
