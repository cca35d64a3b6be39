/*
 * Caches one YAML document per player UUID, loaded from playerdata/<uuid>.yml in the plugin's data
 * folder on the first get or set. Edits stay in the cache until saveAllData runs or the player
 * quits; a quit saves and then evicts the entry, so later access rereads the file.
 */
package vb.$papercurrency;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerDataManager implements Listener {
	private static PlayerDataManager instance;
	private final HashMap<UUID, YamlConfiguration> playerData = new HashMap<>();
	
	public static PlayerDataManager getInstance() {
		if (instance == null) {
			instance = new PlayerDataManager();
		}
		return instance;
	}
	
	public Object getData(OfflinePlayer player, String key) {
		return getPlayerData(player.getUniqueId()).get(key);
	}
	
	public void setData(OfflinePlayer player, String key, Object value) {
		getPlayerData(player.getUniqueId()).set(key, value);
	}
	
	public void saveAllData() {
		for (UUID uuid : playerData.keySet()) {
			saveData(uuid);
		}
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onQuit(PlayerQuitEvent event) {
		saveData(event.getPlayer().getUniqueId());
		// Order matters: saveData goes through getPlayerData, so evicting first would reload the
		// file and save it unchanged, losing the edits.
		playerData.remove(event.getPlayer().getUniqueId());
	}
	
	private YamlConfiguration getPlayerData(UUID uuid) {
		// A missing file gives an empty document.
		return playerData.computeIfAbsent(uuid, key -> YamlConfiguration.loadConfiguration(getFile(key)));
	}
	
	private void saveData(UUID uuid) {
		try {
			getPlayerData(uuid).save(getFile(uuid));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private File getFile(UUID uuid) {
		return new File(PluginMain.getInstance().getDataFolder(), "playerdata/" + uuid + ".yml");
	}
}
