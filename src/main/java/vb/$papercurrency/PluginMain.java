/*
 * Turns Vault money or experience levels into physical note items and pays them back out when a
 * note is right-clicked, and also runs a small loan system. Every note carries persistent-data
 * tags (item.uuid, item.amount, item.player, item.type and sometimes item.cord). Each note's
 * random id is appended to the "uuid" list in PERSISTENT_VARIABLES. Redeeming a note checks that
 * its id is still listed and then removes it, so a note whose id is missing is treated as a
 * duplicate. Per-player values (player.money, player.time, player.vault, player.xp) go through
 * PlayerDataManager. onEnable must run first because it sets the shared instance and loads
 * data.yml, and onDisable writes both stores back.
 */
package vb.$papercurrency;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;
import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.server.TabCompleteEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

import ru.sal4i.sdiscordwebhook.EmbedColor;
import ru.sal4i.sdiscordwebhook.EmbedObject;
import ru.sal4i.sdiscordwebhook.SDiscordWebhook;
import ru.sal4i.sdiscordwebhook.embed.Footer;
import ru.sal4i.sdiscordwebhook.embed.Image;

/**
 * Acts as the plugin entry point and also as the event listener for interact, tab-complete, join
 * and block-place events. That is why onEnable registers it with the plugin manager.
 */
public class PluginMain extends JavaPlugin implements Listener {
	/**
	 * Set at the start of onEnable; getInstance returns null until then, and every config read and
	 * NamespacedKey in this class goes through it.
	 */
	private static PluginMain instance;
	/**
	 * Contents of data.yml. Its "uuid" key holds the ids of notes that can still be redeemed. It
	 * is kept in memory and written back to disk only in onDisable.
	 */
	public static YamlConfiguration PERSISTENT_VARIABLES;
	/**
	 * Vault providers, filled lazily by the matching getVault getters; each stays null until its
	 * getter first runs.
	 */
	public static Chat vaultChat;
	public static Economy vaultEconomy;
	public static Permission vaultPermission;
	
