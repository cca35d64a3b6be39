// Stand-in for Vault's Economy and the economy plug-in behind it: balances in memory.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.OfflinePlayer;

public class Economy {
	private final Map<UUID, Double> balances = new HashMap<>();

	public double getBalance(OfflinePlayer player) {
		return balances.getOrDefault(player.getUniqueId(), 0.0);
	}

	/**
	 * Vault returns an EconomyResponse; this stub returns true for any amount.
	 */
	public boolean depositPlayer(OfflinePlayer player, double amount) {
		balances.put(player.getUniqueId(), getBalance(player) + amount);
		return true;
	}

	public boolean withdrawPlayer(OfflinePlayer player, double amount) {
		if (amount > getBalance(player)) {
			return false;
		}
		balances.put(player.getUniqueId(), getBalance(player) - amount);
		return true;
	}
}
