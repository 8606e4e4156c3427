// Stand-in for Bukkit's FileConfigurationOptions: how YamlConfiguration.save writes the file.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {

    boolean copyDefaults, copyHeader;
    String header;

    public void copyDefaults(boolean value) {
        copyDefaults = value;
    }

    public void copyHeader(boolean value) {
        copyHeader = value;
    }

    public void header(String value) {
        header = value;
    }
}
