/*
 * Runs the bank-note plug-in end to end through one Console rooted in a freshly emptied directory.
 * Each test feeds it text lines, such as a join, a balance change or a player's slash command. It
 * then asserts on what the stub players print, on balances, on keys stored in held items and on
 * saved YAML. The Console is shared by every test, so state one test leaves stays for the next,
 * and each test therefore uses its own player names. Timed tasks are driven through ticks.
 */
package vb.$papercurrency;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpServer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Console;

class PaperCurrencyTest {
	/**
	 * start deletes this directory first, so each run begins without files saved by an earlier
	 * one.
	 */
	private static final File SERVER = new File("target/test-server");
	private static Console console;

	@BeforeAll
	static void start() throws Exception {
		if (SERVER.exists()) {
			try (Stream<Path> files = Files.walk(SERVER.toPath())) {
				// Files.walk gives a directory before its contents, so the reversed order puts
				// every child first and each directory is empty by the time File.delete reaches
				// it.
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		console = new Console(SERVER);
	}

	@BeforeEach
	void defaultConfig() {
		// Reloads the plug-in config before every test, since several tests change settings in
		// memory through config().set.
		console.plugin.reloadConfig();
	}

	/**
	 * Captures System.out while action runs, because the stub players and the console sender print
	 * there; finally restores the stream even if action throws.
	 */
	private static String printed(Runnable action) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			action.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString(StandardCharsets.UTF_8);
	}

	/**
	 * Returns the joined output of all lines, so a negative check covers each of them.
	 */
	private static String run(String... lines) {
		return printed(() -> List.of(lines).forEach(console::handle));
	}

	/**
	 * Runs the shared scheduler count ticks and returns what its tasks printed.
	 */
	private static String ticks(int count) {
		return printed(() -> {
			for (int i = 0; i < count; i++) {
				console.server.scheduler.tick();
			}
		});
	}

	private static Player player(String name) {
		return Bukkit.getPlayer(name);
	}

	private static double balance(String name) {
		return console.economy.getBalance(player(name));
	}

	private static ItemStack hand(String name) {
		// The stub Player's hand is the last stack in its items, so this is the most recently
		// received item, or a new AIR stack when there is none.
		return player(name).getItemInHand();
	}

	private static String stored(ItemStack item, String key) {
		// NamespacedKey lower-cases the plug-in name and the key, so this reads the entry the
		// plug-in wrote under the same key text; it gives null when the key is absent and throws
		// on an AIR stack, whose meta is null.
		return item.getItemMeta().getPersistentDataContainer().get(new NamespacedKey(console.plugin, key), PersistentDataType.STRING);
	}

	private static double owed(String name) {
		// The debt kept under player.money; String.valueOf then parseDouble reads it whatever
		// number type is stored, and a missing value throws NumberFormatException.
		return Double.parseDouble(String.valueOf(PlayerDataManager.getInstance().getData(player(name), "player.money")));
	}

	private static YamlConfiguration config() {
		return console.plugin.getConfig();
	}

	@Test
	void startWritesConfigAndStopSavesNoteIdsAndPlayerData() throws Exception {
		File dataFolder = console.plugin.getDataFolder();
		assertTrue(new File(dataFolder, "config.yml").exists());
		assertTrue(new File(SERVER, "plugins/bStats/config.yml").exists());
		run("join Sam", "money Sam 100", "Sam /loan 500", "Sam /papercurrency withdraw 40");
		String id = stored(hand("Sam"), "item.uuid");
		// data.yml and the player file are read only after stop, the point at which the asserts
		// expect them to be written.
		console.stop();
		assertTrue(Files.readString(new File(dataFolder, "data.yml").toPath()).contains(id));
		YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File(dataFolder, "playerdata/" + player("Sam").getUniqueId() + ".yml"));
		assertEquals(500.0, saved.get("player.money"));
		assertEquals(1.0, saved.get("player.vault"));
		// Enabling the plug-in again checks that both come back: the note still redeems and the
		// 500 debt still blocks a new loan.
		console.plugin.setEnabled(true);
		assertTrue(run("click Sam").contains("[Sam] §aYou redeemed a note: +38.0"));
		assertTrue(run("Sam /loan 100").contains("You already owe 500.0."));
	}

