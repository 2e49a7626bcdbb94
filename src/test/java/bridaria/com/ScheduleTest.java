/*
 * Checks the first run time that DailyTask and WeeklyTask compute from dragon-data.spawning.time,
 * the timed announcement, and the placeholder texts. firstRunFor writes a time relative to now
 * into the config, builds a task and reads its calInicio, so each case is a difference from the
 * current clock. The broadcast and placeholder tests move DailyTask.calInicio directly and
 * evaluate placeholders through the console.
 */
package bridaria.com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bridaria.com.enums.DragonState;
import bridaria.com.managers.Task.DailyTask;
import bridaria.com.managers.Task.WeeklyTask;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class ScheduleTest extends ServerTest {
    private static final long HOUR = 3_600_000L;
    private static final long DAY = 24 * HOUR;

    /** Sets dragon-data.spawning.time to now plus offset and returns how far ahead the task's first run is. */
    private long firstRunFor(long offset, String pattern, boolean weekly) {
        // The offset is in milliseconds, so it is scaled to nanoseconds; English upper-case day
        // names make weekly values such as 20:00:00 FRIDAY.
        String time = LocalDateTime.now().plusNanos(offset * 1_000_000).format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH)).toUpperCase();
        Main.getInstance().getConf().set("dragon-data.spawning.time", time);
        Calendar start = weekly ? new WeeklyTask(null, Main.getInstance()).calInicio : new DailyTask(null, Main.getInstance()).calInicio;
        return start.getTimeInMillis() - System.currentTimeMillis();
    }

    private static void assertAbout(long expected, long actual) {
        // The patterns drop milliseconds and the task is built a moment later, so up to about a
        // second of difference is allowed.
        assertTrue(Math.abs(expected - actual) < 2000, "expected about " + expected + " ms, was " + actual);
    }

    @Test
    void dailyStartIsTodayOrTomorrow() {
        assertAbout(HOUR, firstRunFor(HOUR, "HH:mm:ss", false));
        // A time one hour ago has already passed today, so the start rolls to tomorrow: 24 h - 1
        // h.
        assertAbout(DAY - HOUR, firstRunFor(-HOUR, "HH:mm:ss", false));
    }

    @Test
    void weeklyStartIsOnTheNamedDay() {
        assertAbout(2 * DAY, firstRunFor(2 * DAY, "HH:mm:ss EEEE", true));
        // The same weekday one hour ago has passed, so the start moves a full week ahead: 7 days -
        // 1 h.
        assertAbout(7 * DAY - HOUR, firstRunFor(-HOUR, "HH:mm:ss EEEE", true));
    }

    @Test
    void broadcastsAtAConfiguredSecondOncePerDay() {
        // With the start 30.5 s away, the remaining whole seconds are 30, a configured mark;
        // evaluating the placeholder twice within that second must still announce once.
        Main.getInstance().getConf().set("dragon-data.broadcast.time", "3600;30");
        DailyTask.calInicio.setTimeInMillis(System.currentTimeMillis() + 30_500);
        run("papi Steve %thedragon_time%", "papi Steve %thedragon_time%");
        server.tick(1);
        assertEquals(1, steve.messages.stream().filter(m -> m.contains("The dragon is coming")).count());

        // The start time passes and the countdown rolls on to the next day, which announces again.
        DailyTask.calInicio.setTimeInMillis(System.currentTimeMillis() - 500);
        run("papi Steve %thedragon_time%");
        DailyTask.calInicio.setTimeInMillis(System.currentTimeMillis() + 30_500);
        run("papi Steve %thedragon_time%");
        server.tick(1);
        assertEquals(2, steve.messages.stream().filter(m -> m.contains("The dragon is coming")).count());
    }

    @Test
    void placeholders() {
        // One hour plus 5.5 s prints as 1h5s: parts that are zero are left out, and the half
        // second is dropped.
        DailyTask.calInicio.setTimeInMillis(System.currentTimeMillis() + HOUR + 5_500);
        run("papi Steve %thedragon_time%|%thedragon_time:hours%|%thedragon_time:minutes%|%thedragon_state_active%"
                + "|%thedragon_dragon_state%|%thedragon_time_state%|%thedragon_nothing%");
        DragonState.setState(DragonState.SPAWNING);
        // While the dragon is spawning, the time placeholder shows the in-progress text and the
        // seconds part is empty.
        run("papi Steve %thedragon_time%|%thedragon_time:seconds%|%thedragon_state_active%|%thedragon_dragon_state%");
        int last = server.output.size() - 1;
        assertEquals("[Steve papi] 1h5s|1h||no|WAITING|DAILY|Unknown Placeholder", server.output.get(last - 1));
        assertEquals("[Steve papi] " + lang("MESSAGES.PLACEHOLDER.INPROGRESS") + "||yes|SPAWNING", server.output.get(last));
    }
}
