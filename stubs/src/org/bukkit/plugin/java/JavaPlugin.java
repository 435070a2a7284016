// Stand-in for the Bukkit API: the base of a plug-in's main class, tied to the server that loads it.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.StandInServer;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private final StandInServer server = StandInServer.current;

    public PluginCommand getCommand(String name) {
        return server.commands.get(name);
    }

    public Server getServer() {
        return server;
    }
}
