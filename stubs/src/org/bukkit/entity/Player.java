// Stand-in for the Bukkit API: an online player, as the plug-in uses one.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Extends only CommandSender in this stub; Bukkit's Player also extends entity interfaces such as
 * HumanEntity.
 */
public interface Player extends CommandSender {

    String getName();

    String getDisplayName();

    void setGameMode(GameMode mode);

    PlayerInventory getInventory();

    void updateInventory();

    boolean addPotionEffect(PotionEffect effect);

    void removePotionEffect(PotionEffectType type);

    Location getLocation();

    World getWorld();

    void setCompassTarget(Location location);

    void playSound(Location location, Sound sound, float volume, float pitch);

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);
}
