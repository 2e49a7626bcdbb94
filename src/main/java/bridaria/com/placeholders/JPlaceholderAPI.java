/*
 * Serves the plugin's dragon placeholders to PlaceholderAPI under the identifier "thedragon", so a
 * placeholder such as %thedragon_time% reaches onPlaceholderRequest as "time". "time" and
 * "state_active" are answered directly; the rest go through a map of suppliers built in the
 * constructor. Countdown values come from the getTimeLeft of either the daily or the weekly task,
 * chosen by TimeType. So each request also drives that task's announcements, and it moves the
 * task's target ahead once the target has passed.
 */
package bridaria.com.placeholders;

import bridaria.com.Main;
import bridaria.com.enums.DragonState;
import bridaria.com.enums.time.Time;
import bridaria.com.enums.time.TimeType;
import bridaria.com.managers.Task.DailyTask;
import bridaria.com.managers.Task.WeeklyTask;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public class JPlaceholderAPI extends PlaceholderExpansion {
	private Main plugin;
	/**
	 * Keys are the text after the identifier's underscore; each supplier computes its value when
	 * the placeholder is requested.
	 */
	private Map<String, Supplier<String>> placeholders = new HashMap<>();
	
	public JPlaceholderAPI(Main plugin) {
		this.plugin = plugin;
        placeholders.put("dragon_state", () -> DragonState.getState().toString());
        placeholders.put("time_state", () -> TimeType.getTime().toString());
        placeholders.put("time:days", () -> getTimeLeftFormatted(Time.DAYS));
        placeholders.put("time:hours", () -> getTimeLeftFormatted(Time.HOURS));
        placeholders.put("time:minutes", () -> getTimeLeftFormatted(Time.MINUTES));
        placeholders.put("time:seconds", () -> getTimeLeftFormatted(Time.SECONDS));
	}
	
	private String getTimeLeftFormatted(Time time) {
	    String tiempoRestante;
	    // Outside the WAITING state, every countdown part is empty.
	    if (DragonState.getState() == DragonState.WAITING) {
	        // Calling getTimeLeft may broadcast a spawning message and roll the start forward as a
	        // side effect.
	        long timeLeft = TimeType.getTime() == TimeType.DAILY ? DailyTask.getTimeLeft() : WeeklyTask.getTimeLeft();
	        switch (time) {
	            case DAYS:
	                tiempoRestante = getDaysLeft(timeLeft);
	                break;
	            case HOURS:
	                tiempoRestante = getHoursLeft(timeLeft);
	                break;
	            case MINUTES:
	                tiempoRestante = getMinutesLeft(timeLeft);
	                break;
	            case SECONDS:
	                tiempoRestante = getSecondsLeft(timeLeft);
	                break;
	            default:
	                tiempoRestante = "";
	                break;
	        }
	    } else {
	        tiempoRestante = "";
	    }
	    return tiempoRestante;
	}

    
	/**
	 * Keeps the expansion registered when PlaceholderAPI reloads.
	 */
	public boolean persist() {
        return true;
    }
  
    public boolean canRegister() {
    	return true;
    }
  
    public String getIdentifier() {
    	return "thedragon";
    }
  
    public String getAuthor() {
    	return "DragonDev";
    }
  
    public String getVersion() {
    	return "1.0";
    }
    
    public String onPlaceholderRequest(Player player, String identifier) {
    	// Without a player there is no value, even for placeholders that do not depend on one.
    	if (player == null) {
			return "";
		}


		if (identifier.equals("time")) {
			String tiempoRestante;
			if (DragonState.getState() == DragonState.WAITING) {
			tiempoRestante = (TimeType.getTime() == TimeType.DAILY ? getTimeLeftFormatted(DailyTask.getTimeLeft()) : getTimeLeftFormatted(WeeklyTask.getTimeLeft()));
			} else {
				tiempoRestante = Main.getInstance().getLang().getString("MESSAGES.PLACEHOLDER.INPROGRESS", true);
			}
			return tiempoRestante;
		}
		if (identifier.equals("state_active")) {
			// Any state other than WAITING counts as active.
			return (DragonState.getState() == DragonState.WAITING ? "no" : "yes");
		}
		
		Supplier<String> supplier = placeholders.get(identifier);
	    if (supplier != null) {
	        return supplier.get();
	    }
	    
		return "Unknown Placeholder";
    }
	
	public static String getDaysLeft(long tiempoFaltante) {
	    // Whole days only; the hour, minute and second parts take the remainder modulo their own
	    // unit.
	    long dias = tiempoFaltante / (1000 * 60 * 60 * 24);
	    String days = Main.getInstance().getLang().getString("MESSAGES.PLACEHOLDER.DAYS", true);
	    return dias > 0 ? String.format("%d%s", dias, days) : "";
	}

	public static String getHoursLeft(long tiempoFaltante) {
	    long horas = (tiempoFaltante / (1000 * 60 * 60)) % 24;
	    String hours = Main.getInstance().getLang().getString("MESSAGES.PLACEHOLDER.HOURS", true);
	    return horas > 0 ? String.format("%d%s", horas, hours) : "";
	}

	public static String getMinutesLeft(long tiempoFaltante) {
	    long minutos = (tiempoFaltante / (1000 * 60)) % 60;
	    String min = Main.getInstance().getLang().getString("MESSAGES.PLACEHOLDER.MINUTES", true);
	    return minutos > 0 ? String.format("%d%s", minutos, min) : "";
	}

	public static String getSecondsLeft(long tiempoFaltante) {
	    long segundos = (tiempoFaltante / 1000) % 60;
	    String seg = Main.getInstance().getLang().getString("MESSAGES.PLACEHOLDER.SECONDS", true);
	    return segundos > 0 ? String.format("%d%s", segundos, seg) : "";
	}

	public static String getTimeLeftFormatted(long tiempoFaltante) {
	    // Concatenates the non-zero parts, each followed by its language suffix. Example:
	    // 93,784,000 ms gives 1, 2, 3 and 4 for days, hours, minutes and seconds. A zero part is
	    // left out, so 3,600,000 ms shows only the hour part, and 0 or a negative value gives an
	    // empty string.
	    return getDaysLeft(tiempoFaltante) + getHoursLeft(tiempoFaltante) + getMinutesLeft(tiempoFaltante) + getSecondsLeft(tiempoFaltante);
	}

}
