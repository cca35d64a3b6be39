// Stand-in for Bukkit's TabCompleteEvent.
package org.bukkit.event.server;

import java.util.ArrayList;
import java.util.List;

/**
 * Lacks Bukkit's sender and cancellation.
 */
public class TabCompleteEvent {
	private final String buffer;
	private List<String> completions = new ArrayList<>();

	public TabCompleteEvent(String buffer) {
		this.buffer = buffer;
	}

	public String getBuffer() {
		return buffer;
	}

	public List<String> getCompletions() {
		return completions;
	}

	public void setCompletions(List<String> completions) {
		this.completions = completions;
	}
}
