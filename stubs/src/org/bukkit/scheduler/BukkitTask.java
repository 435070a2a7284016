// Stand-in for the Bukkit API: a task that the server runs on its ticks.
package org.bukkit.scheduler;

public interface BukkitTask {

    void cancel();
}
