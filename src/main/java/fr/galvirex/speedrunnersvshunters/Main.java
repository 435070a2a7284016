/*
 * Runs a Bukkit plugin that splits online players into two teams, runners and hunters, and tracks
 * which phase the game is in. onEnable starts in WAITING, binds each of the seven commands to its
 * own CommandSpeedrun and registers a PlayerListener, all given this plugin so they share the team
 * lists, the state and the player-to-integer map. Team changes made through addRunner and
 * addHunter keep a player in at most one list. eliminatePlayer drops a runner and calls checkWin,
 * which ends the game once either team is empty.
 */
package fr.galvirex.speedrunnersvshunters;

import fr.galvirex.speedrunnersvshunters.commands.CommandSpeedrun;
import fr.galvirex.speedrunnersvshunters.listeners.PlayerListener;
import fr.galvirex.speedrunnersvshunters.tasks.FinishingTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    List<Player> hunters = new ArrayList<>();
    List<Player> runners = new ArrayList<>();
    /**
     * Maps each player to an integer; getPlayerTrackList returns this same map object, so callers
     * change it directly.
     */
    HashMap<Player, Integer> pTrack = new HashMap<>();

    /**
     * Null until onEnable sets WAITING; isState compares with ==, which works because each State
     * constant is a single instance.
     */
    State state;

    @Override
    public void onEnable() {
        setState(State.WAITING);

        getCommand("yspeedrunneradd").setExecutor(new CommandSpeedrun(this));
        getCommand("yhunteradd").setExecutor(new CommandSpeedrun(this));
        getCommand("yspeedrunnerlist").setExecutor(new CommandSpeedrun(this));
        getCommand("ycompass").setExecutor(new CommandSpeedrun(this));
        getCommand("yspeedrunstart").setExecutor(new CommandSpeedrun(this));
        getCommand("yallhunter").setExecutor(new CommandSpeedrun(this));
        getCommand("yallspeedrunner").setExecutor(new CommandSpeedrun(this));
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);

    }

    public List<Player> getHunters() {
        return hunters;
    }

    /**
     * Returns the live list, not a copy; players added through it skip addRunner's game-mode
     * change and hunter removal.
     */
    public List<Player> getRuners(){
        return runners;
    }

    /**
     * Removes the player from hunters before adding them here, and adds them only if absent, so
     * repeated calls leave one entry.
     */
    public void addRunner(Player player) {
        player.setGameMode(GameMode.SURVIVAL);
        removeHunter(player);
        if (!runners.contains(player)) {
            runners.add(player);
        }
    }

    public void addHunter(Player player) {
        player.setGameMode(GameMode.SURVIVAL);
        removeRunner(player);
        if (!hunters.contains(player)) {
            hunters.add(player);
        }
    }

    public void removeRunner(Player player) {
        if (runners.contains(player)) {
            runners.remove(player);
        }
    }

    public void removeHunter(Player player) {
        if (hunters.contains(player)) {
            hunters.remove(player);
        }
    }

    public boolean isState(State state) {
        if (this.state == state) {
            return true;
        }
        return false;
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * A player who is not a runner is left untouched, but the win check still runs.
     */
    public void eliminatePlayer(Player player) {
        if(getRuners().contains(player)) {
            removeRunner(player);
        }

        checkWin();
    }

    /**
     * Runners are tested first, so if both lists are empty the hunters are named winners. Either
     * branch sets WAITING, then starts FinishingTask with no delay and a 20-tick period, about one
     * second.
     */
    public void checkWin() {
        if(runners.isEmpty()) {
            for(Player p : Bukkit.getOnlinePlayers()) {
                p.playSound(p.getLocation(), Sound.ENTITY_ENDER_DRAGON_DEATH, 2,1);
                p.sendTitle("§7[§6YSpeedRun§7] §eLa partie est terminé !", "§eLes gagnants sont les Hunters", 10, 200,20);
            }
            setState(State.WAITING);
            FinishingTask end = new FinishingTask(this);
            end.runTaskTimer(this, 0 ,20);
        } else if(hunters.isEmpty()) {
            for(Player p : Bukkit.getOnlinePlayers()) {
                p.playSound(p.getLocation(), Sound.ENTITY_ENDER_DRAGON_DEATH, 2,1);
                p.sendTitle("§7[§6YSpeedRun§7] §eLa partie est terminé !", "§eIl n'y a plus de Hunters", 10, 200,20);
            }
            setState(State.WAITING);
            FinishingTask end = new FinishingTask(this);
            end.runTaskTimer(this, 0 ,20);
        }

    }

    /**
     * Empties both teams, then adds every online player as a hunter in survival, leaving runners
     * empty.
     */
    public void restartGame() {
        runners.clear();
        hunters.clear();
        for(Player p : Bukkit.getOnlinePlayers()){
            addHunter(p);
        }
    }

    public HashMap<Player, Integer> getPlayerTrackList() {
        return pTrack;
    }
}
