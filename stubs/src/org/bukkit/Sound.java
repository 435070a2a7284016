// Stand-in for the Bukkit API: the sounds that the plug-in plays.
package org.bukkit;

public enum Sound {
    ENTITY_ENDER_DRAGON_DEATH, ENTITY_LIGHTNING_BOLT_IMPACT
}
