package bridaria.com.managers;

import bridaria.com.Main;
import bridaria.com.data.DragonData;
import bridaria.com.enums.MessageType;
import bridaria.com.managers.Task.DailyTask;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Countdown before the crystals are placed. It runs on the main thread through the Bukkit
 * scheduler.
 */
public class SpawnTask {
    /**
     * Id of the running countdown, -1 when none runs; static so that cancel can stop it
     */
    private static int taskId = -1;
    private final DragonData dragonData;
    private final Main plugin;
    private int secondsLeft;

    public SpawnTask(DragonData dragonData, Main plugin) {
        this.dragonData = dragonData;
        this.plugin = plugin;
    }

    /**
     * inicia la cuenta atrás de dragon-data.spawning.countdown segundos; al llegar a cero coloca los
     * cristales e inicia la reaparición del dragón
     */
    public void starttimer() {
        // Read again on every start, so a reload changes the next countdown.
        secondsLeft = plugin.getConf().getInt("dragon-data.spawning.countdown");
        // First run at once (delay 0), then every 20 ticks, about one second.
        taskId = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // The warning goes out on the first run only. The flag is static, so every SpawnTask
            // shares it.
            if (!MessageManager.warningShown) {
                MessageManager messageManager = new MessageManager(dragonData, plugin);
                for (Player p : Bukkit.getOnlinePlayers()) {
                    messageManager.sendMessageType(p, MessageType.SPAWNING);
                }
                MessageManager.warningShown = true;
            }
            // Post-decrement, so a countdown of 10 is checked as 10, 9, ..., 0 and fires on the
            // eleventh run, 200 ticks after the first. A countdown of 0 or below fires on the
            // first run.
            if (secondsLeft-- <= 0) {
                DailyTask.spawnCrystals();
                // Reset so the next countdown warns again.
                MessageManager.warningShown = false;
                // Cancelling from inside the task stops further runs and puts taskId back to -1.
                cancelTimer();
            }
        }, 0L, 20L).getTaskId();
    }

    /**
     * detiene la cuenta atrás si hay una en marcha
     */
    public static void cancelTimer() {
        // -1 means nothing to cancel, so a second call does nothing.
        if (taskId != -1) {
            Bukkit.getScheduler().cancelTask(taskId);
            taskId = -1;
        }
    }
}