	@Test
	void loanIsGivenWithinItsLimitsAndOnlyOnce() {
		run("join Lou");
		assertTrue(run("Lou /loan 0").contains("The amount must be more than 0."));
		// Both 50 and 20000 leave the balance at 0.0, so both fall outside the loan range, while
		// 500 lies inside it.
		run("Lou /loan 50", "Lou /loan 20000");
		assertEquals(0.0, balance("Lou"));
		assertTrue(run("Lou /loan 500").contains("[Lou] §aYou took a loan of 500.0."));
		assertEquals(500.0, balance("Lou"));
		assertTrue(run("Lou /loan 200").contains("You already owe 500.0."));
		assertEquals(500.0, balance("Lou"));
	}

	@Test
	void paybackChargesInterestThatGrowsWithTimeUpToTheMaximum() {
		run("join Pat", "money Pat 2000");
		assertTrue(run("Pat /payback 100").contains("You have no loan to pay back."));
		run("Pat /loan 500");
		assertTrue(run("Pat /payback -5").contains("The amount must be more than 0."));
		// 500 plus 5 percent is 525, and paying 100 leaves 425 shown; the stored debt holds it
		// without interest, 425 / 1.05 ≈ 404.76.
		assertTrue(run("Pat /payback 100").contains("You still owe 425.0"));
		assertEquals(425 / 1.05, owed("Pat"), 0.01);
		// Backdating the start by two hours, in milliseconds, lifts the rate to 7 percent: 404.76
		// × 1.07 ≈ 433.10 is charged, leaving 2000 + 500 - 100 - 433.10 = 1966.90 out of the 1000
		// offered.
		PlayerDataManager.getInstance().setData(player("Pat"), "player.time", System.currentTimeMillis() - 2 * 3600 * 1000);
		assertTrue(run("Pat /payback 1000").contains("your loan is paid back"));
		assertEquals(2400 - 425 / 1.05 * 1.07, balance("Pat"), 0.01);
		assertEquals(0.0, owed("Pat"));
		run("Pat /loan 500");
		// A start of 0 makes the loan very old, and the balance ends 100 below the first payoff's:
		// 600 was charged on the new 500, the 20 percent cap.
		PlayerDataManager.getInstance().setData(player("Pat"), "player.time", 0L);
		run("Pat /payback 1000");
		assertEquals(2400 - 425 / 1.05 * 1.07 - 100, balance("Pat"), 0.01);
		run("join Pam", "Pam /loan 500");
		// Both amounts exceed Pam's 500 balance, and the asserts expect no message, with debt and
		// balance both still 500.
		assertFalse(run("Pam /payback 600", "Pam /payback 510").contains("[Pam]"));
		assertEquals(500.0, owed("Pam"));
		assertEquals(500.0, balance("Pam"));
	}

	@Test
	void joinSetsNewDataAndRemindsOfAnOpenLoan() {
		// With reminder 1 the reminders come 20 ticks apart: one on the next tick, none in the 19
		// after it, and the next on the twentieth, checked by its action-bar line.
		config().set("loan.reminder", 1);
		run("join Jo");
		for (String key : List.of("money", "vault", "xp")) {
			assertEquals(0.0, PlayerDataManager.getInstance().getData(player("Jo"), "player." + key));
		}
		run("Jo /loan 300");
		assertTrue(ticks(1).contains("[Jo] You still owe 300.0"));
		assertFalse(ticks(19).contains("[Jo]"));
		assertTrue(ticks(1).contains("[Jo actionbar]"));
		// After quit the reminders stop, and the 300 debt is in the player file named by the
		// offline player's id.
		run("quit Jo");
		assertFalse(ticks(40).contains("[Jo]"));
		File saved = new File(console.plugin.getDataFolder(), "playerdata/" + Bukkit.getOfflinePlayer("Jo").getUniqueId() + ".yml");
		assertEquals(300.0, YamlConfiguration.loadConfiguration(saved).get("player.money"));
		config().set("loan.reminder", -1);
		run("join Jay", "Jay /loan 300");
		assertFalse(ticks(40).contains("[Jay]"));
	}

