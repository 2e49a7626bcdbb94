/*
 * Covers the spawn and cancel commands end to end. Spawning without setup lists one problem per
 * missing crystal and the missing name, and the state stays WAITING. After setup, the countdown
 * runs for 200 ticks and a second spawn request is refused. A little later, lightning strikes at
 * the four crystal places, the named dragon appears with its health in its name, and one hit
 * registers. The second test cancels once during the countdown and once during the fight, then
 * cancels with nothing running.
 */
package bridaria.com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bridaria.com.enums.DragonState;

import java.util.List;

import org.junit.jupiter.api.Test;
import standin.StandinEntity;

class SpawnTest extends ServerTest {
    private long count(List<String> lines, String line) {
        return lines.stream().filter(line::equals).count();
    }

    private long spawningWarnings(StandinEntity.Human player) {
        return player.messages.stream().filter(m -> m.contains("The dragon is coming")).count();
    }

    @Test
    void spawnListsProblemsThenSummonsTheConfiguredDragon() {
        run("as Steve jdragon spawn");
        for (int i = 1; i <= 4; i++) {
            // One problem line per crystal number, 1 to 4, with <number> filled in.
            assertTrue(steve.messages.contains(lang("MESSAGES.COMMANDS.PROBLEMSFOUND.CRYSTALS").replace("<number>", "" + i)));
        }
        assertTrue(steve.messages.contains(lang("MESSAGES.COMMANDS.PROBLEMSFOUND.NAME")));
        assertEquals(DragonState.WAITING, DragonState.getState());

        setUpDragon();
        StandinEntity.Human alex = server.join("Alex", false);
        run("as Steve jdragon spawn");
        server.tick(10 * 20);
        // After 200 ticks the countdown has not yet placed the first crystal.
        assertEquals(0, count(server.output, "[world_the_end] spawned ENDER_CRYSTAL at 10.0 70.0 0.0"));
        run("as Steve jdragon spawn");
        // A spawn during the countdown is refused with the in-progress message.
        assertTrue(steve.messages.contains(lang("MESSAGES.COMMANDS.INPROGRESS")));
        server.tick(45);
        // The countdown ran many times, yet the player who joined late got the warning once.
        assertEquals(1, spawningWarnings(alex));
        assertEquals(4, server.output.stream().filter(l -> l.startsWith("[world_the_end] lightning at")).count());
        assertEquals(1, count(server.output, "[world_the_end] spawned ENDER_DRAGON at 0.0 128.0 0.0"));
        assertTrue(alex.messages.get(alex.messages.size() - 1).endsWith("Ender King has risen!"));
        assertEquals(DragonState.INPROGRESS, DragonState.getState());

        run("hit Steve 20");
        server.tick(5);
        run("entities world_the_end");
        // After a 20 damage hit, the name shows 480 of 500.0, with the gold glow team and the
        // segmented boss bar.
        assertEquals("ENDER_DRAGON name=\u00a75Ender King \u00a7c480\u00a77/\u00a7c500.0 glowing=true team=GOLD at 0.0 128.0 0.0"
                + " health=480.0/500.0 bar=PURPLE/SEGMENTED_10/visible", server.output.get(server.output.size() - 1));
        // The hit counted, so the dragon's uuid metadata matches the plug-in's DragonData.
        assertEquals(1, steve.actionBars.size());
    }

    @Test
    void cancelStopsTheCountdownOrKillsTheDragon() {
        setUpDragon();
        run("as Steve jdragon spawn");
        server.tick(20);
        run("cmd jdragon cancel");
        // Cancelling 20 ticks into the countdown reports four explosions, as many as the
        // configured crystal places.
        assertEquals(4, server.output.stream().filter(l -> l.startsWith("[world_the_end] explosion at")).count());
        assertTrue(server.output.contains("[console] " + lang("MESSAGES.COMMANDS.CANCELPROGRESS")));
        assertEquals(DragonState.WAITING, DragonState.getState());
        server.tick(300);
        // 300 ticks later nothing spawned, so the countdown really stopped.
        assertEquals(0, server.output.stream().filter(l -> l.contains("spawned")).count());

        spawnDragon();
        // The second countdown warns again, so the once-only flag was cleared after the cancel.
        assertEquals(2, spawningWarnings(steve));
        assertEquals(DragonState.INPROGRESS, DragonState.getState());
        run("cmd jdragon cancel");
        // Cancelling during the fight kills the dragon, which sends the death message.
        assertTrue(steve.messages.stream().anyMatch(m -> m.endsWith("Ender King has been slain!")));
        assertEquals(DragonState.WAITING, DragonState.getState());
        run("as Steve jdragon cancel");
        // With nothing running, cancel answers with the no-progress message.
        assertEquals(lang("MESSAGES.COMMANDS.NOPROGRESS"), steve.messages.get(steve.messages.size() - 1));
    }
}
