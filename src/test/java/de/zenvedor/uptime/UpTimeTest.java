/*
 * Checks the plug-in end to end by loading it from target/classes through StandInServer and
 * collecting every message it sends into a list. Each call to run loads a new plug-in instance, so
 * its start-up code runs again and reads the config file as it then stands. clean deletes that
 * file before every test, and write seeds it with chosen values before the next load. The tests
 * cover default config writing, coloured message formatting, permission checks, time-zone display,
 * and a start time moved back by reflection.
 */
package de.zenvedor.uptime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.StandInServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Runs in target/ (see pom.xml), so the plug-in is target/classes and its config target/plugins.
class UpTimeTest {

    /**
     * The path is relative to the working directory, target/, so it names the same file the
     * plug-in writes.
     */
    static final File CFG = new File("plugins/xUpTime/config.yml");
    /**
     * Hours and minutes are 00 and seconds are 0 followed by one digit, because each command runs
     * within seconds of loading.
     */
    static final String UPTIME = "§9This server is running for §e00 §9hours §e00 §9minutes and §e0\\d §9seconds.";

    @BeforeEach
    void clean() {
        // Deleting the file makes the next load write the defaults again; a missing file is
        // ignored.
        CFG.delete();
    }

    static List<String> run(String permissions, String... lines) throws Exception {
        // Splitting "" gives a list holding one empty string, so the sender holds no real
        // permission.
        List<String> out = new ArrayList<>();
        StandInServer server = new StandInServer(List.of(permissions.split(" ")), out::add);
        JavaPlugin plugin = StandInServer.load(new File("classes"));
        for (String line : lines) {
            server.dispatch(plugin, line);
        }
        return out;
    }

    static void write(String yaml) throws Exception {
        CFG.getParentFile().mkdirs();
        Files.writeString(CFG.toPath(), yaml);
    }

    @Test
    void enableWritesConfigAndKeepsItsValues() throws Exception {
        // Passing no command lines only loads the plug-in, which writes the config file.
        run("");
        assertEquals("# Visit http://forum.example for help", Files.readAllLines(CFG.toPath()).get(0));
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(CFG);
        for (String key : List.of("Settings.TimeZone.Java", "Settings.TimeZone.Display", "Message.UpTime",
                "Message.Started", "Error.Usage", "Error.NoPermission")) {
            assertNotNull(cfg.getString(key), key);
        }
        assertEquals("GMT", cfg.getString("Settings.TimeZone.Java"));
        // Only Message.UpTime is set here; the next load must keep this value and fill in the
        // other keys.
        write("Message:\n  UpTime: '&aUp {h}:{m}:{s}'\n");
        // The placeholders come out zero-padded to two digits, as in 00:00:0 followed by one
        // digit, and the &a code becomes §a.
        assertTrue(run("xuptime.see", "/uptime").get(0).matches("§aUp 00:00:0\\d"));
        // This shows that rewriting the file on load did not replace the custom value with the
        // default.
        assertEquals("&aUp {h}:{m}:{s}", YamlConfiguration.loadConfiguration(CFG).getString("Message.UpTime"));
    }

    @Test
    void uptimeForSeeHoldersEvenWithStarted() throws Exception {
        // A holder of only xuptime.see gets the uptime message even for the started argument.
        List<String> out = run("xuptime.see", "/uptime", "/uptime started");
        assertEquals(2, out.size());
        out.forEach(m -> assertTrue(m.matches(UPTIME), m));
        out.clear();
        StandInServer server = new StandInServer(List.of("xuptime.see"), out::add);
        JavaPlugin plugin = StandInServer.load(new File("classes"));
        Field startTime = plugin.getClass().getDeclaredField("startTime");
        startTime.setAccessible(true);
        // Moving startTime back 25 hours shows that hours above 24 are not wrapped into days.
        startTime.setLong(plugin, System.currentTimeMillis() - 25 * 3600000L);
        server.dispatch(plugin, "/uptime");
        server.dispatch(plugin, "/uptime started");
        out.forEach(m -> assertTrue(m.matches(UPTIME.replace("00 §9hours", "25 §9hours")), m));
        assertEquals(2, out.size());
    }

    @Test
    void startTimeInJavaZoneNamedByDisplay() throws Exception {
        write("Settings:\n  TimeZone:\n    Java: Asia/Tokyo\n    Display: Tokyo\n");
        // before and after bracket the load, so the reported start instant must fall between them.
        long before = System.currentTimeMillis();
        List<String> out = run("xuptime.started", "/uptime", "/uptime started");
        long after = System.currentTimeMillis();
        // The pattern includes milliseconds, as the message does. Parsing in the Tokyo zone gives
        // the true instant only if the plug-in formatted in that zone; any other zone would shift
        // it by hours, outside the bracket.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        assertEquals(2, out.size());
        for (String m : out) {
            Matcher x = Pattern.compile("§9This server is running since §e(\\S+) §9at §e(\\S+) §9in the §eTokyo §9TimeZone")
                    .matcher(m);
            assertTrue(x.matches(), m);
            long t = sdf.parse(x.group(1) + " " + x.group(2)).getTime();
            assertTrue(before <= t && t <= after, m);
        }
    }

    @Test
    void versionAndHelpButNothingForOtherWords() throws Exception {
        String version = "§9This Server is running §exUpTime §9v§e1.0 §9by §eSampleDev";
        // "version" and "HELP" each give the version line, while "other" gives nothing, so exactly
        // two messages arrive.
        assertEquals(List.of(version, version), run("xuptime.see", "/uptime version", "/uptime HELP", "/uptime other"));
    }

    @Test
    void usageForTwoArguments() throws Exception {
        // Two arguments give the usage error even to a holder of xuptime.started.
        assertEquals(List.of("§cUsage: /uptime (started)"), run("xuptime.started", "/uptime a b"));
    }

    @Test
    void noPermission() throws Exception {
        // With no permissions the command only answers with the refusal.
        assertEquals(List.of("§cSorry, but you don't have permission to perform this action."), run("", "/uptime"));
    }
}
