/*
 * Handles all seven plugin commands in one executor by matching the command name, reading and
 * changing the teams and state held by the Main it is given. Only player senders get a response.
 * Team-editing commands are refused unless the state is WAITING; the two single-player ones find
 * their target by display name among online players and move them with Main's add and remove
 * methods. The start command blinds every hunter, sets PREP and runs a StartingTask every second.
 */
package fr.galvirex.speedrunnersvshunters.commands;

import fr.galvirex.speedrunnersvshunters.Main;
import fr.galvirex.speedrunnersvshunters.State;
import fr.galvirex.speedrunnersvshunters.tasks.StartingTask;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class CommandSpeedrun implements CommandExecutor {

    /**
     * Shared plugin instance; each executor created in onEnable works on the same lists and state
     * through it.
     */
    Main main;

    public CommandSpeedrun(Main main) {
        this.main = main;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Console and other non-player senders get no message, and the method still returns true,
        // so Bukkit shows no usage text.
        if(sender instanceof Player){
            Player p = (Player) sender;
            if(cmd.getName().equalsIgnoreCase("yspeedrunneradd")) {
                // A missing first argument becomes an empty string, so the empty check below
                // covers both cases; any later arguments are ignored.
                String t = args.length > 0 ? args[0] : "";
                Player target = null;
                if(!main.isState(State.WAITING)) {
                    p.sendMessage("§7[§6YSpeedRun§7] §cLa partie est déja en cours...");
                    return true;
                }
                if(t.isEmpty()) {
                    p.sendMessage("§7[§6YSpeedRun§7] §cIl faut insérer un joueur");
                    // Returning false makes Bukkit also show the command's usage text from the
                    // plugin description.
                    return false;
                } else {

                    // Matches the display name ignoring case; the loop does not stop at a match,
                    // so when several players match, the last one found is used.
                    for(Player pl : Bukkit.getOnlinePlayers()) {
                        if(pl.getDisplayName().equalsIgnoreCase(t)) {
                            target = pl;
                        }
                    }
                    if(target == null) {
                        p.sendMessage("§7[§6YSpeedRun§7] §cCe joueur est introuvable...");
                        return true;
                    } else {
                        if(main.getRuners().contains(target)) {
                            p.sendMessage("§7[§6YSpeedRun§7] §cCe joueur est déjà un §6SpeedRunner§c...");
                            return true;
                        } else {
                            // addRunner also removes the player from hunters, so the result is the
                            // same with or without this call.
                            main.removeHunter(target);
                            main.addRunner(target);
                            p.sendMessage("§7[§6YSpeedRun§7] §eCe joueur est maintenant un §6SpeedRunner§e !");
                            return true;
                        }
                    }
                }
            } else if(cmd.getName().equalsIgnoreCase("yhunteradd")) {
                // Follows the runner branch above with the two teams swapped.
                String t = args.length > 0 ? args[0] : "";
                Player target = null;
                if(!main.isState(State.WAITING)) {
                    p.sendMessage("§7[§6YSpeedRun§7] §cLa partie est déja en cours...");
                    return true;
                }
                if(t.isEmpty()) {
                    p.sendMessage("§7[§6YSpeedRun§7] §cIl faut insérer un joueur");
                    return false;
                } else {

                    for(Player pl : Bukkit.getOnlinePlayers()) {
                        if(pl.getDisplayName().equalsIgnoreCase(t)) {
                            target = pl;
                        }
                    }
                    if(target == null) {
                        p.sendMessage("§7[§6YSpeedRun§7] §cCe joueur est introuvable...");
                        return true;
                    } else {
                        if(main.getHunters().contains(target)) {
                            p.sendMessage("§7[§6YSpeedRun§7] §cCe joueur est déjà un §6Hunter§c...");
                            return true;
                        } else {
                            main.removeRunner(target);
                            main.addHunter(target);
                            p.sendMessage("§7[§6YSpeedRun§7] §eCe joueur est maintenant un §6Hunter§e !");
                            return true;
                        }
                    }
                }
            } else if(cmd.getName().equalsIgnoreCase("yspeedrunnerlist")) {

                // Prints both teams between two separator lines; an empty team gets a notice in
                // place of its header.
                p.sendMessage("§4================================");
                if(!main.getRuners().isEmpty()) {

                    p.sendMessage("§6[SpeedRunners]");

                    for(Player runner : main.getRuners()) {
                        p.sendMessage("   §a-" + runner.getDisplayName());

                    }
                } else {
                    p.sendMessage("§7[§6YSpeedRun§7] §eIl n'ya pas de SpeedRunners");
                }

                if(!main.getHunters().isEmpty()) {

                    p.sendMessage("§6[Hunters]");
                    for(Player hunter : main.getHunters()) {
                        p.sendMessage("   §a-" + hunter.getDisplayName());

                    }
                } else {
                    p.sendMessage("§7[§6YSpeedRun§7] §eIl n'ya pas de Hunters");
                }
                p.sendMessage("§4================================");
                return true;
            } else if(cmd.getName().equalsIgnoreCase("ycompass")) {
                // Only a hunter without a compass gets one; Bukkit's contains(ItemStack) matches a
                // stack of the same type and amount, here a single compass.
                if(main.getHunters().contains(p) && !p.getInventory().contains(new ItemStack((Material.COMPASS)))) {
                    p.sendMessage("§7[§6YSpeedRun§7] §eVous avez reçu votre boussole !");
                    // With 36 storage slots the compass goes through addItem; otherwise it is
                    // dropped at the player's location.
                    if(p.getInventory().getStorageContents().length == 36) {

                        p.getInventory().addItem(new ItemStack(Material.COMPASS));
                        } else {
                        p.getWorld().dropItem(p.getLocation(), new ItemStack(Material.COMPASS));
                    }

                } else if(!main.getHunters().contains(p)) {
                    p.sendMessage("§7[§6YSpeedRun§7] §cIl semblerait que tu n'est pas §6Hunter§c...");
                } else if(p.getInventory().contains(new ItemStack((Material.COMPASS)))) {
                    p.sendMessage("§7[§6YSpeedRun§7] §cTu as déjà une boussole dans ton inventaire");
                }
            } else if(cmd.getName().equalsIgnoreCase("yspeedrunstart")) {
                // Starting needs WAITING, at least one runner and at least one hunter; a missing
                // runner is reported before a missing hunter.
                if(!main.isState(State.WAITING)) {
                    p.sendMessage("§7[§6YSpeedRun§7] §cLa partie est déja en cours...");
                    return true;
                }
                if(main.getRuners().isEmpty()) {
                    p.sendMessage("§7[§6YSpeedRun§7] §cIl n'ya pas assez de §6Speedrunners");
                } else if(!main.getHunters().isEmpty()) {
                    for(Player h : main.getHunters()) {
                        // A duration of Integer.MAX_VALUE ticks keeps hunters blind for as long as
                        // an int duration allows; amplifier 0 is the lowest level.
                        h.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, Integer.MAX_VALUE, 0));
                    }
                    // PREP is set before the task starts, so start and team commands are refused
                    // while it runs.
                    main.setState(State.PREP);
                    StartingTask start = new StartingTask(main);
                    // Runs StartingTask with no delay and a 20-tick period, about once per second.
                    start.runTaskTimer(main, 0 ,20);
                    return true;
                } else {
                    p.sendMessage("§7[§6YSpeedRun§7] §cIl n'y a pas assez de §6Hunters");
                }

            } else if(cmd.getName().equalsIgnoreCase("yallhunter")) {

                if(!main.isState(State.WAITING)) {
                    p.sendMessage("§7[§6YSpeedRun§7] §cLa partie est déja en cours...");
                    return true;
                }
                // Each online player leaves the runner list and is set to survival through
                // addHunter; offline players stay in whatever list held them.
                for(Player pl : Bukkit.getOnlinePlayers()) {
                    main.addHunter(pl);
                }
                p.sendMessage("§7[§6YSpeedRun§7] §cTout les joueurs sont maintenant des §6Hunters§e !");
                return true;
            } else if(cmd.getName().equalsIgnoreCase("yallspeedrunner")) {
                if(!main.isState(State.WAITING)) {
                    p.sendMessage("§7[§6YSpeedRun§7] §cLa partie est déja en cours...");
                    return true;
                }
                // Same as above with addRunner, so every online player leaves the hunter list.
                for(Player pl : Bukkit.getOnlinePlayers()) {
                    main.addRunner(pl);
                }
                p.sendMessage("§7[§6YSpeedRun§7] §cTout les joueurs sont maintenant des §6SpeedRunners§e !");
                return true;
            }
        }
        // Reached by non-player senders and by the ycompass and yspeedrunstart paths that only
        // send a message.
        return true;
    }
}
