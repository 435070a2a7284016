/*
 * Broadcasts a countdown from 10 on each run. When it reaches zero, it gives every hunter a
 * cleared inventory holding one compass. It then removes blindness from every online player and
 * puts them in survival mode, switches main to PLAYING and cancels itself.
 */
package fr.galvirex.speedrunnersvshunters.tasks;

import fr.galvirex.speedrunnersvshunters.Main;
import fr.galvirex.speedrunnersvshunters.State;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class StartingTask extends BukkitRunnable {

	Main main;
	
	public StartingTask(Main main) {
		this.main = main;
	}
	
	int timer = 10;
	
	@Override
	public void run() {
		// The broadcast comes before the zero check, so the last message shown reads 0s.
		Bukkit.broadcastMessage("§7[§6YSPEEDRUN§7] §eLa partie commence dans §6" + timer + "s");
		if (timer == 0) {
			for (Player p : main.getHunters()) {
				p.getInventory().clear();
				p.getInventory().addItem(new ItemStack(Material.COMPASS));
				p.updateInventory();
			}
			for (Player p: Bukkit.getOnlinePlayers()) {
				p.removePotionEffect(PotionEffectType.BLINDNESS);
				p.setGameMode(GameMode.SURVIVAL);
			}
			main.setState(State.PLAYING);
			this.cancel();
		}
		
		timer--;
	}
	
	
	
	
}
