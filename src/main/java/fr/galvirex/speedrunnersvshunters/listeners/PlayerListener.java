/*
 * Reacts to player joins, movement, deaths and item use according to the game state held by main.
 * During WAITING a joining player is put among the hunters and taken off the runners, while later
 * joiners on neither team become spectators. Hunters are held still during PREP. In PLAYING a
 * runner's death is announced with a sound to everyone and handed to main.eliminatePlayer, and
 * hunters cycle their compass through the runners using a per-hunter index kept in main's track
 * map.
 */
package fr.galvirex.speedrunnersvshunters.listeners;

import fr.galvirex.speedrunnersvshunters.Main;
import fr.galvirex.speedrunnersvshunters.State;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class PlayerListener implements Listener{

	
	Main main;
	public PlayerListener(Main main) {
		this.main = main;
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		if (main.isState(State.WAITING)) {
			// The contains check skips adding a player who is already a hunter.
			if (!main.getHunters().contains(p)) {
				main.addHunter(p);
			}
			if (main.getRuners().contains(p)) {
				main.removeRunner(p);
			}
			e.setJoinMessage("§7[§6YSpeedRun§7] §6" + p.getDisplayName() + " §ea rejoint le serveur");
		}else if (!main.getRuners().contains(p) && !main.getHunters().contains(p)){
			p.setGameMode(GameMode.SPECTATOR);
			// The three numbers are fade-in, stay and fade-out times in ticks.
			p.sendTitle("§6Le partie est en cours...", "", 20, 70, 20);
		}
	}
	
	
	
	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		if (main.isState(State.PREP) && main.getHunters().contains(e.getPlayer())) {
			// Cancelling every move event keeps hunters in place for the whole PREP phase.
			e.setCancelled(true);
		}
	}
	
	
	
	
	
	@EventHandler
	public void onDeath(PlayerDeathEvent e) {
		if (e.getEntity() instanceof Player) {
			Player p = e.getEntity();
			// Deaths outside PLAYING return here, so they play no sound and eliminate no one.
			if (!main.isState(State.PLAYING)) {
				return;
			}
			
			for(Player pl : Bukkit.getOnlinePlayers()) {
				pl.playSound(pl.getLocation(), Sound.ENTITY_LIGHTNING_BOLT_IMPACT, 2, 1);
			}
			
			if (main.getRuners().contains(p)) {
				// The count is taken before eliminatePlayer runs, so it subtracts the dying
				// runner: with 3 runners the message says 2. A hunter's death only plays the
				// sound.
				e.setDeathMessage("§7[§6YSpeedRun§7] §6" + p.getName() + " §eest mort ! Il reste §6" + (main.getRuners().size() - 1) + "§e §6SpeedRunners");
				main.eliminatePlayer(p);
			}
			
			
		}
	}
	
	
	
	
	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		if (main.isState(State.PLAYING)) {
			Player p = e.getPlayer();
			Player target = null;
			if (main.getHunters().contains(p)) {
				if (e.getItem() != null && e.getItem().getType() == Material.COMPASS) {
					// Only a left click changes the stored index, but any compass use re-points to
					// the runner at that index, wrapped round the runners left.
					if(e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK) {
						if (!main.getPlayerTrackList().containsKey(p)) {
							// The first left click stores 0 rather than advancing.
							main.getPlayerTrackList().put(p, 0);
						} else {
							int i = main.getPlayerTrackList().get(p);
							// With 3 runners, a stored index of 2 becomes (2 + 1) % 3 = 0,
							// wrapping back to the first runner.
							i = (i + 1) % main.getRuners().size();
							main.getPlayerTrackList().remove(p);
							main.getPlayerTrackList().put(p, i);
						}
					}
					// getOrDefault covers a click before any stored index exists. The modulo keeps
					// an old index in range after runners drop out, so a stored 2 with 2 runners
					// points at index 0.
					target = main.getRuners().get(main.getPlayerTrackList().getOrDefault(p, 0) % main.getRuners().size());
					p.setCompassTarget(target.getLocation());
					p.sendMessage("§7[§6YSpeedRun§7] §eLa boussole indique la position de §6"+target.getDisplayName()+"§e !");
				}
			}
		}
	}
	
	
	
	
	
	
}
