/*
 * Counts down from 30 on each scheduled run, then calls main.restartGame and cancels itself once
 * the counter reaches zero.
 */
package fr.galvirex.speedrunnersvshunters.tasks;

import fr.galvirex.speedrunnersvshunters.Main;

import org.bukkit.scheduler.BukkitRunnable;

public class FinishingTask extends BukkitRunnable {

	Main main;
	
	public FinishingTask(Main main) {
		this.main = main;
	}
	
	int timer = 30;
	
	@Override
	public void run() {
		if (timer == 0) {
			main.restartGame();
			this.cancel();
		}
		timer--;
		
	}
	
	
	
}
