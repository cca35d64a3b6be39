// Stand-in for a Spigot server: the state that Bukkit's calls reach.
package org.bukkit;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.CraftScheduler;

/**
 * Bukkit's Server is an interface; this is a class whose public fields tests reach directly.
 */
public class Server {
	public PluginManager pluginManager = new PluginManager();
	public final ServicesManager servicesManager = new ServicesManager();
	public CraftScheduler scheduler = new CraftScheduler();
	public final Map<String, Player> players = new LinkedHashMap<>();
	public final World world = new World("world");
	public JavaPlugin plugin;
	public final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			System.out.println(message);
		}

		public String getName() {
			return "CONSOLE";
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};

	public PluginManager getPluginManager() {
		return pluginManager;
	}
}
