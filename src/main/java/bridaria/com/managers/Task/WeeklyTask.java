/*
 * Runs the dragon spawn once a week, on a configured weekday and clock time, and keeps the
 * countdown to it. The constructor fixes the next start in the shared calInicio. start gives this
 * task to a java.util.Timer, which fires it then and every seven days. run executes on the timer's
 * thread; it marks the state SPAWNING, then places four crystals and starts the End respawn
 * through the Bukkit scheduler. getTimeLeft is polled from outside; it announces the configured
 * seconds before the start and moves calInicio a week ahead once the start has passed. Every field
 * is static and shared by all instances.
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

public class WeeklyTask extends TimerTask {
	private static boolean isRunning = false;
	private static Main plugin;
	private static DragonData dragonData;

	public static Calendar calInicio;
	private static Timer timer;
	private static DragonBattle battle;

	public WeeklyTask(DragonData dragonData, Main plugin) {
		WeeklyTask.plugin = plugin;
		WeeklyTask.dragonData = dragonData;

		// Expects "HH:MM:SS DAY" with a single space, for example "18:30:00 FRIDAY". Without a day
		// part, timeParts[1] is out of range and the constructor throws.
		String time = Main.getInstance().getConf().getString("dragon-data.spawning.time");

    	String[] timeParts = time.split(" ");
        String[] timeValues = timeParts[0].split(":"); 
        
        calInicio = Calendar.getInstance();
        // Setting DAY_OF_WEEK picks that day within the current calendar week, which may be
        // earlier than today. Example: on a Saturday, FRIDAY 18:30:00 gives yesterday, so the
        // check below adds 7 days to reach next Friday.
        calInicio.set(Calendar.DAY_OF_WEEK, getDayOfWeekFromString(timeParts[1])); 
        calInicio.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeValues[0])); 
        calInicio.set(Calendar.MINUTE, Integer.parseInt(timeValues[1])); 
        calInicio.set(Calendar.SECOND, Integer.parseInt(timeValues[2])); 

	    if (Calendar.getInstance().after(calInicio)) {
	        calInicio.add(Calendar.DATE, 7);
	    }
	}
	
	/**
	 * Matches only upper-case English day names; anything else, lower case included, falls back to
	 * Sunday.
	 */
	private int getDayOfWeekFromString(String dayOfWeekString) {
	    switch (dayOfWeekString) {
	        case "SUNDAY":
	            return Calendar.SUNDAY;
	        case "MONDAY":
	            return Calendar.MONDAY;
	        case "TUESDAY":
	            return Calendar.TUESDAY;
	        case "WEDNESDAY":
	            return Calendar.WEDNESDAY;
	        case "THURSDAY":
	            return Calendar.THURSDAY;
	        case "FRIDAY":
	            return Calendar.FRIDAY;
	        case "SATURDAY":
	            return Calendar.SATURDAY;
	        default:
	            return Calendar.SUNDAY;
	    }
	}

	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		// Does nothing while a spawn is already spawning or in progress; the weekly period
		// continues regardless.
		if(!DragonState.isState(DragonState.SPAWNING) && !DragonState.isState(DragonState.INPROGRESS)) {
			
			DragonState.setState(DragonState.SPAWNING);
			
			// Each call queues its crystal on the server thread, because run executes on the
			// timer's thread.
			setCrystal(1);
			setCrystal(2);
			setCrystal(3);
			setCrystal(4);
			
			// Delayed 40 ticks, so it runs after the crystal tasks queued above. The world named
			// under Crystal-1.World must be loaded. A world that is not an End world gives a null
			// battle, and then no respawn starts.
			Bukkit.getScheduler().runTaskLater(Main.getInstance(), new Runnable() {
	            @Override
	            public void run() {
	            	String worldname = Main.getInstance().getLoc().getString("Crystal-1.World");
					World w = Bukkit.getServer().getWorld(worldname);
					WeeklyTask.battle = w.getEnderDragonBattle();
					if (WeeklyTask.battle != null) {
						WeeklyTask.battle.initiateRespawn();
					} 
	            }
	        }, 40);
		}
	}
	private static void setCrystal(Integer position) {
	    // The location is resolved before scheduling; the lightning is only a visual effect, and
	    // the crystal spawns without its bedrock base.
	    Location loc = DragonManager.getlocCrystal(position);
	    Bukkit.getScheduler().runTask(Main.getInstance(), new Runnable() {
	        @Override
	        public void run() {
	            loc.getWorld().strikeLightningEffect(loc);
	            EnderCrystal crystal = (EnderCrystal) loc.getWorld().spawnEntity(loc, EntityType.ENDER_CRYSTAL);
	            crystal.setShowingBottom(false);
	        }
	    });
	}
	public void start() {
		timer = new Timer();
		isRunning = true;
	    // The period is 604,800,000 ms, seven days, which still fits in an int. A TimerTask can be
	    // scheduled only once, so starting again after stop needs a new instance.
	    timer.schedule(this, calInicio.getTime(), 1000 * 60 * 60 * 24 * 7);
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
	    // Turns negative once the start passes, until getTimeLeft moves calInicio ahead.
	    long tiempoFaltante = calInicio.getTimeInMillis() - calAhora.getTimeInMillis();
		return tiempoFaltante;
	}
	
	public static int lastSecond = 0;
	public static Long getTimeLeft() {
		long tiempoFaltante = getTimeRemaining();
		String config = Main.getInstance().getConf().getString("dragon-data.broadcast.time");
		StringTokenizer tokenizer = new StringTokenizer(config, ";");
		// Whole seconds, truncated: 30,400 ms gives 30.
		int segundosFaltantes = (int) (tiempoFaltante / 1000);
		while (tokenizer.hasMoreTokens()) {
		    String token = tokenizer.nextToken();
		    int tiempoAEsperar = Integer.parseInt(token.trim());
			// A match with a configured value, such as 30 in "300;60;30", announces the spawn to
			// every online player on the server thread. lastSecond stops repeated calls in the
			// same second from announcing again.
			if (tiempoAEsperar == segundosFaltantes) {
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
		
		// Past the start time, the target moves one week ahead and the remaining time is computed
		// again; the next week's countdown announces its seconds again.
		if (tiempoFaltante <= 0) {
	        calInicio.add(Calendar.DATE, 7);
	        tiempoFaltante = calInicio.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
	        lastSecond = 0;
	    }
	    
		return tiempoFaltante;
	}
}
