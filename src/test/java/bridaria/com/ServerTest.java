package bridaria.com;

import bridaria.com.enums.DragonState;
import bridaria.com.managers.MessageManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import standin.StandinEntity;
import standin.StandinServer;

/**
 * Starts the stand-in server with the plug-in in a fresh plugins/ folder for each test.
 */
abstract class ServerTest {
    protected StandinServer server;
    protected StandinEntity.Human steve;

    @BeforeEach
    void startServer() throws Exception {
        // Deleted deepest first, so each folder is already empty when its turn comes.
        try (Stream<Path> files = Files.walk(new File("plugins").toPath())) {
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (IOException ignored) {
            // no plugins/ folder yet
        }
        // Static state survives between tests in the same JVM, so it is reset before the server
        // starts.
        DragonState.setState(DragonState.WAITING);
        MessageManager.warningShown = false;
        server = StandinServer.start(new File("."));
        // Steve joins with permissions. Players joined with false get the no-permission message.
        steve = server.join("Steve", true);
    }

    @AfterEach
    void stopServer() {
        // Ends a fight left running, so that its damage ranking does not carry over to the next test.
        run("cmd jdragon cancel");
        server.stop();
    }

    protected void run(String... lines) {
        for (String line : lines) {
            server.console(line);
        }
    }

    /**
     * The coloured lang.yml text as the plug-in sends it, for comparing with received messages.
     */
    protected static String lang(String path) {
        return Main.getInstance().getLang().getString(path, true);
    }

    /**
     * Gives spawn everything it checks: name, health 500, xp 3000, glow, and four crystal points
     * 10 blocks around 0,0 at y 70. Each point is taken from where Steve stands, so he is
     * teleported first.
     */
    protected void setUpDragon() {
        run("as Steve jdragon setup name Ender King", "as Steve jdragon setup health 500", "as Steve jdragon setup xp 3000",
                "as Steve jdragon setup glow true", "as Steve jdragon setup glowcolor GOLD");
        int[][] places = {{10, 70, 0}, {-10, 70, 0}, {0, 70, 10}, {0, 70, -10}};
        for (int i = 0; i < 4; i++) {
            run("tp Steve world_the_end " + places[i][0] + " " + places[i][1] + " " + places[i][2],
                    "as Steve jdragon setup crystals " + (i + 1));
        }
    }

    /** The default countdown of 10 seconds, then the 40 ticks before the respawn. */
    protected void spawnDragon() {
        run("as Steve jdragon spawn");
        // 200 ticks of countdown plus 45, which is 5 more than the 40 needed.
        server.tick(10 * 20 + 45);
    }
}
