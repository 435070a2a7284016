// Stand-in for the Bukkit API: a plug-in's task, run by the stand-in server on its ticks until cancelled.
package org.bukkit.scheduler;

import org.bukkit.StandInServer;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    private BukkitTask task;

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return task = StandInServer.current.schedule(this, delay, period);
    }

    public void cancel() {
        task.cancel();
    }
}
