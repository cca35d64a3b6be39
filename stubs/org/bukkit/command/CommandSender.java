// Stand-in for Bukkit's CommandSender.
package org.bukkit.command;

import org.bukkit.permissions.Permissible;

/**
 * Bukkit's CommandSender declares more methods.
 */
public interface CommandSender extends Permissible {
	void sendMessage(String message);

	String getName();
}
