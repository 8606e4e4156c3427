/*
 * Implements a Bukkit /uptime command that reports either how long the server has run since the
 * plugin was enabled or the moment it was enabled, chosen by the sender's permissions and
 * argument. onEnable writes defaults to a YAML file, copies its message templates and time zones
 * into fields, registers the command and records the start time. onCommand fills the placeholders
 * in those templates and turns & colour codes into chat colours. Config reading happens before the
 * start time is taken, and both must run before any command is answered.
 */
package de.zenvedor.uptime;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class UpTime extends JavaPlugin implements CommandExecutor {

    @Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		if (cmd.getName().equalsIgnoreCase("uptime")) {
            // The single | evaluates both checks, and the sender gets through with either
            // permission.
            if (sender.hasPermission("xuptime.see")
                    | sender.hasPermission("xuptime.started")) {
				// With no argument the see permission wins, so a sender holding both gets the
				// elapsed time and only a started-only sender gets the start date.
				if (args.length == 0) {
                    if (sender.hasPermission("xuptime.see")) {
						long on = System.currentTimeMillis() - startTime;
						SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                        // a duration is formatted without any zone offset
                        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
						// 0 --> m, 1 --> s; the hours are counted whole, so they go past 24
						String[] df = sdf.format(new Date(on)).split(":");
						// Example: on = 3,725,000 ms gives 3725000 / 3600000 = 1, so h = "01", and
						// the formatter reads "02:05", so m = "02" and s = "05"; 100 hours prints
						// "100" because %02d only pads.
						String h = String.format("%02d", on / 3600000), m = df[0], s = df[1];
						String msg = uptime.replace("{h}", h).replace("{m}", m)
								.replace("{s}", s);
						sender.sendMessage(ChatColor.translateAlternateColorCodes(
								'&', msg));
                    } else {
                        // This changes the default zone for the whole JVM, not just this
                        // formatter.
                        TimeZone.setDefault(TimeZone.getTimeZone(javaTimezone));
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "dd:MM:yyyy:HH:mm:ss:SSS");
                        sdf.setTimeZone(TimeZone.getTimeZone(javaTimezone));
                        // 0 --> d, 1 --> m, 2 --> y, 3 --> h, 4 --> min,
                        // 5 --> sec, 6 --> ms
                        String[] df = sdf.format(new Date(startTime)).split(":");
                        // {timezone} shows the Display setting while the date itself is computed
                        // in the Java zone.
                        String d = df[0], m = df[1], y = df[2], h = df[3], min = df[4], sec = df[5], ms = df[6];
                        // {m} is the month here and {min} the minute; replacing {m} first does not
                        // touch {min}, because "{m" is followed by "i", not "}".
                        String msg = started.replace("{d}", d).replace("{m}", m)
                                .replace("{y}", y).replace("{h}", h)
                                .replace("{min}", min).replace("{sec}", sec)
                                .replace("{ms}", ms)
                                .replace("{timezone}", displayTimezone);
						sender.sendMessage(ChatColor.translateAlternateColorCodes(
								'&', msg));
					}
				} else if (args.length == 1) {
					// The started argument reverses the no-argument priority: started permission
					// shows the date, otherwise the elapsed time is shown.
					if (args[0].equalsIgnoreCase("started")) {
                        if (sender.hasPermission("xuptime.started")) {
                            TimeZone.setDefault(TimeZone.getTimeZone(javaTimezone));
                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    "dd:MM:yyyy:HH:mm:ss:SSS");
                            sdf.setTimeZone(TimeZone.getTimeZone(javaTimezone));
                            // 0 --> d, 1 --> m, 2 --> y, 3 --> h, 4 --> min,
                            // 5 --> sec, 6 --> ms
                            String[] df = sdf.format(new Date(startTime)).split(":");
                            String d = df[0], m = df[1], y = df[2], h = df[3], min = df[4], sec = df[5], ms = df[6];
                            String msg = started.replace("{d}", d)
                                    .replace("{m}", m).replace("{y}", y)
                                    .replace("{h}", h).replace("{min}", min)
                                    .replace("{sec}", sec).replace("{ms}", ms)
                                    .replace("{timezone}", displayTimezone);
                            sender.sendMessage(ChatColor
                                    .translateAlternateColorCodes('&', msg));
                        } else {
                            long on = System.currentTimeMillis() - startTime;
                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    "mm:ss");
                            // a duration is formatted without any zone offset
                            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                            // 0 --> m, 1 --> s; the hours are counted whole, so they go past 24
                            String[] df = sdf.format(new Date(on)).split(":");
                            String h = String.format("%02d", on / 3600000), m = df[0], s = df[1];
                            String msg = uptime.replace("{h}", h)
                                    .replace("{m}", m).replace("{s}", s);
                            sender.sendMessage(ChatColor
                                    .translateAlternateColorCodes('&', msg));
                        }
					} else if (args[0].equalsIgnoreCase("version")
							| args[0].equalsIgnoreCase("help")) {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                                "&9This Server is running &exUpTime &9v&e"
                                        + getDescription().getVersion()
                                        + " &9by &eSampleDev"));
					}
				} else {
                    // Two or more arguments get the usage template, with {usage} filled from the
                    // command's usage text in the plugin description.
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', usage.replace("{usage}", cmd.getUsage())));
				}
			} else {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', noperm));
			}
		}
		// Returning true in every case keeps Bukkit from printing its own usage message.
		return true;
    }

    @Override
    public void onEnable() {
        // loadConfig must run first, because readConfig reloads the file from disk and only sees
        // keys that the save managed to write.
        loadConfig();
        readConfig();
        this.getCommand("uptime").setExecutor(this);
        // The start time is taken after config work, so reading the file is not counted as uptime.
        startTime = System.currentTimeMillis();
        TimeZone.setDefault(TimeZone.getTimeZone(javaTimezone));
    }

    /**
     * Stays 0 until onEnable runs; the fields below hold built-in defaults that readConfig
     * overwrites.
     */
    private long startTime = 0;
    private String helpurl = "http://forum.example";
    private String uptime = "&9This server is running for &e{h} &9hours &e{m} &9minutes and &e{s} &9seconds.";
    private String started = "&9This server is running since &e{d}/{m}/{y} &9at &e{h}:{min}:{sec}.{ms} &9in the &e{timezone} &9TimeZone";
    private String javaTimezone = "GMT";
    private String displayTimezone = "GMT";
    private String usage = "&cUsage: /uptime (started)";
    private String noperm = "&cSorry, but you don't have permission to perform this action.";

    private File getConfigFile() {
        // The relative path resolves against the process working directory.
        return new File("plugins/xUpTime", "config.yml");
    }

    private FileConfiguration getCfg() {
        // Every call parses the file again, so loadConfig and readConfig each work on a fresh
        // copy.
        return YamlConfiguration.loadConfiguration(getConfigFile());
    }

    private boolean loadConfig() {
        FileConfiguration cfg = getCfg();
        // With copyDefaults on, save writes every missing key with its default and leaves values
        // already in the file unchanged.
        cfg.options().copyDefaults(true);
        cfg.options().copyHeader(true);
        cfg.options().header("Visit " + helpurl + " for help");
        cfg.addDefault("Settings.TimeZone.Java", "GMT");
        cfg.addDefault("Settings.TimeZone.Display", "GMT");
        cfg.addDefault("Message.UpTime",
                "&9This server is running for &e{h} &9hours &e{m} &9minutes and &e{s} &9seconds.");
        cfg.addDefault(
                "Message.Started",
                "&9This server is running since &e{d}/{m}/{y} &9at &e{h}:{min}:{sec}.{ms} &9in the &e{timezone} &9TimeZone");
        // Unlike the field default, this template carries a {usage} placeholder that onCommand
        // fills in.
        cfg.addDefault("Error.Usage", "&cUsage: {usage}");
        cfg.addDefault("Error.NoPermission",
                "&cSorry, but you don't have permission to perform this action.");
        try {
            // On IOException the stack trace is printed and false is returned; on success the
            // result is true.
            cfg.save(getConfigFile());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void readConfig() {
        FileConfiguration cfg = getCfg();
        // getString is called without a fallback, so each field takes whatever value the reloaded
        // file holds for its key.
        javaTimezone = cfg.getString("Settings.TimeZone.Java");
        displayTimezone = cfg.getString("Settings.TimeZone.Display");
        uptime = cfg.getString("Message.UpTime");
        started = cfg.getString("Message.Started");
        usage = cfg.getString("Error.Usage");
        noperm = cfg.getString("Error.NoPermission");
    }
}
