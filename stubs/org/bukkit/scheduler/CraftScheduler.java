// Stand-in for a Spigot server's scheduler: tasks run on the thread that calls tick, 20 ticks a second.
package org.bukkit.scheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;

public class CraftScheduler implements BukkitScheduler {
	private final List<BukkitTask> tasks = new CopyOnWriteArrayList<>();
	private long currentTick;

	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return runTaskTimer(plugin, task, 0, -1);
	}

	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		BukkitTask scheduled = new BukkitTask(task, currentTick + Math.max(delay, 1), period);
		tasks.add(scheduled);
		return scheduled;
	}

	/**
	 * Advances only when called; a Bukkit server ticks on its own main thread.
	 */
	public void tick() {
		currentTick++;
		for (BukkitTask scheduled : tasks) {
			if (!scheduled.cancelled && scheduled.nextTick <= currentTick) {
				try {
					scheduled.task.run();
				} catch (Exception e) {
					e.printStackTrace();
				}
				scheduled.nextTick += Math.max(scheduled.period, 1);
				scheduled.cancelled |= scheduled.period < 0;
			}
		}
		tasks.removeIf(scheduled -> scheduled.cancelled);
	}
}
