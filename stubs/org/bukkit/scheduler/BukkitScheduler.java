// Stand-in for Bukkit's scheduler: one thread, a tick being 50 ms.
package org.bukkit.scheduler;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler extends ScheduledThreadPoolExecutor {

	private int tasks;

	public BukkitScheduler() {
		super(1);
	}

	public int scheduleAsyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		// Every async task here shares one thread, and the returned id is only a running count.
		scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS);
		return ++tasks;
	}
}
