// Stand-in for Bukkit's YamlConfiguration: reads and writes the file with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration cfg = new YamlConfiguration();
        try {
            // Bukkit catches invalid YAML, logs it and returns an empty configuration; here
            // SnakeYAML's exception is not caught and reaches the caller.
            Map<String, Object> data = new Yaml().load(Files.readString(file.toPath()));
            if (data != null) {
                cfg.data = data;
            }
        } catch (IOException e) {
            // a missing file gives an empty configuration
        }
        return cfg;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void save(File file) throws IOException {
        if (options().copyDefaults) {
            for (Map.Entry<String, Object> entry : defaults.entrySet()) {
                Map<String, Object> section = data;
                String[] keys = entry.getKey().split("\\.");
                for (int i = 0; i < keys.length - 1; i++) {
                    section = (Map<String, Object>) section.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
                }
                section.putIfAbsent(keys[keys.length - 1], entry.getValue());
            }
        }
        String header = options().copyHeader && options().header != null
                ? "# " + options().header.replace("\n", "\n# ") + "\n" : "";
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), header + new Yaml(dump).dump(data));
    }
}
