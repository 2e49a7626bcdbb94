package bridaria.com.utils;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Archivo yml de la carpeta del plugin, copiado desde el jar la primera vez
 */
public class ConfigFile extends YamlConfiguration {
    /**
     * The file this config reads and saves; fixed at construction.
     */
    private final File file;

    public ConfigFile(JavaPlugin plugin, String name) {
        this.file = new File(plugin.getDataFolder(), name);
        // Only a missing file is copied from the jar, so edits made on disk are kept.
        if (!file.exists()) {
            plugin.saveResource(name, false);
        }
        reload();
    }

    /**
     * Vuelve a leer el archivo desde el disco
     */
    public void reload() {
        // A read or parse error is printed, not thrown, so startup and reload carry on.
        try {
            load(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guarda los cambios en su propio archivo
     */
    public void save() {
        try {
            save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param colorize true traduce los códigos de color & y los colores hex &#RRGGBB
     */
    public String getString(String path, boolean colorize) {
        String text = getString(path);
        // A missing path returns null without colouring instead of throwing.
        return colorize && text != null ? Utils.colorize(Utils.translateHexColorCodes(text)) : text;
    }
}