	@Test
	void withdrawTurnsMoneyOrLevelsIntoARegisteredNote() {
		run("join Wes", "money Wes 500", "level Wes 20", "Wes /papercurrency withdraw 200");
		ItemStack note = hand("Wes");
		assertEquals(300.0, balance("Wes"));
		assertEquals("vault", stored(note, "item.type"));
		assertEquals("200", stored(note, "item.amount"));
		assertTrue(note.getItemMeta().toString().contains("Worth §a200"));
		// The new note's id must be in the uuid list of PluginMain.PERSISTENT_VARIABLES; redeeming
		// removes it again, as the redeem test checks.
		assertTrue(((List<?>) PluginMain.PERSISTENT_VARIABLES.get("uuid")).contains(stored(note, "item.uuid")));
		run("Wes /papercurrency withdraw 5 xp");
		assertEquals(15, player("Wes").getLevel());
		assertEquals("xp", stored(hand("Wes"), "item.type"));
	}

	@Test
	void withdrawIsRefusedOverTheBalanceBelowTheMinimumOutsideTheWorldsAndAtTheLimit() {
		run("join Vic", "money Vic 100");
		assertTrue(run("Vic /papercurrency withdraw 150").contains("You can't make a note of 150."));
		assertTrue(run("Vic /papercurrency withdraw 0.5").contains("You can't make a note of 0.5."));
		config().set("worlds", List.of("world_nether"));
		assertTrue(run("Vic /papercurrency withdraw 10").contains("Notes can't be made in this world."));
		config().set("limitvault", 2);
		// After op the two notes go through despite the world list, taking the balance from 100 to
		// 80, and the third meets limitvault 2.
		run("op Vic", "Vic /papercurrency withdraw 10", "Vic /papercurrency withdraw 10");
		assertTrue(run("Vic /papercurrency withdraw 10").contains("You hold as many notes as you may."));
		assertEquals(80.0, balance("Vic"));
	}

	@Test
	void pcmaxPutsTheWholeBalanceOrAllLevelsIntoOneNote() {
		run("join Max", "money Max 750", "level Max 12", "Max /pcmax withdraw");
		assertEquals(0.0, balance("Max"));
		assertEquals("750.0", stored(hand("Max"), "item.amount"));
		run("Max /pcmax withdraw xp");
		assertEquals(0, player("Max").getLevel());
		assertEquals("12", stored(hand("Max"), "item.amount"));
		assertEquals("xp", stored(hand("Max"), "item.type"));
	}

	@Test
	void pcGivesNotesToOnePlayerOrToEveryOnlinePlayer() {
		run("join Gil", "join Gus");
		// Sent without a player name; notes to all get distinct ids, and the 10-level note redeems
		// as levels, leaving money at 0.0.
		assertTrue(run("/pc give Gil 100").contains("droped on player"));
		assertEquals("100", stored(hand("Gil"), "item.amount"));
		assertTrue(run("/pc give all 10 xp").contains("droped on all players"));
		assertNotEquals(stored(hand("Gil"), "item.uuid"), stored(hand("Gus"), "item.uuid"));
		assertTrue(hand("Gus").getItemMeta().toString().contains("10 levels"));
		run("click Gus");
		assertEquals(10, player("Gus").getLevel());
		assertEquals(0.0, balance("Gus"));
	}

	@Test
	void pcrandomGivesANoteBetweenMinAndMax() {
		run("join Ray", "Ray /pcrandom give Ray 10 20");
		double amount = Double.parseDouble(stored(hand("Ray"), "item.amount"));
		assertTrue(amount >= 10 && amount < 20);
	}

