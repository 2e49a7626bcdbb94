/*
 * Runs the dragon spawn once a day at a configured clock time and keeps the countdown to it. The
 * constructor fixes the next start in the shared calInicio. start hands this task to a
 * java.util.Timer, which fires it then and every 24 hours. run executes on the timer's thread, so
 * it marks the state SPAWNING and places the crystals through the Bukkit scheduler, which makes
 * the world changes on the server thread. getTimeLeft is polled from outside; it announces the
 * configured seconds before the start and moves calInicio a day ahead once the start has passed.
 * Every field is static, so the latest instance's settings are what every caller sees.
 */
package bridaria.com.managers.Task;

import bridaria.com.Main;
import bridaria.com.data.DragonData;
import bridaria.com.enums.DragonState;
import bridaria.com.enums.MessageType;
import bridaria.com.managers.DragonManager;
import bridaria.com.managers.MessageManager;

import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.boss.DragonBattle;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public class DailyTask extends TimerTask {
    private static boolean isRunning = false;
	
	public static Calendar calInicio;
	private static Main plugin;
	private static DragonData dragonData;
	private static Timer timer;
	public static DragonBattle battle;
	
	public DailyTask(DragonData dragonData, Main plugin) {
	    DailyTask.plugin = plugin;
	    DailyTask.dragonData = dragonData;
	    
	    // Expects "HH:MM:SS", for example "20:00:00"; fewer than three parts, or a part that is
	    // not a number, throws here.
	    String timeString = Main.getInstance().getConf().getString("dragon-data.spawning.time");
	    
	    String[] parts = timeString.split(":");
	    String hora = parts[0];
	    String minuto = parts[1];
	    String segundo = parts[2];
	    
	    // Starts from the current instant, so the date comes from today. Example: 20:00:00
	    // configured at 21:30 gives 20:00 today, which has passed, so the check below moves it to
	    // tomorrow.
	    calInicio = Calendar.getInstance();
	    calInicio.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hora));
	    calInicio.set(Calendar.MINUTE, Integer.parseInt(minuto));
	    calInicio.set(Calendar.SECOND, Integer.parseInt(segundo));
	    
	    if (Calendar.getInstance().after(calInicio)) {
	        calInicio.add(Calendar.DATE, 1);
	    }
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		// Skips the spawn while one is already spawning or in progress; the timer keeps its
		// 24-hour period either way.
		if(!DragonState.isState(DragonState.SPAWNING) && !DragonState.isState(DragonState.INPROGRESS)) {
			
			DragonState.setState(DragonState.SPAWNING);

			spawnCrystals();
		}
	}

	/**
	 * Places the four crystals with lightning and starts the End's respawn; also used by the
	 * spawn command's countdown.
	 */
	public static void spawnCrystals() {
		setCrystal(1);
		setCrystal(2);
		setCrystal(3);
		setCrystal(4);
		
		// Runs 40 ticks after the crystal tasks, which the scheduler runs on the next tick.
		// getEnderDragonBattle gives null outside an End world, and then no respawn starts.
		Bukkit.getScheduler().runTaskLater(Main.getInstance(), new Runnable() {
            @Override
            public void run() {
            	String worldname = Main.getInstance().getLoc().getString("Crystal-1.World");
				World w = Bukkit.getServer().getWorld(worldname);
				DailyTask.battle = w.getEnderDragonBattle();
				if (DailyTask.battle != null) {
					DailyTask.battle.initiateRespawn();
				} 
            }
        }, 40);
	}
	private static void setCrystal(Integer position) {
	    // The location is looked up on the calling thread; only the lightning and the spawn run on
	    // the server thread.
	    Location loc = DragonManager.getlocCrystal(position);
	    Bukkit.getScheduler().runTask(Main.getInstance(), new Runnable() {
	        @Override
	        public void run() {
	            // Only the visual lightning effect, with no damage or fire.
	            loc.getWorld().strikeLightningEffect(loc);
	            EnderCrystal crystal = (EnderCrystal) loc.getWorld().spawnEntity(loc, EntityType.ENDER_CRYSTAL);
	            crystal.setShowingBottom(false);
	        }
	    });
	}
	
	public void start() {
		timer = new Timer();
		isRunning = true;
	    // A TimerTask can be scheduled only once, so starting again after stop needs a new
	    // instance. The period is 86,400,000 ms, one day.
	    timer.schedule(this, calInicio.getTime(), 1000 * 60 * 60 * 24);
	}
	
	public void stop() {
		if(isRunning) {
			timer.cancel();
			isRunning = false;
		}
	}
	
	public boolean isRunning() {
		return isRunning;
	}
	
	public static long getTimeRemaining() {
	    Calendar calAhora = Calendar.getInstance();
	    // Negative once the start time has passed, until getTimeLeft moves calInicio ahead.
	    long tiempoFaltante = calInicio.getTimeInMillis() - calAhora.getTimeInMillis();
		return tiempoFaltante;
	}
	
	public static int lastSecond = 0;
	public static Long getTimeLeft() {
		long tiempoFaltante = getTimeRemaining();
		String config = Main.getInstance().getConf().getString("dragon-data.broadcast.time");
		StringTokenizer tokenizer = new StringTokenizer(config, ";");
		// Truncates to whole seconds: 60,999 ms gives 60 and 59,999 ms gives 59.
		int segundosFaltantes = (int) (tiempoFaltante / 1000);
		// Each token is a number of seconds, as in "60;30;10". StringTokenizer skips empty tokens,
		// and a token that is not a number throws.
		while (tokenizer.hasMoreTokens()) {
		    String token = tokenizer.nextToken();
		    int tiempoAEsperar = Integer.parseInt(token.trim());
			if (tiempoAEsperar == segundosFaltantes) {
				// lastSecond keeps repeated calls within the same second from announcing twice.
				if (segundosFaltantes != lastSecond) {
					Bukkit.getScheduler().runTask(Main.getInstance(), new Runnable() {
						public void run() {
							MessageManager messageManager = new MessageManager(dragonData, plugin);
							for (Player p : Bukkit.getOnlinePlayers()) {
								messageManager.sendMessageType(p, MessageType.SPAWNING);
							}
						}
					});
					lastSecond = segundosFaltantes;
				}
			}
		}

		// Keeps the countdown ahead of now, so after the start time it shows the next day's time;
		// the next day's countdown announces its seconds again.
		if (tiempoFaltante <= 0) {
	        calInicio.add(Calendar.DATE, 1);
	        tiempoFaltante = calInicio.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
	        lastSecond = 0;
	    }
		
		return tiempoFaltante;
	}
}
