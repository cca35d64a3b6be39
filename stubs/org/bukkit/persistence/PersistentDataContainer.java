// Stand-in for Bukkit's PersistentDataContainer: values stored on an item under namespaced keys.
package org.bukkit.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
	private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

	public <T> void set(NamespacedKey key, PersistentDataType<T> type, T value) {
		values.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(NamespacedKey key, PersistentDataType<T> type) {
		// Ignores type; Bukkit's throws when the stored value does not match it.
		return (T) values.get(key);
	}

	public PersistentDataContainer copy() {
		PersistentDataContainer copy = new PersistentDataContainer();
		copy.values.putAll(values);
		return copy;
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