	@Test
	void pcreloadReadsTheChangedConfig() throws Exception {
		Path file = new File(console.plugin.getDataFolder(), "config.yml").toPath();
		String original = Files.readString(file);
		try {
			// Edits config.yml on disk and restores it in finally, so the changed message does not
			// stay for later tests.
			Files.writeString(file, original.replace("'&cThe amount must be more than 0.'", "'Positive amounts only'"));
			assertTrue(run("/pcreload").contains("done"));
			assertTrue(run("join Rex", "Rex /loan -1").contains("Positive amounts only"));
		} finally {
			Files.writeString(file, original);
		}
	}

	@Test
	void redeemPaysLessTaxUnregistersTheIdAndUsesUpOneNote() {
		run("join Red", "money Red 1000", "group Red vip", "Red /papercurrency withdraw 100");
		String id = stored(hand("Red"), "item.uuid");
		// 1000 - 100 + 95 = 995: the 100 note pays 95, its id leaves the registry and the single
		// note is used up.
		String redeemed = run("click Red");
		assertEquals(995.0, balance("Red"));
		assertFalse(((List<?>) PluginMain.PERSISTENT_VARIABLES.get("uuid")).contains(id));
		assertTrue(player("Red").items.isEmpty());
		for (String line : List.of("[Red] §aYou redeemed a note: +95.0", "[Red actionbar]", "[Red title] §6Bank Note", "[Red sound] ENTITY_PLAYER_LEVELUP")) {
			assertTrue(redeemed.contains(line), line);
		}
		// Half tax on xp: withdrawing 10 levels takes level 10 to 0, and the note redeems as 5.
		config().set("xp.tax", 0.5);
		config().set("pc.tax", 0);
		String xp = run("group Red default", "level Red 10", "Red /papercurrency withdraw 10 xp", "click Red");
		assertEquals(5, player("Red").getLevel());
		assertTrue(xp.contains("[Red sound] ENTITY_EXPERIENCE_ORB_PICKUP"));
		// Unrounded, a 5-level note at half tax is 2.5 levels, and the level ends at 2.
		config().set("round", false);
		run("Red /papercurrency withdraw 5 xp", "click Red");
		assertEquals(2, player("Red").getLevel());
	}

	@Test
	void duplicateNoteIsTakenBroadcastPunishedAndReported() throws Exception {
		List<String> posts = new CopyOnWriteArrayList<>();
		// A local HTTP server on a free port records each POST's content type and body and answers
		// 204 with no body, so the webhook call is checked without outside network.
		HttpServer webhook = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		webhook.createContext("/hook", exchange -> {
			posts.add(exchange.getRequestHeaders().getFirst("Content-Type") + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		webhook.start();
		try {
			config().set("webhook", true);
			config().set("url", "http://127.0.0.1:" + webhook.getAddress().getPort() + "/hook");
			config().set("punishment", true);
			run("join Dan", "money Dan 100", "Dan /papercurrency withdraw 50", "dupe Dan", "click Dan");
			String duped = run("click Dan");
			assertTrue(duped.contains("[Dan] §4Dan at ") && duped.contains(" used a duplicated note (Dan at "));
			// The punishment shows as a ban command, which this server reports as unknown.
			assertTrue(duped.contains("Unknown command: ban Dan Duplicating bank notes"));
			assertTrue(player("Dan").items.isEmpty());
			assertEquals(1, posts.size());
			for (String part : List.of("application/json {\"username\":\"Dan\"", "\"title\":\"A Duper Found\"", "used a duplicated note (Dan at")) {
				assertTrue(posts.get(0).contains(part), part);
			}
		} finally {
			webhook.stop(0);
		}
	}

	@Test
	void tabCompletesThePluginsCommands() {
		run("join Tia");
		assertTrue(run("tab Tia /pc ").contains("[give]"));
		assertTrue(run("tab Tia /pc give ").contains("[<player/all> <amount>]"));
	}

	@Test
	void noteCannotBePlacedButPlainPaperCan() {
		run("join Pia", "money Pia 10", "Pia /papercurrency withdraw 10");
		assertTrue(run("place Pia").contains("PAPER cancelled"));
		player("Pia").items.add(new ItemStack(Material.PAPER));
		assertTrue(run("place Pia").contains("PAPER placed"));
	}
}
