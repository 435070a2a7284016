// Stand-in for the Bukkit API: static access to the running stand-in server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

public final class Bukkit {

    private Bukkit() {
    }

    public static int broadcastMessage(String message) {
        return StandInServer.current.broadcast(message);
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return StandInServer.current.players.values();
    }
}
