// Stand-in for the Bukkit API: the potion effect that the plug-in uses.
package org.bukkit.potion;

public enum PotionEffectType {
    BLINDNESS
}
