// Stand-in for Bukkit's PersistentDataType.
package org.bukkit.persistence;

public final class PersistentDataType<T> {
	public static final PersistentDataType<String> STRING = new PersistentDataType<>();
}