	@Override
	public void onEnable() {
		// Assigned before anything else so that the Metrics call, the config lookups and
		// NamespacedKey creation below can use getInstance.
		instance = this;
		
		getServer().getPluginManager().registerEvents(this, this);
		// Writes the bundled config.yml into the data folder only when no file exists there yet,
		// so existing settings are kept.
		this.saveDefaultConfig();
		// PlayerDataManager is registered as a listener of its own; every per-player value read or
		// written in this class goes through its singleton.
		getServer().getPluginManager().registerEvents(PlayerDataManager.getInstance(), this);
		
		// loadConfiguration returns an empty configuration when data.yml does not exist yet, which
		// is why the "uuid" key is seeded below.
		PERSISTENT_VARIABLES = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "data.yml"));
		try {
			// bStats plugin id
			int pluginId = 0;
			// Starts bStats reporting for this plugin under the id held in pluginId.
			new Metrics(getInstance(), pluginId);
			// Every later use casts PERSISTENT_VARIABLES.get("uuid") to List and calls add,
			// contains or remove on it. Seeding an empty list on first run keeps those calls from
			// dereferencing null.
			if(
					(PERSISTENT_VARIABLES.get("uuid") == null)
			) {
				PERSISTENT_VARIABLES.set("uuid", new ArrayList<>());
			}
			
			
			// hasSpigotUpdate does a blocking network read here, during enable. checkEquals
			// against Boolean true is only satisfied by a real true result.
			if (checkEquals(hasSpigotUpdate("RESOURCE_ID"), Boolean.valueOf(true))) {
				Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&2newer version is there"));
			}
			
		} catch (Exception e) {
			// Any failure in metrics, seeding or the update check is only printed, and enabling
			// carries on.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDisable() {
		// Player data is flushed first, then the note id list is saved to data.yml.
		PlayerDataManager.getInstance().saveAllData();
		
		try {
			// Persists the list of outstanding note ids. Ids issued since the last successful save
			// exist only in memory until this runs.
			PERSISTENT_VARIABLES.save(new File(getDataFolder(), "data.yml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onCommand(CommandSender commandSender, Command command, String label, String[] commandArgs) {
		// Repays a loan. The principal lives in player.money and the start time in ms in
		// player.time. Interest grows by loan.increment percentage points per loan.every seconds
		// and is capped at loan.maxintrest. Example: principal 1000, intrest 5, every 3600,
		// increment 1, 7200 s elapsed gives an increment of 2, a rate of 7 %, interest of 70 and
		// loanLeft of 1070. The sender is cast to OfflinePlayer, so a console sender ends in the
		// catch block.
		if (command.getName().equalsIgnoreCase("payback")) {
			Double interest = null;
			Double paymentAmount = null;
			Double loanLeft = null;
			Double interestRate = null;
			Double interestIncrement = null;
			try {
				// A missing argument passes null to parseDouble, and a non-number fails to parse.
				// Both throw into the catch at the end of this branch, so the player gets no
				// message.
				paymentAmount = Double.parseDouble((commandArgs.length > 0 ? commandArgs[0] : null));
				
				if (paymentAmount > 0.0) {
					
					// Repayment only applies while a positive principal is recorded; otherwise the
					// sender is told there is nothing to repay.
					if (Double.parseDouble(String.valueOf(PlayerDataManager.getInstance().getData((OfflinePlayer) commandSender, "player.money"))) > 0.0) {
						
						// the interest grows by "loan.increment" for every "loan.every" seconds since the loan was taken
						interestIncrement = (Double.parseDouble(String.valueOf(System.currentTimeMillis())) - Double.parseDouble(String.valueOf(PlayerDataManager.getInstance().getData((OfflinePlayer) commandSender, "player.time")))) / 1000.0;
						// Elapsed seconds divided by loan.every gives the number of whole or
						// partial intervals. Multiplying by loan.increment then gives the extra
						// percentage points.
						interestIncrement = interestIncrement / Double.parseDouble(String.valueOf(getInstance().getConfig().get("loan.every")));
						interestIncrement = interestIncrement * Double.parseDouble(String.valueOf(getInstance().getConfig().get("loan.increment")));
						
						// Picks the uncapped rate while loan.intrest plus the increment still fits
						// under loan.maxintrest. Otherwise it uses loan.maxintrest itself.
						// Example: max 10, base 5, increment 7 gives 12 > 10, so the rate becomes
						// 10.
						if (Double.parseDouble(String.valueOf(getInstance().getConfig().get("loan.maxintrest"))) >= Double.parseDouble(String.valueOf(getInstance().getConfig().get("loan.intrest"))) + interestIncrement) {
							
							interestRate = Double.parseDouble(String.valueOf(getInstance().getConfig().get("loan.intrest")));
							interest = interestRate + interestIncrement;
							interest = Double.parseDouble(String.valueOf(PlayerDataManager.getInstance().getData((OfflinePlayer) commandSender, "player.money"))) * interest / 100.0;
						} else {
							
							interestRate = Double.parseDouble(String.valueOf(getInstance().getConfig().get("loan.maxintrest")));
							interest = Double.parseDouble(String.valueOf(PlayerDataManager.getInstance().getData((OfflinePlayer) commandSender, "player.money"))) * interestRate / 100.0;
						}
						
						// loanLeft is the total currently owed: the principal plus the interest
						// computed above.
						loanLeft = interest + Double.parseDouble(String.valueOf(PlayerDataManager.getInstance().getData((OfflinePlayer) commandSender, "player.money")));
						
						// Full repayment needs the offered amount to cover loanLeft and the
						// balance to hold it. Only loanLeft is withdrawn, even if a larger amount
						// was typed, and the principal is reset to "0".
						if (paymentAmount >= loanLeft && getVaultEconomy().getBalance((OfflinePlayer) commandSender) >= loanLeft) {
							
							getVaultEconomy().withdrawPlayer((OfflinePlayer) commandSender, loanLeft);
							PlayerDataManager.getInstance().setData(((OfflinePlayer) commandSender), "player.money", "0");
							commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("loan.message.fullpay")).replace("%amount%", String.valueOf(loanLeft))));
						}
						
						// Partial repayment. The amount paid is withdrawn, and the remaining debt
						// is scaled back into a principal by the ratio principal/loanLeft.
						// Example: principal 1000, loanLeft 1070, paying 535 leaves 535 owed,
						// stored as principal 535 × 1000 / 1070 = 500. player.time is not reset,
						// so the next rate is still measured from the original loan time.
						if (paymentAmount < loanLeft && getVaultEconomy().getBalance((OfflinePlayer) commandSender) >= paymentAmount) {
							
							getVaultEconomy().withdrawPlayer((OfflinePlayer) commandSender, paymentAmount);
							PlayerDataManager.getInstance().setData(((OfflinePlayer) commandSender), "player.money", (loanLeft - paymentAmount) * Double.parseDouble(String.valueOf(PlayerDataManager.getInstance().getData((OfflinePlayer) commandSender, "player.money"))) / loanLeft);
							commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("loan.message.notpaid")).replace("%amount%", String.valueOf(loanLeft - paymentAmount))));
						}
						
					} else {
						
						// The outstanding principal is zero or negative, so there is no loan to
						// pay back.
						commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("loan.message.repay"))));
					}
					
				} else {
					// Payment amounts of zero or below are rejected with the same message /loan
					// uses.
					commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("loan.message.negative"))));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return true;
		}
		// Grants a loan. The amount comes from args[0], the principal is stored in player.money
		// and the current time in player.time, and the amount is deposited through Vault.
		if (command.getName().equalsIgnoreCase("loan")) {
			Double loanAmount = null;
			try {
				loanAmount = Double.parseDouble((commandArgs.length > 0 ? commandArgs[0] : null));
				// The argument is parsed a second time just for the sign test; zero and negative
				// amounts get the loan.message.negative text.
				if (0.0 >= Double.parseDouble((commandArgs.length > 0 ? commandArgs[0] : null))) {
					commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("loan.message.negative"))));
				} else if (Double.parseDouble(String.valueOf(PlayerDataManager.getInstance().getData((OfflinePlayer) commandSender, "player.money"))) <= 0.0 || PlayerDataManager.getInstance().getData((OfflinePlayer) commandSender, "player.money") == null) {
					
					// The requested amount must lie within [loan.min, loan.max], both ends
					// included. Outside that range nothing is stored and no message is sent.
					if (loanAmount <= Double.parseDouble(String.valueOf(getInstance().getConfig().get("loan.max"))) && loanAmount >= Double.parseDouble(String.valueOf(getInstance().getConfig().get("loan.min")))) {
						
						// The principal must be stored before the deposit so that /payback and the
						// join reminder see the loan. The timestamp in ms is the base for the
						// interest growth in /payback.
						PlayerDataManager.getInstance().setData(((OfflinePlayer) commandSender), "player.money", (Double.parseDouble(String.valueOf((loanAmount)))));
						PlayerDataManager.getInstance().setData(((OfflinePlayer) commandSender), "player.time", System.currentTimeMillis());
						getVaultEconomy().depositPlayer((OfflinePlayer) commandSender, loanAmount);
						commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("loan.message.loan")).replace("%amount%", String.valueOf(loanAmount))));
					}
					
				} else {
					
					// A loan is already open; the message's %amount% shows the recorded principal.
					commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("loan.message.already")).replace("%amount%", String.valueOf(PlayerDataManager.getInstance().getData((OfflinePlayer) commandSender, "player.money")))));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return true;
		}
		// Mints a note without charging anyone. args[0] is not read, and the tab completion
		// suggests "give" for it. args[1] is the target player, and args[2] and args[3] are min
		// and max. The amount is drawn by ThreadLocalRandom.nextDouble(min, max), which lies in
		// [min, max) and throws when min is not below max.
		if (command.getName().equalsIgnoreCase("pcrandom")) {
			Double money = null;
			String type = null;
			Double max = null;
			String playerName = null;
			Double min = null;
			ItemMeta meta = null;
			ItemStack itemStack = null;
			List<String> lore = null;
			try {
				playerName = (commandArgs.length > 1 ? commandArgs[1] : null);
				min = Double.parseDouble((commandArgs.length > 2 ? commandArgs[2] : null));
				max = Double.parseDouble((commandArgs.length > 3 ? commandArgs[3] : null));
				money = ThreadLocalRandom.current().nextDouble(min, max);
				
				// With no args[4] the type is "vault"; any fifth argument makes it "null". The
				// "xp" test below then picks the xp branch, so a fifth argument other than "xp"
				// matches neither branch and no note is made.
				if (checkEquals((commandArgs.length > 4 ? commandArgs[4] : null) == null, Boolean.valueOf(true))) {
					
					type = "vault";
				} else {
					
					type = "null";
				}
				
				if (checkEquals((commandArgs.length > 4 ? commandArgs[4] : null), ("xp"))) {
					
					// The world check uses the sender's world, not the target's. The world's
					// string form is stripped down to its name and looked up in the config list
					// "worlds". The permission pc.worldbypass skips the check.
					if (((List) getInstance().getConfig().get("worlds")).contains(String.valueOf(((Entity) commandSender).getWorld()).replace("CraftWorld{name=", "").replace("}", "")) || commandSender.hasPermission("pc.worldbypass")) {
						if (checkEquals((Bukkit.getPlayer(String.valueOf(playerName)).isOnline()), Boolean.valueOf(true))) {
							
							lore = new ArrayList<>();
							
							for (Object line : (List) getInstance().getConfig().get("xp.message.lore")) {
								// Each configured lore line is filled in before colour codes are
								// applied. %date% becomes today as yyyy-MM-dd. %tax% becomes the
								// tax fraction as a rounded percent, so 0.05 shows as 5. %amount%
								// becomes the drawn amount and %player% the sender's display name.
								// PlaceholderAPI placeholders are then resolved for the sender.
								lore.add(ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders((OfflinePlayer) commandSender, String.valueOf(line).replace("%date%", DateTimeFormatter.ofPattern("yyyy-MM-dd").format(LocalDateTime.now())).replace("%tax%", String.valueOf(Math.round(((Number) getInstance().getConfig().get("xp.tax")).doubleValue() * 100.0))).replace("%amount%", String.valueOf(money)).replace("%player%", String.valueOf(((Player) commandSender).getDisplayName())))));
							}
							
							// Material and display name both come from config, so notes issued
							// before a change of "item" will no longer match the redeem and
							// block-place checks.
							itemStack = getNamedItemWithLore(Material.getMaterial(String.valueOf(getInstance().getConfig().get("item"))), ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("name"))), lore);
							meta = itemStack.getItemMeta();
							// The random id is the key for redemption and duplicate detection.
							// amount and type are what onPlayerInteract reads to pay out, and
							// player is compared there when punishmentsame is on.
							meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.uuid"), PersistentDataType.STRING, String.valueOf((UUID.randomUUID())));
							meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.amount"), PersistentDataType.STRING, String.valueOf((money)));
							meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.player"), PersistentDataType.STRING, String.valueOf((playerName)));
							meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.type"), PersistentDataType.STRING, (commandArgs.length > 4 ? commandArgs[4] : null));
							
							// Adds a hidden level-1 enchantment so the note shows the enchanted
							// glint without listing an enchantment. This only happens when "glow"
							// is a real Boolean true.
							if (checkEquals((getInstance().getConfig().get("glow")), Boolean.valueOf(true))) {
								meta.addEnchant(Enchantment.LUCK, 1, false);
								meta.addItemFlags(new ArrayList<>(Arrays.asList(ItemFlag.HIDE_ENCHANTS)).toArray(new ItemFlag[0]));
							}
							// The config value is cast straight to Integer. It sets the custom
							// model data, and a separate key is used for xp notes and vault notes.
							meta.setCustomModelData((Integer) (getInstance().getConfig().get("custom_data_xp")));
							// The meta has to be written back to the stack before the drop. The id
							// appended to the shared list right after is read from this same meta,
							// so the dropped note is redeemable.
							itemStack.setItemMeta(meta);
							((List) PERSISTENT_VARIABLES.get("uuid")).add(meta.getPersistentDataContainer().get(new NamespacedKey(getInstance(), "item.uuid"), PersistentDataType.STRING));
							// The note is dropped at the named player's location rather than put
							// into an inventory.
							Bukkit.getPlayer(String.valueOf(playerName)).getWorld().dropItem(Bukkit.getPlayer(String.valueOf(playerName)).getLocation(), itemStack);
							commandSender.sendMessage(("droped on player"));
							
							return true;
						}
					} else {
						// The sender's world is not listed and the sender lacks pc.worldbypass.
						commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("message.world"))));
					}
				} else if (checkEquals((type), ("vault"))) {
					
					// Same world rule as the xp branch: the sender's world name must be in
					// "worlds", unless the sender has pc.worldbypass.
					if (((List) getInstance().getConfig().get("worlds")).contains(String.valueOf(((Entity) commandSender).getWorld()).replace("CraftWorld{name=", "").replace("}", "")) || commandSender.hasPermission("pc.worldbypass")) {
						if (checkEquals((Bukkit.getPlayer(String.valueOf(playerName)).isOnline()), Boolean.valueOf(true))) {
							
							lore = new ArrayList<>();
							
							// Vault notes use the pc.* lore and tax keys instead of the xp.* ones;
							// the placeholder rules are the same as above.
							for (Object line : (List) getInstance().getConfig().get("pc.message.lore")) {
								lore.add(ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders((OfflinePlayer) commandSender, String.valueOf(line).replace("%date%", DateTimeFormatter.ofPattern("yyyy-MM-dd").format(LocalDateTime.now())).replace("%tax%", String.valueOf(Math.round(((Number) getInstance().getConfig().get("pc.tax")).doubleValue() * 100.0))).replace("%amount%", String.valueOf(money)).replace("%player%", String.valueOf(((Player) commandSender).getDisplayName())))));
							}
							
							itemStack = getNamedItemWithLore(Material.getMaterial(String.valueOf(getInstance().getConfig().get("item"))), ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("name"))), lore);
							meta = itemStack.getItemMeta();
							meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.uuid"), PersistentDataType.STRING, String.valueOf((UUID.randomUUID())));
							meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.amount"), PersistentDataType.STRING, String.valueOf((money)));
							meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.player"), PersistentDataType.STRING, String.valueOf((playerName)));
							// The type tag is the literal "vault". The redeem handler pays any
							// type other than "xp" through Vault.
							meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.type"), PersistentDataType.STRING, String.valueOf((type)));
							
							if (checkEquals((getInstance().getConfig().get("glow")), Boolean.valueOf(true))) {
								meta.addEnchant(Enchantment.LUCK, 1, false);
								meta.addItemFlags(new ArrayList<>(Arrays.asList(ItemFlag.HIDE_ENCHANTS)).toArray(new ItemFlag[0]));
							}
							meta.setCustomModelData((Integer) (getInstance().getConfig().get("custom_data_vault")));
							itemStack.setItemMeta(meta);
							((List) PERSISTENT_VARIABLES.get("uuid")).add(meta.getPersistentDataContainer().get(new NamespacedKey(getInstance(), "item.uuid"), PersistentDataType.STRING));
							Bukkit.getPlayer(String.valueOf(playerName)).getWorld().dropItem(Bukkit.getPlayer(String.valueOf(playerName)).getLocation(), itemStack);
							commandSender.sendMessage(("droped on player"));
							
							return true;
						}
					} else {
						commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("message.world"))));
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return true;
		}
		// Withdraws everything at once. In the xp branch the note holds the sender's whole level.
		// In the vault branch it holds the whole Vault balance. args[1] selects the type in the
		// same way as in /pcrandom.
		if (command.getName().equalsIgnoreCase("pcmax")) {
			List<String> lore = null;
			ItemMeta meta = null;
			Object money = null;
			String type = null;
			ItemStack itemStack = null;
			Object level = null;
			try {
				// The balance and level are read up front, so the range checks below test exactly
				// the value that goes onto the note.
				money = getVaultEconomy().getBalance((OfflinePlayer) commandSender);
				level = ((Player) commandSender).getLevel();
				
				if (checkEquals((commandArgs.length > 1 ? commandArgs[1] : null) == null, Boolean.valueOf(true))) {
					
					type = "vault";
				} else {
					
					type = "null";
				}
				
				if (checkEquals((commandArgs.length > 1 ? commandArgs[1] : null), ("xp"))) {
					
					// Caps how many xp notes a player may have issued. player.xp is raised on each
					// withdrawal and lowered on each redemption, and must be below limitxp. The
					// cast to Number relies on onPlayerJoin having seeded it.
					if (Double.parseDouble(String.valueOf(getInstance().getConfig().get("limitxp"))) > ((Number) PlayerDataManager.getInstance().getData((OfflinePlayer) commandSender, "player.xp")).doubleValue()) {
						
						if (((List) getInstance().getConfig().get("worlds")).contains(String.valueOf(((Entity) commandSender).getWorld()).replace("CraftWorld{name=", "").replace("}", "")) || commandSender.hasPermission("pc.worldbypass")) {
							// The whole current level must lie within [xp.min, xp.max]. On success
							// the level is set to 0 before the note is built, so the note's amount
							// equals the levels removed.
							if (Double.parseDouble(String.valueOf(level)) <= Double.parseDouble(String.valueOf(getInstance().getConfig().get("xp.max"))) && Double.parseDouble(String.valueOf(level)) >= Double.parseDouble(String.valueOf(getInstance().getConfig().get("xp.min")))) {
								
								((Player) commandSender).setLevel(0);
								
								lore = new ArrayList<>();
								
								for (Object line : (List) getInstance().getConfig().get("xp.message.lore")) {
									lore.add(ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders((OfflinePlayer) commandSender, String.valueOf(line).replace("%date%", DateTimeFormatter.ofPattern("yyyy-MM-dd").format(LocalDateTime.now())).replace("%tax%", String.valueOf(Math.round(((Number) getInstance().getConfig().get("xp.tax")).doubleValue() * 100.0))).replace("%amount%", String.valueOf(level)).replace("%player%", String.valueOf(((Player) commandSender).getDisplayName())))));
								}
								
								itemStack = getNamedItemWithLore(Material.getMaterial(String.valueOf(getInstance().getConfig().get("item"))), ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("name"))), lore);
								meta = itemStack.getItemMeta();
								meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.uuid"), PersistentDataType.STRING, String.valueOf((UUID.randomUUID())));
								meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.amount"), PersistentDataType.STRING, String.valueOf((level)));
								// Unlike /pcrandom and /pc, the player tag here is the sender's
								// display name. That is the same value the redeem handler compares
								// when punishmentsame is on.
								meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.player"), PersistentDataType.STRING, ((Player) commandSender).getDisplayName());
								meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.type"), PersistentDataType.STRING, (commandArgs.length > 1 ? commandArgs[1] : null));
								
								if (checkEquals((getInstance().getConfig().get("glow")), Boolean.valueOf(true))) {
									meta.addEnchant(Enchantment.LUCK, 1, false);
									meta.addItemFlags(new ArrayList<>(Arrays.asList(ItemFlag.HIDE_ENCHANTS)).toArray(new ItemFlag[0]));
								}
								meta.setCustomModelData((Integer) (getInstance().getConfig().get("custom_data_xp")));
								itemStack.setItemMeta(meta);
								((List) PERSISTENT_VARIABLES.get("uuid")).add(meta.getPersistentDataContainer().get(new NamespacedKey(getInstance(), "item.uuid"), PersistentDataType.STRING));
								((Entity) commandSender).getWorld().dropItem(((Entity) commandSender).getLocation(), itemStack);
								// Counts one more outstanding xp note for the sender; limitxp is
								// checked against this counter.
								PlayerDataManager.getInstance().setData(((OfflinePlayer) commandSender), "player.xp", Double.parseDouble(String.valueOf(PlayerDataManager.getInstance().getData((OfflinePlayer) commandSender, "player.xp"))) + 1.0);
								
								return true;
							} else {
								// Shown when the current level falls outside the allowed range.
								// %amount% is the level that was tested.
								commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("xp.message.amount")).replace("%amount%", String.valueOf(level))));
								return true;
							}
						} else {
							commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("message.world"))));
						}
					} else {
						commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("message.limit"))));
					}
				} else if (checkEquals((type), ("vault"))) {
					
					// The same per-player cap as for xp notes, but using player.vault against
					// limitvault.
					if (Double.parseDouble(String.valueOf(getInstance().getConfig().get("limitvault"))) > ((Number) PlayerDataManager.getInstance().getData((OfflinePlayer) commandSender, "player.vault")).doubleValue()) {
						
						if (((List) getInstance().getConfig().get("worlds")).contains(String.valueOf(((Entity) commandSender).getWorld()).replace("CraftWorld{name=", "").replace("}", "")) || commandSender.hasPermission("pc.worldbypass")) {
							// The whole balance must lie within [pc.min, pc.max]. No separate
							// balance check is needed because the amount is the balance itself.
							if (Double.parseDouble(String.valueOf(money)) <= Double.parseDouble(String.valueOf(getInstance().getConfig().get("pc.max"))) && Double.parseDouble(String.valueOf(money)) >= Double.parseDouble(String.valueOf(getInstance().getConfig().get("pc.min")))) {
								
								// The full balance is withdrawn before the note is built, so the
								// money leaves the account as soon as the checks pass.
								getVaultEconomy().withdrawPlayer((OfflinePlayer) commandSender, Double.parseDouble(String.valueOf(money)));
								
								lore = new ArrayList<>();
								
								for (Object line : (List) getInstance().getConfig().get("pc.message.lore")) {
									lore.add(ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders((OfflinePlayer) commandSender, String.valueOf(line).replace("%date%", DateTimeFormatter.ofPattern("yyyy-MM-dd").format(LocalDateTime.now())).replace("%tax%", String.valueOf(Math.round(((Number) getInstance().getConfig().get("pc.tax")).doubleValue() * 100.0))).replace("%amount%", String.valueOf(money)).replace("%player%", String.valueOf(((Player) commandSender).getDisplayName())))));
								}
								
								itemStack = getNamedItemWithLore(Material.getMaterial(String.valueOf(getInstance().getConfig().get("item"))), ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("name"))), lore);
								meta = itemStack.getItemMeta();
								meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.uuid"), PersistentDataType.STRING, String.valueOf((UUID.randomUUID())));
								meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.amount"), PersistentDataType.STRING, String.valueOf((money)));
								meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.player"), PersistentDataType.STRING, ((Player) commandSender).getDisplayName());
								meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.type"), PersistentDataType.STRING, String.valueOf((type)));
								
								if (checkEquals((getInstance().getConfig().get("glow")), Boolean.valueOf(true))) {
									meta.addEnchant(Enchantment.LUCK, 1, false);
									meta.addItemFlags(new ArrayList<>(Arrays.asList(ItemFlag.HIDE_ENCHANTS)).toArray(new ItemFlag[0]));
								}
								meta.setCustomModelData((Integer) (getInstance().getConfig().get("custom_data_vault")));
								itemStack.setItemMeta(meta);
								((List) PERSISTENT_VARIABLES.get("uuid")).add(meta.getPersistentDataContainer().get(new NamespacedKey(getInstance(), "item.uuid"), PersistentDataType.STRING));
								((Entity) commandSender).getWorld().dropItem(((Entity) commandSender).getLocation(), itemStack);
								// Counts one more outstanding vault note for the sender.
								PlayerDataManager.getInstance().setData(((OfflinePlayer) commandSender), "player.vault", Double.parseDouble(String.valueOf(PlayerDataManager.getInstance().getData((OfflinePlayer) commandSender, "player.vault"))) + 1.0);
								
								return true;
							} else {
								// The balance was outside [pc.min, pc.max]; %amount% shows the
								// balance that was tested.
								commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("pc.message.amount")).replace("%amount%", String.valueOf(money))));
								return true;
							}
						} else {
							commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("message.world"))));
						}
					} else {
						commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("message.limit"))));
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return true;
		}
		// Gives notes to a named player or, with "all", to every online player, without charging
		// anyone. args[1] is the target, args[2] the amount and args[3] the optional type. The
		// amount text is stored unparsed, so it is only parsed when the note is redeemed.
		if (command.getName().equalsIgnoreCase("pc")) {
			List<String> lore = null;
			String money = null;
			ItemMeta meta = null;
			String playerName = null;
			ItemStack itemStack = null;
			String type = null;
			try {
				playerName = (commandArgs.length > 1 ? commandArgs[1] : null);
				money = (commandArgs.length > 2 ? commandArgs[2] : null);
				
				if (checkEquals((commandArgs.length > 3 ? commandArgs[3] : null) == null, Boolean.valueOf(true))) {
					
					type = "vault";
				} else {
					
					type = "null";
				}
				
				// Picks the single-player xp path: the target is not "all" and the type argument
				// is "xp".
				if (!checkEquals((playerName), ("all")) && checkEquals((commandArgs.length > 3 ? commandArgs[3] : null), ("xp"))) {
					
					if (checkEquals((Bukkit.getPlayer(String.valueOf(playerName)).isOnline()), Boolean.valueOf(true))) {
						
						lore = new ArrayList<>();
						
						for (Object line : (List) getInstance().getConfig().get("xp.message.lore")) {
							// Placeholders are resolved for the named target through
							// getOfflinePlayer, and %player% is the name exactly as typed.
							lore.add(ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(Bukkit.getOfflinePlayer(commandArgs.length > 1 ? commandArgs[1] : null), String.valueOf(line).replace("%date%", DateTimeFormatter.ofPattern("yyyy-MM-dd").format(LocalDateTime.now())).replace("%tax%", String.valueOf(Math.round(((Number) getInstance().getConfig().get("xp.tax")).doubleValue() * 100.0))).replace("%amount%", String.valueOf(money)).replace("%player%", String.valueOf(commandArgs.length > 1 ? commandArgs[1] : null)))));
						}
						
						itemStack = getNamedItemWithLore(Material.getMaterial(String.valueOf(getInstance().getConfig().get("item"))), ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("name"))), lore);
						meta = itemStack.getItemMeta();
						meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.uuid"), PersistentDataType.STRING, String.valueOf((UUID.randomUUID())));
						meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.amount"), PersistentDataType.STRING, String.valueOf((money)));
						meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.player"), PersistentDataType.STRING, String.valueOf((playerName)));
						meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.type"), PersistentDataType.STRING, (commandArgs.length > 3 ? commandArgs[3] : null));
						
						if (checkEquals((getInstance().getConfig().get("glow")), Boolean.valueOf(true))) {
							meta.addEnchant(Enchantment.LUCK, 1, false);
							meta.addItemFlags(new ArrayList<>(Arrays.asList(ItemFlag.HIDE_ENCHANTS)).toArray(new ItemFlag[0]));
						}
						meta.setCustomModelData((Integer) (getInstance().getConfig().get("custom_data_xp")));
						itemStack.setItemMeta(meta);
						((List) PERSISTENT_VARIABLES.get("uuid")).add(meta.getPersistentDataContainer().get(new NamespacedKey(getInstance(), "item.uuid"), PersistentDataType.STRING));
						Bukkit.getPlayer(String.valueOf(playerName)).getWorld().dropItem(Bukkit.getPlayer(String.valueOf(playerName)).getLocation(), itemStack);
						commandSender.sendMessage(("droped on player"));
						
						return true;
					}
				} else if (checkEquals((playerName), ("all"))) {
					
					
					if (checkEquals((commandArgs.length > 3 ? commandArgs[3] : null), ("xp"))) {
						
						lore = new ArrayList<>();
						
						for (Object line : (List) getInstance().getConfig().get("xp.message.lore")) {
							lore.add(ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(Bukkit.getOfflinePlayer(commandArgs.length > 1 ? commandArgs[1] : null), String.valueOf(line).replace("%date%", DateTimeFormatter.ofPattern("yyyy-MM-dd").format(LocalDateTime.now())).replace("%tax%", String.valueOf(Math.round(((Number) getInstance().getConfig().get("xp.tax")).doubleValue() * 100.0))).replace("%amount%", String.valueOf(money)).replace("%player%", String.valueOf(commandArgs.length > 1 ? commandArgs[1] : null)))));
						}
						
						itemStack = getNamedItemWithLore(Material.getMaterial(String.valueOf(getInstance().getConfig().get("item"))), ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("name"))), lore);
						meta = itemStack.getItemMeta();
						// type and amount are the same for every note, so they are set once
						// outside the loop.
						meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.type"), PersistentDataType.STRING, (commandArgs.length > 3 ? commandArgs[3] : null));
						meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.amount"), PersistentDataType.STRING, String.valueOf((money)));
						
						if (checkEquals((getInstance().getConfig().get("glow")), Boolean.valueOf(true))) {
							meta.addEnchant(Enchantment.LUCK, 1, false);
							meta.addItemFlags(new ArrayList<>(Arrays.asList(ItemFlag.HIDE_ENCHANTS)).toArray(new ItemFlag[0]));
						}
						
						// every online player gets a note with its own id
						for (Object onlinePlayer : createList(Bukkit.getOnlinePlayers())) {
							meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.uuid"), PersistentDataType.STRING, String.valueOf((UUID.randomUUID())));
							// The player's string form is stripped down to the bare name, which
							// becomes the note's player tag.
							meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.player"), PersistentDataType.STRING, String.valueOf(Bukkit.getPlayer(((Entity) onlinePlayer).getUniqueId())).replace("CraftPlayer{name=", "").replace("}", ""));
							itemStack.setItemMeta(meta);
							((List) PERSISTENT_VARIABLES.get("uuid")).add(meta.getPersistentDataContainer().get(new NamespacedKey(getInstance(), "item.uuid"), PersistentDataType.STRING));
							// Drops the note at that player's position, looked up again by UUID.
							Bukkit.getEntity(((Entity) onlinePlayer).getUniqueId()).getWorld().dropItem(Bukkit.getEntity(((Entity) onlinePlayer).getUniqueId()).getLocation(), itemStack);
						}
						commandSender.sendMessage(("droped on all players"));
						
						return true;
					} else if (checkEquals((type), ("vault"))) {
						
						
						lore = new ArrayList<>();
						
						for (Object line : (List) getInstance().getConfig().get("pc.message.lore")) {
							lore.add(ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(Bukkit.getOfflinePlayer(commandArgs.length > 1 ? commandArgs[1] : null), String.valueOf(line).replace("%date%", DateTimeFormatter.ofPattern("yyyy-MM-dd").format(LocalDateTime.now())).replace("%tax%", String.valueOf(Math.round(((Number) getInstance().getConfig().get("pc.tax")).doubleValue() * 100.0))).replace("%amount%", String.valueOf(money)).replace("%player%", String.valueOf(commandArgs.length > 1 ? commandArgs[1] : null)))));
						}
						
						itemStack = getNamedItemWithLore(Material.getMaterial(String.valueOf(getInstance().getConfig().get("item"))), ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("name"))), lore);
						meta = itemStack.getItemMeta();
						meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.type"), PersistentDataType.STRING, String.valueOf((type)));
						meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.amount"), PersistentDataType.STRING, String.valueOf((money)));
						
						if (checkEquals((getInstance().getConfig().get("glow")), Boolean.valueOf(true))) {
							meta.addEnchant(Enchantment.LUCK, 1, false);
							meta.addItemFlags(new ArrayList<>(Arrays.asList(ItemFlag.HIDE_ENCHANTS)).toArray(new ItemFlag[0]));
						}
						
						
						// As in the xp loop, every pass gets a fresh id and player tag, and each
						// id is registered before its note is dropped.
						for (Object onlinePlayer : createList(Bukkit.getOnlinePlayers())) {
							meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.uuid"), PersistentDataType.STRING, String.valueOf((UUID.randomUUID())));
							meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.player"), PersistentDataType.STRING, String.valueOf(Bukkit.getPlayer(((Entity) onlinePlayer).getUniqueId())).replace("CraftPlayer{name=", "").replace("}", ""));
							// Custom model data is set inside the loop here and applied together
							// with the per-player tags.
							meta.setCustomModelData((Integer) (getInstance().getConfig().get("custom_data_vault")));
							itemStack.setItemMeta(meta);
							((List) PERSISTENT_VARIABLES.get("uuid")).add(meta.getPersistentDataContainer().get(new NamespacedKey(getInstance(), "item.uuid"), PersistentDataType.STRING));
							Bukkit.getEntity(((Entity) onlinePlayer).getUniqueId()).getWorld().dropItem(Bukkit.getEntity(((Entity) onlinePlayer).getUniqueId()).getLocation(), itemStack);
						}
						commandSender.sendMessage(("droped on all players"));
						
						return true;
					}
				} else if (checkEquals((type), ("vault"))) {
					
					// Single named target with a vault note. Bukkit.getPlayer gives the online
					// player with that name.
					if (checkEquals((Bukkit.getPlayer(String.valueOf(playerName)).isOnline()), Boolean.valueOf(true))) {
						
						lore = new ArrayList<>();
						
						for (Object line : (List) getInstance().getConfig().get("pc.message.lore")) {
							lore.add(ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(Bukkit.getOfflinePlayer(commandArgs.length > 1 ? commandArgs[1] : null), String.valueOf(line).replace("%date%", DateTimeFormatter.ofPattern("yyyy-MM-dd").format(LocalDateTime.now())).replace("%tax%", String.valueOf(Math.round(((Number) getInstance().getConfig().get("pc.tax")).doubleValue() * 100.0))).replace("%amount%", String.valueOf(money)).replace("%player%", String.valueOf(commandArgs.length > 1 ? commandArgs[1] : null)))));
						}
						
						itemStack = getNamedItemWithLore(Material.getMaterial(String.valueOf(getInstance().getConfig().get("item"))), ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("name"))), lore);
						meta = itemStack.getItemMeta();
						meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.uuid"), PersistentDataType.STRING, String.valueOf((UUID.randomUUID())));
						meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.amount"), PersistentDataType.STRING, String.valueOf((money)));
						meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.player"), PersistentDataType.STRING, String.valueOf((playerName)));
						meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.type"), PersistentDataType.STRING, String.valueOf((type)));
						
						if (checkEquals((getInstance().getConfig().get("glow")), Boolean.valueOf(true))) {
							meta.addEnchant(Enchantment.LUCK, 1, false);
							meta.addItemFlags(new ArrayList<>(Arrays.asList(ItemFlag.HIDE_ENCHANTS)).toArray(new ItemFlag[0]));
						}
						itemStack.setItemMeta(meta);
						((List) PERSISTENT_VARIABLES.get("uuid")).add(meta.getPersistentDataContainer().get(new NamespacedKey(getInstance(), "item.uuid"), PersistentDataType.STRING));
						Bukkit.getPlayer(String.valueOf(playerName)).getWorld().dropItem(Bukkit.getPlayer(String.valueOf(playerName)).getLocation(), itemStack);
						commandSender.sendMessage(("droped on player"));
						
						return true;
					} else if (!(checkEquals((Bukkit.getPlayer(String.valueOf(playerName)).isOnline()), Boolean.valueOf(true)))) {
						commandSender.sendMessage(("player not found"));
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return true;
		}
		if (command.getName().equalsIgnoreCase("pcreload")) {
			try {
				// Rereads config.yml only. data.yml and the cached Vault providers are left as
				// they are.
				getInstance().reloadConfig();
				// The confirmation goes to the console, not to the sender who ran the command.
				Bukkit.getConsoleSender().sendMessage(("done"));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return true;
		}
		// Withdraws a chosen amount into a note. args[1] is the amount and args[2] the optional
		// type, with "xp" for levels and nothing for Vault money. Notes from here also get an
		// item.cord tag holding the sender's name and rounded coordinates.
		if (command.getName().equalsIgnoreCase("papercurrency")) {
			List<String> lore = null;
			Object money = null;
			ItemMeta meta = null;
			ItemStack itemStack = null;
			String type = null;
			try {
				// The amount stays text until the range checks. A non-number throws in parseDouble
				// and ends in the catch block with no message.
				money = (commandArgs.length > 1 ? commandArgs[1] : null);
				
				if (checkEquals((commandArgs.length > 2 ? commandArgs[2] : null) == null, Boolean.valueOf(true))) {
					
					type = "vault";
				} else {
					
					type = "null";
				}
				
				if (checkEquals((commandArgs.length > 2 ? commandArgs[2] : null), ("xp"))) {
					
					// Same per-player xp note cap as /pcmax: player.xp must be below limitxp.
					if (Double.parseDouble(String.valueOf(getInstance().getConfig().get("limitxp"))) > ((Number) PlayerDataManager.getInstance().getData((OfflinePlayer) commandSender, "player.xp")).doubleValue()) {
						
						if (((List) getInstance().getConfig().get("worlds")).contains(String.valueOf(((Entity) commandSender).getWorld()).replace("CraftWorld{name=", "").replace("}", "")) || commandSender.hasPermission("pc.worldbypass")) {
							// The amount must lie within [xp.min, xp.max] and must not exceed the
							// sender's current level.
							if (Double.parseDouble(String.valueOf(money)) <= Double.parseDouble(String.valueOf(getInstance().getConfig().get("xp.max"))) && Double.parseDouble(String.valueOf(money)) >= Double.parseDouble(String.valueOf(getInstance().getConfig().get("xp.min"))) && Double.parseDouble(String.valueOf(money)) <= ((Player) commandSender).getLevel()) {
								
								((Player) commandSender).setLevel((int) (((Player) commandSender).getLevel() - (Double.parseDouble(String.valueOf((money))))));
								
								lore = new ArrayList<>();
								
								for (Object line : (List) getInstance().getConfig().get("xp.message.lore")) {
									lore.add(ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders((OfflinePlayer) commandSender, String.valueOf(line).replace("%date%", DateTimeFormatter.ofPattern("yyyy-MM-dd").format(LocalDateTime.now())).replace("%tax%", String.valueOf(Math.round(((Number) getInstance().getConfig().get("xp.tax")).doubleValue() * 100.0))).replace("%amount%", String.valueOf(money)).replace("%player%", String.valueOf(((Player) commandSender).getDisplayName())))));
								}
								
								// After the levels are taken, the result is cast to int. Example:
								// level 30 and amount 12.5 leave (int) 17.5 = 17 levels, while the
								// note records 12.5.
								itemStack = getNamedItemWithLore(Material.getMaterial(String.valueOf(getInstance().getConfig().get("item"))), ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("name"))), lore);
								meta = itemStack.getItemMeta();
								meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.uuid"), PersistentDataType.STRING, String.valueOf((UUID.randomUUID())));
								meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.amount"), PersistentDataType.STRING, String.valueOf((money)));
								meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.player"), PersistentDataType.STRING, ((Player) commandSender).getDisplayName());
								meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.type"), PersistentDataType.STRING, (commandArgs.length > 2 ? commandArgs[2] : null));
								// item.cord stores "<display name> at x,y,z" with coordinates
								// rounded by Math.round. The duplicate broadcast and webhook show
								// it as %player1%.
								meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.cord"), PersistentDataType.STRING, String.valueOf(((Player) commandSender).getDisplayName()) + " at " + String.valueOf(Math.round(((Entity) commandSender).getLocation().getX())) + "," + String.valueOf(Math.round(((Entity) commandSender).getLocation().getY())) + "," + String.valueOf(Math.round(((Entity) commandSender).getLocation().getZ())));
								
								if (checkEquals((getInstance().getConfig().get("glow")), Boolean.valueOf(true))) {
									meta.addEnchant(Enchantment.LUCK, 1, false);
									meta.addItemFlags(new ArrayList<>(Arrays.asList(ItemFlag.HIDE_ENCHANTS)).toArray(new ItemFlag[0]));
								}
								meta.setCustomModelData((Integer) (getInstance().getConfig().get("custom_data_xp")));
								itemStack.setItemMeta(meta);
								((List) PERSISTENT_VARIABLES.get("uuid")).add(meta.getPersistentDataContainer().get(new NamespacedKey(getInstance(), "item.uuid"), PersistentDataType.STRING));
								((Entity) commandSender).getWorld().dropItem(((Entity) commandSender).getLocation(), itemStack);
								// One more outstanding xp note for the sender.
								PlayerDataManager.getInstance().setData(((OfflinePlayer) commandSender), "player.xp", Double.parseDouble(String.valueOf(PlayerDataManager.getInstance().getData((OfflinePlayer) commandSender, "player.xp"))) + 1.0);
								
								return true;
							} else {
								// The amount is outside the xp range or above the current level;
								// %amount% echoes the requested value.
								commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("xp.message.amount")).replace("%amount%", String.valueOf(money))));
								return true;
							}
						}
					} else {
						// The sender already has limitxp or more outstanding xp notes.
						commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("message.limit"))));
					}
				} else if (checkEquals((type), ("vault"))) {
					
					// Same cap for vault notes, using player.vault against limitvault.
					if (Double.parseDouble(String.valueOf(getInstance().getConfig().get("limitvault"))) > ((Number) PlayerDataManager.getInstance().getData((OfflinePlayer) commandSender, "player.vault")).doubleValue()) {
						
						if (((List) getInstance().getConfig().get("worlds")).contains(String.valueOf(((Entity) commandSender).getWorld()).replace("CraftWorld{name=", "").replace("}", "")) || commandSender.hasPermission("pc.worldbypass")) {
							// The amount must lie within [pc.min, pc.max] and be covered by the
							// current Vault balance.
							if (Double.parseDouble(String.valueOf(money)) <= Double.parseDouble(String.valueOf(getInstance().getConfig().get("pc.max"))) && Double.parseDouble(String.valueOf(money)) >= Double.parseDouble(String.valueOf(getInstance().getConfig().get("pc.min"))) && Double.parseDouble(String.valueOf(money)) <= getVaultEconomy().getBalance((OfflinePlayer) commandSender)) {
								
								// The requested amount is taken from the balance before the note
								// is created.
								getVaultEconomy().withdrawPlayer((OfflinePlayer) commandSender, Double.parseDouble(String.valueOf(money)));
								
								lore = new ArrayList<>();
								
								for (Object line : (List) getInstance().getConfig().get("pc.message.lore")) {
									lore.add(ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders((OfflinePlayer) commandSender, String.valueOf(line).replace("%date%", DateTimeFormatter.ofPattern("yyyy-MM-dd").format(LocalDateTime.now())).replace("%tax%", String.valueOf(Math.round(((Number) getInstance().getConfig().get("pc.tax")).doubleValue() * 100.0))).replace("%amount%", String.valueOf(money)).replace("%player%", String.valueOf(((Player) commandSender).getDisplayName())))));
								}
								
								itemStack = getNamedItemWithLore(Material.getMaterial(String.valueOf(getInstance().getConfig().get("item"))), ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("name"))), lore);
								meta = itemStack.getItemMeta();
								meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.uuid"), PersistentDataType.STRING, String.valueOf((UUID.randomUUID())));
								meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.amount"), PersistentDataType.STRING, String.valueOf((money)));
								meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.player"), PersistentDataType.STRING, ((Player) commandSender).getDisplayName());
								meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.type"), PersistentDataType.STRING, String.valueOf((type)));
								// Records where the note was made, in the same "<name> at x,y,z"
								// form as the xp branch.
								meta.getPersistentDataContainer().set(new NamespacedKey(getInstance(), "item.cord"), PersistentDataType.STRING, String.valueOf(((Player) commandSender).getDisplayName()) + " at " + String.valueOf(Math.round(((Entity) commandSender).getLocation().getX())) + "," + String.valueOf(Math.round(((Entity) commandSender).getLocation().getY())) + "," + String.valueOf(Math.round(((Entity) commandSender).getLocation().getZ())));
								
								if (checkEquals((getInstance().getConfig().get("glow")), Boolean.valueOf(true))) {
									meta.addEnchant(Enchantment.LUCK, 1, false);
									meta.addItemFlags(new ArrayList<>(Arrays.asList(ItemFlag.HIDE_ENCHANTS)).toArray(new ItemFlag[0]));
								}
								meta.setCustomModelData((Integer) (getInstance().getConfig().get("custom_data_vault")));
								itemStack.setItemMeta(meta);
								((List) PERSISTENT_VARIABLES.get("uuid")).add(meta.getPersistentDataContainer().get(new NamespacedKey(getInstance(), "item.uuid"), PersistentDataType.STRING));
								((Entity) commandSender).getWorld().dropItem(((Entity) commandSender).getLocation(), itemStack);
								// One more outstanding vault note for the sender.
								PlayerDataManager.getInstance().setData(((OfflinePlayer) commandSender), "player.vault", Double.parseDouble(String.valueOf(PlayerDataManager.getInstance().getData((OfflinePlayer) commandSender, "player.vault"))) + 1.0);
								
								return true;
							} else {
								// The amount is outside the range or above the balance; %amount%
								// echoes the request.
								commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("pc.message.amount")).replace("%amount%", String.valueOf(money))));
								return true;
							}
						} else {
							commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("message.world"))));
						}
					} else {
						// The sender already has limitvault or more outstanding vault notes.
						commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("message.limit"))));
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return true;
		}
		// Unhandled command names are also reported as handled, so Bukkit never prints a usage
		// message.
		return true;
	}
	
	public static void procedure(String procedure, List procedureArgs) throws Exception {
	}
	
	public static Object function(String function, List functionArgs) throws Exception {
		return null;
	}
	
	/**
	 * Normalises any value into a List. A List is returned as the same instance. Arrays, including
	 * primitive arrays, are copied element by element through reflection. Collections are copied,
	 * Iterators are drained, and any other object becomes a one-element list. A null argument
	 * fails at getClass.
	 */
	@SuppressWarnings("unchecked")
	public static List createList(Object obj) {
		if (obj instanceof List)
			return (List) obj;
		else {
			List list = new ArrayList();
			if (obj.getClass().isArray()) {
				for (int index = 0, limit = Array.getLength(obj); index < limit; index++) {
					list.add(Array.get(obj, index));
				}
			} else if (obj instanceof Collection)
				list.addAll((Collection) obj);
			else if (obj instanceof Iterator)
				((Iterator) obj).forEachRemaining(list::add);
			else
				list.add(obj);
			return list;
		}
	}
	
	/**
	 * Copies a resource bundled in the plugin jar into the data folder, creating parent folders
	 * first. It does nothing when the target already exists, so edits on disk are kept.
	 */
	public static void createResourceFile(String resource) {
		Path destPath = getInstance().getDataFolder().toPath().resolve(resource);
		if (Files.notExists(destPath)) {
			try (InputStream is = PluginMain.class.getResourceAsStream("/" + resource)) {
				Files.createDirectories(destPath.getParent());
				Files.copy(is, destPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static PluginMain getInstance() {
		return instance;
	}
	
	/**
	 * Looks up the Vault chat provider once and caches it. This needs a Chat service to be
	 * registered, otherwise getRegistration has nothing to return.
	 */
	public static Chat getVaultChat() {
		if (vaultChat == null) {
			vaultChat = Bukkit.getServicesManager().getRegistration(Chat.class).getProvider();
		}
		return vaultChat;
	}
	
	/**
	 * Cached Vault economy provider; every deposit, withdrawal and balance check in this class
	 * goes through this getter.
	 */
	public static Economy getVaultEconomy() {
		if (vaultEconomy == null) {
			vaultEconomy = Bukkit.getServicesManager().getRegistration(Economy.class).getProvider();
		}
		return vaultEconomy;
	}
	
	/**
	 * Cached Vault permission provider, used to find a player's primary group when picking the
	 * redemption sound.
	 */
	public static Permission getVaultPermission() {
		if (vaultPermission == null) {
			vaultPermission = Bukkit.getServicesManager().getRegistration(Permission.class).getProvider();
		}
		return vaultPermission;
	}
	
	/**
	 * Redeems a note. The held material must match config "item", the action must be a right-click
	 * on air or a block, the player needs pc.redeem, and the item must carry an item.uuid tag. An
	 * empty hand has material AIR, so it fails the first test before getItem is dereferenced.
	 */
	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerInteract(PlayerInteractEvent event) throws Exception {
		Double amount = null;
		Double tax = null;
		Double value = null;
		SDiscordWebhook webhook = null;
		Object banStatus = null;
		Object soundKey = null;
		// Items of the same material without the id tag are ordinary items and are left alone.
		if (checkEquals((event.getMaterial()), Material.getMaterial(String.valueOf(getInstance().getConfig().get("item")))) && (checkEquals((event.getAction()), Action.RIGHT_CLICK_AIR) || checkEquals((event.getAction()), Action.RIGHT_CLICK_BLOCK)) && event.getPlayer().hasPermission("pc.redeem") && event.getItem().getItemMeta().getPersistentDataContainer().get(new NamespacedKey(getInstance(), "item.uuid"), PersistentDataType.STRING) != null) {
			// a note is only redeemable while its id is still registered; any other note counts as a duplicate
			if (((List) PERSISTENT_VARIABLES.get("uuid")).contains(event.getItem().getItemMeta().getPersistentDataContainer().get(new NamespacedKey(getInstance(), "item.uuid"), PersistentDataType.STRING))) {
				// Only the type "xp" pays in levels. Every other type, including "vault" and
				// "null", is paid through Vault in the else branch.
				if (checkEquals((event.getItem().getItemMeta().getPersistentDataContainer().get(new NamespacedKey(getInstance(), "item.type"), PersistentDataType.STRING)), ("xp"))) {
					amount = Double.parseDouble(event.getItem().getItemMeta().getPersistentDataContainer().get(new NamespacedKey(getInstance(), "item.amount"), PersistentDataType.STRING));
					// The payout is the amount minus amount × xp.tax. Example: amount 20 and tax
					// 0.1 give a tax of 2 and a value of 18.
					tax = amount * Double.parseDouble(String.valueOf(getInstance().getConfig().get("xp.tax")));
					value = amount - tax;
					// With "round" on, the value is rounded to the nearest level and added by
					// setting the level directly, so 18.6 adds 19. Otherwise giveExpLevels gets
					// the value truncated, so 18.6 adds 18.
					if (checkEquals((getInstance().getConfig().get("round")), Boolean.valueOf(true))) {
						event.getPlayer().setLevel((int) ((double) event.getPlayer().getLevel() + Math.round(Double.parseDouble(String.valueOf(value)))));
					} else {
						event.getPlayer().giveExpLevels((int) Double.parseDouble(String.valueOf(value)));
					}
					((List) PERSISTENT_VARIABLES.get("uuid")).remove(event.getPlayer().getItemInHand().getItemMeta().getPersistentDataContainer().get(new NamespacedKey(getInstance(), "item.uuid"), PersistentDataType.STRING));
					// The id is removed from the shared list just before one item is taken from
					// the stack, so that note cannot be redeemed again.
					event.getItem().setAmount((int) (event.getItem().getAmount() - 1.0));
					event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("xp.message.redeem")).replace("%amount%", String.valueOf(value))));
					if (checkEquals((getInstance().getConfig().get("actionbar")), Boolean.valueOf(true))) {
						event.getPlayer().spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("xp.message.actionbar")).replace("%amount%", String.valueOf(value)))));
					}
					if (checkEquals((getInstance().getConfig().get("title")), Boolean.valueOf(true))) {
						event.getPlayer().sendTitle(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("name"))), ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("xp.message.title")).replace("%amount%", String.valueOf(value))));
					}
					// Lowers the redeeming player's xp note counter, which frees room under
					// limitxp.
					PlayerDataManager.getInstance().setData(event.getPlayer(), "player.xp", Double.parseDouble(String.valueOf(PlayerDataManager.getInstance().getData(event.getPlayer(), "player.xp"))) - 1.0);
				} else {
					amount = Double.parseDouble(event.getItem().getItemMeta().getPersistentDataContainer().get(new NamespacedKey(getInstance(), "item.amount"), PersistentDataType.STRING));
					// Vault payout: the amount minus amount × pc.tax. Example: 100 with tax 0.05
					// pays 95.
					tax = amount * Double.parseDouble(String.valueOf(getInstance().getConfig().get("pc.tax")));
					value = amount - tax;
					if (checkEquals((getInstance().getConfig().get("round")), Boolean.valueOf(true))) {
						// With "round" on, Math.round turns 95.5 into 96 before the deposit;
						// otherwise the exact value is deposited.
						getVaultEconomy().depositPlayer(event.getPlayer(), Math.round(Double.parseDouble(String.valueOf(value))));
					} else {
						getVaultEconomy().depositPlayer(event.getPlayer(), Double.parseDouble(String.valueOf(value)));
					}
					((List) PERSISTENT_VARIABLES.get("uuid")).remove(event.getPlayer().getItemInHand().getItemMeta().getPersistentDataContainer().get(new NamespacedKey(getInstance(), "item.uuid"), PersistentDataType.STRING));
					event.getItem().setAmount((int) (event.getItem().getAmount() - 1.0));
					event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("pc.message.redeem")).replace("%amount%", String.valueOf(value))));
					if (checkEquals((getInstance().getConfig().get("actionbar")), Boolean.valueOf(true))) {
						event.getPlayer().spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("pc.message.actionbar")).replace("%amount%", String.valueOf(value)))));
					}
					if (checkEquals((getInstance().getConfig().get("title")), Boolean.valueOf(true))) {
						event.getPlayer().sendTitle(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("name"))), ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("pc.message.title")).replace("%amount%", String.valueOf(value))));
					}
					// Lowers the redeeming player's vault note counter.
					PlayerDataManager.getInstance().setData(event.getPlayer(), "player.vault", Double.parseDouble(String.valueOf(PlayerDataManager.getInstance().getData(event.getPlayer(), "player.vault"))) - 1.0);
				}
				// The sound key is built from the player's Vault primary group, such as
				// "sound.<group>". It is only used when that group appears in the "ranks" list;
				// otherwise "sound.global" is used. The configured text must be a Sound enum
				// constant name for Sound.valueOf to accept it.
				soundKey = "sound." + getVaultPermission().getPrimaryGroup(event.getPlayer());
				if (checkEquals(((List) getInstance().getConfig().get("ranks")).contains(getVaultPermission().getPrimaryGroup(event.getPlayer())), Boolean.valueOf(true))) {
					event.getPlayer().playSound(event.getPlayer(), Sound.valueOf(String.valueOf(getInstance().getConfig().get(String.valueOf(soundKey)))), ((Number) getInstance().getConfig().get("volume")).floatValue(), ((Number) getInstance().getConfig().get("pitch")).floatValue());
				} else {
					event.getPlayer().playSound(event.getPlayer(), Sound.valueOf(String.valueOf(getInstance().getConfig().get("sound.global"))), ((Number) getInstance().getConfig().get("volume")).floatValue(), ((Number) getInstance().getConfig().get("pitch")).floatValue());
				}
			} else {
				// The note's id is no longer listed, so it was already redeemed or never
				// registered. The broadcast fills %player% with the holder's name and rounded
				// coordinates, and %player1% with the note's item.cord tag.
				Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("message.dupe")).replace("%player%", String.valueOf(event.getPlayer().getName()) + " at " + String.valueOf(Math.round(event.getPlayer().getLocation().getX())) + "," + String.valueOf(Math.round(event.getPlayer().getLocation().getY())) + "," + String.valueOf(Math.round(event.getPlayer().getLocation().getZ()))).replace("%player1%", String.valueOf(event.getPlayer().getItemInHand().getItemMeta().getPersistentDataContainer().get(new NamespacedKey(getInstance(), "item.cord"), PersistentDataType.STRING)))));
				// One copy of the rejected note is taken away.
				event.getItem().setAmount((int) (event.getItem().getAmount() - 1.0));
				if (checkEquals((getInstance().getConfig().get("punishment")), Boolean.valueOf(true))) {
					// With "punishment" on, the console runs "<punish> <player name> <banmessage>"
					// built from config against the holder. This check comes first, so
					// punishmentsame is only checked when punishment is off.
					Bukkit.dispatchCommand(Bukkit.getConsoleSender(), String.valueOf(getInstance().getConfig().get("punish")) + " " + event.getPlayer().getName() + " " + String.valueOf(getInstance().getConfig().get("banmessage")));
					banStatus = "not baned";
				} else if (checkEquals((getInstance().getConfig().get("punishmentsame")), Boolean.valueOf(true))) {
					// With punishmentsame, the command runs only when the holder's display name
					// equals the note's item.player tag.
					if (checkEquals((event.getPlayer().getDisplayName()), event.getPlayer().getItemInHand().getItemMeta().getPersistentDataContainer().get(new NamespacedKey(getInstance(), "item.player"), PersistentDataType.STRING))) {
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), String.valueOf(getInstance().getConfig().get("punish")) + " " + event.getPlayer().getName() + " " + String.valueOf(getInstance().getConfig().get("banmessage")));
						banStatus = "baned";
					}
				}
				// The webhook object is created from config "url" every time, but it only sends
				// when "webhook" is true.
				webhook = new SDiscordWebhook(String.valueOf(getInstance().getConfig().get("url")));
				if (checkEquals((getInstance().getConfig().get("webhook")), Boolean.valueOf(true))) {
					webhook.setUsername(event.getPlayer().getName());
					webhook.setAvatarUrl("https://assets.example/avatar.png");
					// The embed reuses the duplicate text with the same %player% and %player1%
					// fill-ins. The footer shows banStatus, which stays null when no punishment
					// branch set it. The footer and image use head and body renders looked up by
					// the player's UUID.
					webhook.addEmbed(new EmbedObject("A Duper Found", String.valueOf(getInstance().getConfig().get("message.discord")).replace("%player%", String.valueOf(event.getPlayer().getName()) + " at " + String.valueOf(Math.round(event.getPlayer().getLocation().getX())) + "," + String.valueOf(Math.round(event.getPlayer().getLocation().getY())) + "," + String.valueOf(Math.round(event.getPlayer().getLocation().getZ()))).replace("%player1%", String.valueOf(event.getPlayer().getItemInHand().getItemMeta().getPersistentDataContainer().get(new NamespacedKey(getInstance(), "item.cord"), PersistentDataType.STRING))), null, EmbedColor.RED, new Footer(String.valueOf((banStatus)), "https://crafatar.com/renders/head/" + event.getPlayer().getUniqueId()), null, new Image("https://crafatar.com/renders/body/" + event.getPlayer().getUniqueId())));
					webhook.execute();
				}
			}
		}
	}
	
	/**
	 * Suggests the next argument only when the typed buffer matches one of these exact strings,
	 * trailing space included, so partly typed arguments get no suggestions.
	 */
	@EventHandler(priority = EventPriority.NORMAL)
	public void onTabComplete(TabCompleteEvent event) throws Exception {
		if (checkEquals((event.getBuffer()), "/papercurrency ")) {
			event.setCompletions(new ArrayList<>(Arrays.asList("withdraw")));
		} else if (checkEquals((event.getBuffer()), "/papercurrency withdraw ")) {
			event.setCompletions(new ArrayList<>(Arrays.asList("<amount>")));
		} else if (checkEquals((event.getBuffer()), "/pcmax ")) {
			event.setCompletions(new ArrayList<>(Arrays.asList("withdraw")));
		} else if (checkEquals((event.getBuffer()), "/pcrandom ")) {
			event.setCompletions(new ArrayList<>(Arrays.asList("give")));
		} else if (checkEquals((event.getBuffer()), "/pcrandom give ")) {
			event.setCompletions(new ArrayList<>(Arrays.asList("<player> <min> <max>")));
		} else if (checkEquals((event.getBuffer()), "/pc ")) {
			event.setCompletions(new ArrayList<>(Arrays.asList("give")));
		}
		if (checkEquals((event.getBuffer()), "/pc give ")) {
			event.setCompletions(new ArrayList<>(Arrays.asList("<player/all> <amount>")));
		}
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerJoin(PlayerJoinEvent event) throws Exception {
		if (PlayerDataManager.getInstance().getData(event.getPlayer(), "player.money") == null) {
			PlayerDataManager.getInstance().setData(event.getPlayer(), "player.money", (Double.parseDouble("0")));
		}
		if (PlayerDataManager.getInstance().getData(event.getPlayer(), "player.vault") == null) {
			PlayerDataManager.getInstance().setData(event.getPlayer(), "player.vault", (Double.parseDouble("0")));
		}
		if (PlayerDataManager.getInstance().getData(event.getPlayer(), "player.xp") == null) {
			PlayerDataManager.getInstance().setData(event.getPlayer(), "player.xp", (Double.parseDouble("0")));
		}
		// a reminder interval of -1 turns the loan reminder off
		if (!checkEquals(Double.parseDouble(String.valueOf(getInstance().getConfig().get("loan.reminder"))), Double.parseDouble("-1"))) {
			if (checkEquals((event.getPlayer().isOnline()), Boolean.valueOf(true))) {
				// Starts a repeating reminder for this player at once, delay 0. The period is
				// loan.reminder × 20 ticks, so 300 seconds gives 6000 ticks. Every join starts a
				// new task.
				new BukkitRunnable() {
					@Override
					public void run() {
						try {
							if (checkEquals((event.getPlayer().isOnline()), Boolean.valueOf(true))) {
								// The reminder is only sent while a positive principal is
								// recorded. It goes out as a chat message, an action bar and a
								// title, each showing the principal.
								if (!(Double.parseDouble(String.valueOf(PlayerDataManager.getInstance().getData(event.getPlayer(), "player.money"))) <= 0.0)) {
									event.getPlayer().sendMessage(String.valueOf(getInstance().getConfig().get("loan.message.reminder")).replace("%amount%", String.valueOf(Double.parseDouble(String.valueOf(PlayerDataManager.getInstance().getData(event.getPlayer(), "player.money"))))));
									event.getPlayer().spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(String.valueOf(getInstance().getConfig().get("loan.message.reminder")).replace("%amount%", String.valueOf(Double.parseDouble(String.valueOf(PlayerDataManager.getInstance().getData(event.getPlayer(), "player.money")))))));
									event.getPlayer().sendTitle(String.valueOf(getInstance().getConfig().get("loan.message.reminder")).replace("%amount%", String.valueOf(Double.parseDouble(String.valueOf(PlayerDataManager.getInstance().getData(event.getPlayer(), "player.money"))))), "");
								}
							} else {
								// The task stops itself once this player object is no longer
								// online, so a disconnect ends it on the next run.
								cancel();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					
				}.runTaskTimer(getInstance(), 0L, (long) (Double.parseDouble(String.valueOf(getInstance().getConfig().get("loan.reminder"))) * 20.0));
			}
		}
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onBlockPlace(BlockPlaceEvent event) throws Exception {
		// Stops a note from being placed as a block when the configured material is placeable.
		// Only items carrying an item.uuid tag are blocked; plain blocks of that material place
		// normally.
		if (checkEquals((event.getBlock().getType()), Material.getMaterial(String.valueOf(getInstance().getConfig().get("item")))) && event.getItemInHand().getItemMeta() != null && event.getItemInHand().getItemMeta().getPersistentDataContainer().get(new NamespacedKey(getInstance(), "item.uuid"), PersistentDataType.STRING) != null) {
			event.setCancelled(true);
		}
	}
	
	/**
	 * Builds a single item of the given material with a display name and lore. Materials without
	 * item meta, such as AIR, come back as a bare stack.
	 */
	public static ItemStack getNamedItemWithLore(Material material, String name, List<String> lore) {
		ItemStack item = new ItemStack(material);
		ItemMeta meta = item.getItemMeta();
		
		if (meta != null) {
			meta.setDisplayName(name);
			meta.setLore(lore);
			item.setItemMeta(meta);
		}
		return item;
	}
	
	/**
	 * Equality used throughout the class. Any null gives false. Two Numbers compare by their
	 * double values, so Integer 1 equals Double 1.0. Anything else uses equals, so a config flag
	 * has to be a real Boolean true to match Boolean.valueOf(true).
	 */
	public static boolean checkEquals(Object obj1, Object obj2) {
		if (obj1 == null || obj2 == null) {
			return false;
		} else if (obj1 instanceof Number && obj2 instanceof Number) {
			return ((Number) obj1).doubleValue() == ((Number) obj2).doubleValue();
		} else {
			return obj1.equals(obj2);
		}
	}
	
	/**
	 * Reads the first whitespace-separated token from SpigotMC's legacy update API for the given
	 * resource id. It returns true only when that token differs, ignoring case, from the version
	 * in plugin.yml. An empty response or an IOException gives false.
	 */
	public static boolean hasSpigotUpdate(String resourceId) {
		try {
			try (InputStream inputStream = new URL("https://api.spigotmc.org/legacy/update.php?resource=" + resourceId).openStream();  Scanner scanner = new Scanner(inputStream)) {
				if (scanner.hasNext()) {
					return !instance.getDescription().getVersion().equalsIgnoreCase(scanner.next());
				}
			}
		} catch (IOException exception) {
			exception.printStackTrace();
		}
		return false;
	}

}
