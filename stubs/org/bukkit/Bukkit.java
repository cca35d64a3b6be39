// Stand-in for the Bukkit API's entry point to a Spigot server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	private static Server server;

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server newServer) {
		server = newServer;
	}

	public static CommandSender getConsoleSender() {
		return server.console;
	}

	/**
	 * Only an exact, case-insensitive name matches here, unlike Bukkit, which also falls back to a
	 * player whose name starts with the given text.
	 */
	public static Player getPlayer(String name) {
		return getOnlinePlayers().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
	}

	public static Player getPlayer(UUID id) {
		return getOnlinePlayers().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
	}

	/**
	 * Finds only online players, unlike Bukkit, which looks up any loaded entity.
	 */
	public static Entity getEntity(UUID id) {
		return getPlayer(id);
	}

	public static OfflinePlayer getOfflinePlayer(String name) {
		Player known = server.players.get(name);
		return known != null ? known : new Player(name, null);
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.players.values().stream().filter(Player::isOnline).toList();
	}

	public static int broadcastMessage(String message) {
		Collection<Player> players = getOnlinePlayers();
		players.forEach(player -> player.sendMessage(message));
		server.console.sendMessage(message);
		return players.size();
	}

	public static boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		if (!server.plugin.getDescription().getCommands().containsKey(words[0].toLowerCase())) {
			sender.sendMessage("Unknown command: " + commandLine);
			return false;
		}
		String[] args = new String[words.length - 1];
		System.arraycopy(words, 1, args, 0, args.length);
		return server.plugin.onCommand(sender, new Command(words[0].toLowerCase()), words[0], args);
	}

	public static ServicesManager getServicesManager() {
		return server.servicesManager;
	}

	public static BukkitScheduler getScheduler() {
		return server.scheduler;
	}

	public static String getName() {
		return "StandIn";
	}

	public static String getVersion() {
		return "stand-in";
	}

	public static boolean getOnlineMode() {
		return false;
	}
}
