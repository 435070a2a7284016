// Stand-in for the Bukkit API: a world, where an item can be dropped.
package org.bukkit;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public interface World {

    Item dropItem(Location location, ItemStack item);
}
