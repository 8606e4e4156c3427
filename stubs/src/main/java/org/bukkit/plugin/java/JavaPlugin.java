// Stand-in for Bukkit's JavaPlugin: what StandInServer hands a plug-in when it loads it.
package org.bukkit.plugin.java;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {

    PluginDescriptionFile description;
    final Map<String, PluginCommand> commands = new HashMap<>();

    public void onEnable() {
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }
}
