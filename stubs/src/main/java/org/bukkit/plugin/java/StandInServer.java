// Stand-in for a Bukkit server, not the real one: loads one plug-in as a server does and hands it
// the commands typed on standard input, from a sender holding the permissions given as arguments.
package org.bukkit.plugin.java;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.function.Consumer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;

public class StandInServer implements CommandSender {

    private final List<String> permissions;
    private final Consumer<String> out;

    public StandInServer(List<String> permissions, Consumer<String> out) {
        this.permissions = permissions;
        this.out = out;
    }

    @Override
    public boolean hasPermission(String name) {
        return permissions.contains(name);
    }

    @Override
    public void sendMessage(String message) {
        out.accept(message);
    }

    /** Loads the plug-in jar (or classes folder): plugin.yml, its main class, its commands, onEnable. */
    public static JavaPlugin load(File jar) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()},
                StandInServer.class.getClassLoader());
        PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getConstructor().newInstance();
        plugin.description = description;
        description.getCommands().forEach((name, command) ->
                plugin.commands.put(name, new PluginCommand(name, command.get("usage"))));
        plugin.onEnable();
        return plugin;
    }

    public void dispatch(JavaPlugin plugin, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) {
            out.accept("Unknown command: " + words[0]);
        } else {
            command.getExecutor().onCommand(this, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public static void main(String[] args) throws Exception {
        JavaPlugin plugin = load(new File(args[0]));
        StandInServer server = new StandInServer(List.of(args).subList(1, args.length), System.out::println);
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            server.dispatch(plugin, in.nextLine());
        }
    }
}
