// Stand-in for Bukkit's NamespacedKey: a plug-in's name and a key.
package org.bukkit;

import org.bukkit.plugin.Plugin;

public record NamespacedKey(String namespace, String key) {
	public NamespacedKey(Plugin plugin, String key) {
		this(plugin.getDescription().getName().toLowerCase(), key.toLowerCase());
	}

	@Override
	public String toString() {
		return namespace + ":" + key;
	}
}
