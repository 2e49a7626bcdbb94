/*
 * Plug-in entry point that ties one shared DragonData to the command, the listener, the
 * placeholders and one schedule timer. onEnable sets the static instance, loads the three yml
 * files and copies config values into DragonData, then hands that same object to the command and
 * the listener. The placeholder expansion is registered only when PlaceholderAPI is loaded. reload
 * rereads the files and refreshes DragonData in place, but it leaves the timer type and the
 * running timer as they were; onDisable stops whichever timer was started.
 */
package bridaria.com;

import bridaria.com.commands.BossCommand;
import bridaria.com.data.DragonData;
import bridaria.com.enums.time.TimeType;
import bridaria.com.listener.DragonListener;
import bridaria.com.managers.Task.DailyTask;
import bridaria.com.managers.Task.WeeklyTask;
import bridaria.com.placeholders.JPlaceholderAPI;
import bridaria.com.utils.ConfigFile;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    private static Main instance;
    /**
     * Final and shared, so reload overwrites its fields instead of replacing it, and every holder
     * keeps seeing current values.
     */
    private final DragonData dragonData = new DragonData();
    private ConfigFile conf;
    private ConfigFile lang;
    private ConfigFile loc;
    private DailyTask dailyTask;
    private WeeklyTask weeklyTask;

    public static Main getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;
        // Each file is copied from the jar the first time, then read from the data folder.
        conf = new ConfigFile(this, "config.yml");
        lang = new ConfigFile(this, "lang.yml");
        loc = new ConfigFile(this, "locations.yml");
        loadDragonData();

        BossCommand bossCommand = new BossCommand(dragonData, this);
        // The command must be declared in the plug-in descriptor, otherwise getCommand returns
        // null here.
        getCommand("jdragon").setExecutor(bossCommand);
        getCommand("jdragon").setTabCompleter(bossCommand);
        getServer().getPluginManager().registerEvents(new DragonListener(dragonData, this), this);
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new JPlaceholderAPI(this).register();
        }

        // Only the timer of the configured type runs; the placeholders read the same type.
        TimeType.setTime(TimeType.valueOf(conf.getString("dragon-data.spawning.type").toUpperCase()));
        if (TimeType.getTime() == TimeType.DAILY) {
            dailyTask = new DailyTask(dragonData, this);
            dailyTask.start();
        } else {
            weeklyTask = new WeeklyTask(dragonData, this);
            weeklyTask.start();
        }
    }

    @Override
    public void onDisable() {
        // The Timer thread of the task would otherwise outlive the plug-in.
        if (dailyTask != null) {
            dailyTask.stop();
        }
        if (weeklyTask != null) {
            weeklyTask.stop();
        }
    }

    /**
     * Vuelve a leer los tres archivos y actualiza los datos del dragón
     */
    public void reload() {
        conf.reload();
        lang.reload();
        loc.reload();
        loadDragonData();
    }

    /**
     * The uuid is not touched, so a reload during a fight keeps the summoned dragon recognised.
     */
    private void loadDragonData() {
        dragonData.setName(conf.getString("dragon-data.name"));
        dragonData.setHealth(conf.getInt("dragon-data.health"));
        dragonData.setXpDrop(conf.getInt("dragon-data.XP-drop"));
        dragonData.setGlow(conf.getBoolean("dragon-data.glow"));
    }

    public ConfigFile getConf() {
        return conf;
    }

    public ConfigFile getLang() {
        return lang;
    }

    public ConfigFile getLoc() {
        return loc;
    }
}
