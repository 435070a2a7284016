// Stand-in for the Bukkit API: the one item type that the plug-in uses.
package org.bukkit;

public enum Material {
    COMPASS
}
