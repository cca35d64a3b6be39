// Stand-in for Bukkit's BukkitTask: a task waiting for its tick.
package org.bukkit.scheduler;

public class BukkitTask {
	final Runnable task;
	final long period;
	long nextTick;
	boolean cancelled;

	BukkitTask(Runnable task, long nextTick, long period) {
		this.task = task;
		this.nextTick = nextTick;
		this.period = period;
	}

	public void cancel() {
		cancelled = true;
	}
}
