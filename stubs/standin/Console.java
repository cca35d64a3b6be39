// Stand-in for a Spigot server's console: loads the plug-in that plugin.yml names and plays the typed lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.TabCompleteEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.CraftScheduler;

public class Console {
	public static final String VERBS = "join NAME | quit NAME | op NAME | level NAME N | money NAME AMOUNT | group NAME GROUP | NAME /command args | /command args"
			+ " | click NAME | place NAME | tab NAME buffer | dupe NAME | look NAME | stop";
	public final Server server = new Server();
	public final Economy economy = new Economy();
	public final Permission permission = new Permission();
	public final JavaPlugin plugin;

	public Console(File serverFolder) throws Exception {
		Bukkit.setServer(server);
		server.servicesManager.register(Economy.class, economy);
		server.servicesManager.register(Permission.class, permission);
		server.servicesManager.register(Chat.class, new Chat());
		PluginDescriptionFile description = new PluginDescriptionFile(Console.class.getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(description, new File(serverFolder, "plugins/" + description.getName()));
		server.plugin = plugin;
		plugin.setEnabled(true);
	}

	public void handle(String line) {
		if (line.startsWith("/")) {
			// Only a line that starts with "/" reaches the dispatcher as a console command, with
			// the slash cut off. A Spigot console runs typed lines as commands without needing a
			// slash.
			Bukkit.dispatchCommand(server.console, line.substring(1));
			return;
		}
		String[] words = line.split(" ", 3);
		if (words.length > 1 && words[1].startsWith("/") && Bukkit.getPlayer(words[0]) != null) {
			Bukkit.dispatchCommand(Bukkit.getPlayer(words[0]), line.substring(line.indexOf('/') + 1));
			return;
		}
		String verb = words[0];
		Player player = words.length > 1 ? Bukkit.getPlayer(words[1]) : null;
		if (verb.equals("join") && words.length > 1 && player == null) {
			Player known = server.players.get(words[1]);
			// A first join places the player at x equal to the number of players already known, y
			// 64. A Spigot server places a new player at the world spawn instead.
			Player joined = new Player(words[1], known != null ? known.getLocation() : new Location(server.world, server.players.size(), 64, 0));
			if (known != null) {
				joined.items.addAll(known.items);
				joined.setLevel(known.getLevel());
			}
			joined.online = true;
			server.players.put(words[1], joined);
			server.pluginManager.callEvent(new PlayerJoinEvent(joined));
		} else if (player == null) {
			System.out.println((words.length > 1 ? words[1] + " is not online. " : "") + "Verbs: " + VERBS);
		} else if (verb.equals("quit")) {
			player.online = false;
			server.pluginManager.callEvent(new PlayerQuitEvent(player));
		} else if (verb.equals("op")) {
			// Here op only works on an online player and sets the flag directly. The server's op
			// command also accepts a player who is offline.
			player.op = true;
		} else if (verb.equals("level")) {
			player.setLevel(Integer.parseInt(words[2]));
		} else if (verb.equals("money")) {
			economy.depositPlayer(player, Double.parseDouble(words[2]));
		} else if (verb.equals("group")) {
			permission.playerAddGroup(player, words[2]);
		} else if (verb.equals("click")) {
			ItemStack hand = player.items.isEmpty() ? null : player.getItemInHand();
			server.pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, hand));
			player.items.removeIf(stack -> stack.getAmount() <= 0);
		} else if (verb.equals("place")) {
			ItemStack hand = player.getItemInHand();
			BlockPlaceEvent event = new BlockPlaceEvent(new Block(hand.getType()), hand);
			server.pluginManager.callEvent(event);
			if (!event.isCancelled()) {
				hand.setAmount(hand.getAmount() - 1);
				player.items.removeIf(stack -> stack.getAmount() <= 0);
			}
			System.out.println("[" + player.getName() + " place] " + hand.getType() + (event.isCancelled() ? " cancelled" : " placed"));
		} else if (verb.equals("tab")) {
			TabCompleteEvent event = new TabCompleteEvent(words.length > 2 ? words[2] : "");
			server.pluginManager.callEvent(event);
			System.out.println("[" + player.getName() + " tab] " + event.getCompletions());
		} else if (verb.equals("dupe")) {
			player.getItemInHand().setAmount(player.getItemInHand().getAmount() + 1);
		} else if (verb.equals("look")) {
			System.out.println("[" + player.getName() + " look] balance " + economy.getBalance(player) + ", level " + player.getLevel());
			player.items.forEach(stack -> System.out.println("  " + stack));
		} else {
			System.out.println("Verbs: " + VERBS);
		}
	}

	public void stop() {
		plugin.setEnabled(false);
		server.pluginManager = new PluginManager();
		server.scheduler = new CraftScheduler();
	}

	public static void main(String[] args) throws Exception {
		Console console = new Console(new File(args.length > 0 ? args[0] : "server"));
		System.out.println("PaperCurrency is enabled. " + VERBS);
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					lines.add(line);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		long nextTick = System.nanoTime();
		while (true) {
			String line = lines.poll(50, TimeUnit.MILLISECONDS);
			for (; System.nanoTime() >= nextTick; nextTick += 50_000_000L) {
				console.server.scheduler.tick();
			}
			if ("stop".equals(line)) {
				console.stop();
				System.out.println("stopped");
				System.exit(0);
			}
			try {
				if (line != null && !line.isBlank()) {
					console.handle(line);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
