// Stand-in for a Spigot server's player: what the player receives prints as [NAME] text.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class Player implements CommandSender, OfflinePlayer, Entity {
	private final String name;
	private final Location location;
	public final List<ItemStack> items = new ArrayList<>();
	public boolean online;
	public boolean op;
	private int level;

	public Player(String name, Location location) {
		this.name = name;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Location getLocation() {
		return location;
	}

	public boolean isOnline() {
		return online;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void giveExpLevels(int amount) {
		level += amount;
	}

	/**
	 * The hand is the last stack in items, or a new AIR stack when empty; a real server reads the
	 * main-hand slot.
	 */
	public ItemStack getItemInHand() {
		return items.isEmpty() ? new ItemStack(Material.AIR) : items.get(items.size() - 1);
	}

	/**
	 * Reads only plugin.yml defaults, and ops pass even a not op permission, which Bukkit denies
	 * them.
	 */
	public boolean hasPermission(String permission) {
		Map<?, ?> declared = (Map<?, ?>) Bukkit.getServer().plugin.getDescription().getPermissions().get(permission);
		String byDefault = declared == null ? "false" : String.valueOf(declared.get("default"));
		return op || byDefault.equals("true") || byDefault.equals("not op");
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public void sendTitle(String title, String subtitle) {
		System.out.println("[" + name + " title] " + title + " | " + subtitle);
	}

	public void playSound(Entity entity, Sound sound, float volume, float pitch) {
		System.out.println("[" + name + " sound] " + sound + " " + volume + " " + pitch);
	}

	public Spigot spigot() {
		return new Spigot();
	}

	public class Spigot {
		public void sendMessage(ChatMessageType type, BaseComponent... components) {
			System.out.println("[" + name + (type == ChatMessageType.ACTION_BAR ? " actionbar] " : "] ") + TextComponent.toLegacyText(components));
		}
	}

	@Override
	public String toString() {
		return "CraftPlayer{name=" + name + "}";
	}
}
