/*
 * Checks startup, the setup command and reload on the test server. Startup must write the three
 * yml files into the plug-in folder, answer help for players and the console, deny players without
 * permission, and onDisable must end the timer thread. Setup values are checked one by one: only
 * valid ones are stored, and the stored results are read back from disk with a fresh
 * YamlConfiguration. Tab completion must follow permission, and reload must pick up a config file
 * edited on disk before the next spawn.
 */
package bridaria.com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class StartAndSetupTest extends ServerTest {
    private static YamlConfiguration file(String name) throws Exception {
        YamlConfiguration yaml = new YamlConfiguration();
        // Reads the file from disk, not the plug-in's in-memory config, so the assertions prove
        // the value was saved.
        yaml.load(new File("plugins/DragonFight/" + name));
        return yaml;
    }

    @Test
    void startWritesFilesAnswersHelpAndStopEndsTheTimer() throws InterruptedException {
        for (String name : List.of("config.yml", "lang.yml", "locations.yml")) {
            assertTrue(new File("plugins/DragonFight/" + name).isFile(), name);
        }
        // The console gets the console help both for help and for setup; the player without
        // permission is denied spawn.
        run("as Steve jdragon help", "cmd jdragon help", "cmd jdragon setup name X", "join Alex", "as Alex jdragon spawn");
        assertEquals(List.of(lang("MESSAGES.COMMANDS.HELP")), steve.messages);
        assertEquals(lang("MESSAGES.COMMANDS.NOPERMISSION"), server.player("Alex").messages.get(0));
        String consoleHelp = "[console] " + lang("MESSAGES.COMMANDS.CONSOLEHELP").split("\n")[0];
        // Two console help lines: one for cmd jdragon help and one for the console's setup
        // attempt.
        assertEquals(2, server.output.stream().filter(consoleHelp::equals).count());

        // java.util.Timer threads are named Timer-N by default, so each one must end within two
        // seconds once the timer is stopped.
        Main.getInstance().onDisable();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer")) {
                thread.join(2000);
                assertFalse(thread.isAlive(), thread.getName());
            }
        }
    }

    @Test
    void setupNameAndCrystalsAreStored() throws Exception {
        // Crystal 5 is out of range and answers with the setup help instead of storing anything.
        run("as Steve jdragon setup name Ender King", "tp Steve world_the_end 10.5 70 -3.2", "as Steve jdragon setup crystals 2",
                "as Steve jdragon setup crystals 5");
        assertEquals(List.of(lang("MESSAGES.COMMANDS.SETUP.NAME").replace("<value>", "Ender King"),
                lang("MESSAGES.COMMANDS.SETUP.CRYSTALS").replace("<number>", "2").replace("<x>", "11").replace("<y>", "70").replace("<z>", "-3"),
                lang("MESSAGES.COMMANDS.SETUP.HELP")), steve.messages);
        assertEquals("Ender King", file("config.yml").getString("dragon-data.name"));
        YamlConfiguration locations = file("locations.yml");
        assertEquals("world_the_end", locations.getString("Crystal-2.World"));
        assertEquals(List.of(10.5, 70.0, -3.2), List.of(locations.getDouble("Crystal-2.x"), locations.getDouble("Crystal-2.y"),
                locations.getDouble("Crystal-2.z")));
    }

    @Test
    void setupValuesAreCheckedThenStored() throws Exception {
        // Pairs of arguments and the expected answer: 5000 is over the health limit, 0 and abc are
        // invalid, +5 is not a number while -1 is an invalid value, and a lower-case colour is
        // accepted.
        String[][] cases = {
                {"health 600", "MESSAGES.COMMANDS.SETUP.HEALTH"}, {"health 5000", "MESSAGES.COMMANDS.PROBLEMSFOUND.MAXHEALTH"},
                {"health 0", "MESSAGES.COMMANDS.SETUP.INVALID_ARGUMENT"}, {"health abc", "MESSAGES.COMMANDS.SETUP.INVALID_ARGUMENT"},
                {"xp 3000", "MESSAGES.COMMANDS.SETUP.XP"}, {"xp +5", "MESSAGES.COMMANDS.SETUP.NOTNUMBER"},
                {"xp -1", "MESSAGES.COMMANDS.SETUP.INVALID_ARGUMENT"}, {"glow true", "MESSAGES.COMMANDS.SETUP.GLOWVALUE"},
                {"glow maybe", "MESSAGES.COMMANDS.SETUP.GLOWBOOLEAN"}, {"glowcolor dark_red", "MESSAGES.COMMANDS.SETUP.GLOWCOLOR"},
                {"glowcolor PINK", "MESSAGES.COMMANDS.SETUP.GLOW_INVALID_COLOR"}, {"name", "MESSAGES.COMMANDS.SETUP.HELP"}};
        for (String[] c : cases) {
            steve.messages.clear();
            run("as Steve jdragon setup " + c[0]);
            // Only the text before <value> is compared, because the rest depends on the value
            // given.
            assertTrue(steve.messages.get(0).startsWith(lang(c[1]).split("<value>")[0]), c[0] + ": " + steve.messages);
        }
        YamlConfiguration config = file("config.yml");
        // The later invalid health values did not overwrite 600.
        assertEquals(600, config.getInt("dragon-data.health"));
        assertEquals(3000, config.getInt("dragon-data.XP-drop"));
        assertTrue(config.getBoolean("dragon-data.glow"));
        // dark_red was stored upper case.
        assertEquals("DARK_RED", config.getString("dragon-data.glow-color"));
        steve.messages.clear();
        run("as Steve jdragon nonsense");
        // An unknown subcommand sends the view message, then the help.
        assertEquals(List.of(lang("MESSAGES.COMMANDS.VIEW"), lang("MESSAGES.COMMANDS.HELP")), steve.messages);
    }

    @Test
    void tabCompletesByPermission() {
        // A player with permission gets all five subcommands in alphabetical order.
        assertEquals(List.of("cancel", "help", "reload", "setup", "spawn"), server.tabComplete(steve, "jdragon "));
        assertEquals(List.of("glow", "glowcolor"), server.tabComplete(steve, "jdragon setup gl"));
        // Six chat colours start with DARK_.
        assertEquals(6, server.tabComplete(steve, "jdragon setup glowcolor DARK_").size());
        // A player without permission gets no suggestions.
        assertEquals(List.of(), server.tabComplete(server.join("Alex", false), "jdragon "));
    }

    @Test
    void reloadReadsChangedFiles() throws Exception {
        setUpDragon();
        Path config = new File("plugins/DragonFight/config.yml").toPath();
        // The file is edited directly on disk, so only a reread can show the new name.
        Files.writeString(config, Files.readString(config).replace("Ender King", "Night Wing"));
        run("cmd jdragon reload", "as Steve jdragon spawn");
        // One tick lets the countdown's first run send the warning, which must carry the new name.
        server.tick(1);
        assertTrue(server.output.contains("[console] " + lang("MESSAGES.COMMANDS.RELOAD")));
        assertTrue(steve.messages.get(steve.messages.size() - 1).contains("Night Wing"), steve.messages.toString());
    }
}
