// Stand-in server's console (not the product): starts the server in the working folder and reads console lines from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class Console {
    private Console() {
    }

    /** Ticks run in real time (20 a second) on this thread, which also runs each line in turn. */
    public static void main(String[] args) throws Exception {
        StandinServer server = StandinServer.start(new File("."));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line.replace("\r", ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        int waiting = 0;
        long next = System.currentTimeMillis();
        while (true) {
            String line;
            while (waiting == 0 && (line = lines.poll()) != null) {
                if (line.equals("stop")) {
                    server.stop();
                    return;
                }
                try {
                    waiting = line.isEmpty() ? 0 : server.console(line);
                } catch (RuntimeException e) {
                    System.out.println("[server] could not run '" + line + "': " + e);
                }
            }
            server.tick();
            waiting = Math.max(0, waiting - 1);
            next += 50;
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
    }
}
