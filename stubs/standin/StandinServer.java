// Stand-in for a Minecraft server (not the product): runs the plug-in here, with the console's lines of README.md.
package standin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;
import org.yaml.snakeyaml.Yaml;

public class StandinServer implements Server, PluginManager, BukkitScheduler, ScoreboardManager, Scoreboard {
    /** Every line the server printed, for tests to read. */
    public final List<String> output = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, StandinWorld> worlds = new LinkedHashMap<>();
    private final Map<String, StandinEntity.Human> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<String, TeamImpl> teams = new HashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Plugin placeholderApi = new Plugin() {
    };
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[console] ", message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };
    private JavaPlugin plugin;
    private long currentTick;
    private int nextTaskId = 1;

    /** Writes spigot.yml into folder when it has none, then loads and enables the plug-in that plugin.yml names. */
    public static StandinServer start(File folder) throws Exception {
        StandinServer server = new StandinServer();
        Bukkit.setServer(server);
        server.worlds.put("world", new StandinWorld(server, "world", false));
        server.worlds.put("world_the_end", new StandinWorld(server, "world_the_end", true));
        File spigot = new File(folder, "spigot.yml");
        if (!spigot.exists()) {
            Files.writeString(spigot.toPath(), "settings:\n  attribute:\n    maxHealth:\n      max: 2048.0\n");
        }
        Map<String, Object> description;
        try (InputStream in = StandinServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        Map<?, ?> declared = (Map<?, ?>) description.get("commands");
        for (Map.Entry<?, ?> entry : declared.entrySet()) {
            Object usage = ((Map<?, ?>) entry.getValue()).get("usage");
            String name = entry.getKey().toString().toLowerCase();
            server.commands.put(name, new PluginCommand(name, usage == null ? "" : usage.toString()));
        }
        String name = description.get("name").toString();
        server.plugin = (JavaPlugin) Class.forName(description.get("main").toString()).getDeclaredConstructor().newInstance();
        server.plugin.init(server, new File(folder, "plugins/" + name), server.commands);
        server.plugin.onEnable();
        server.print("[server] enabled " + name);
        return server;
    }

    public void stop() {
        plugin.onDisable();
        print("[server] stopped");
    }

    void print(String line) {
        System.out.println(line);
        output.add(line);
    }

    void print(String prefix, String text) {
        for (String line : text.split("\n")) {
            print(prefix + line);
        }
    }

    public StandinEntity.Human player(String name) {
        return players.get(name);
    }

    public StandinEntity.Human join(String name, boolean op) {
        StandinEntity.Human player = new StandinEntity.Human(this, name, op, new Location(worlds.get("world"), 0, 64, 0));
        players.put(name, player);
        print("[server] " + name + " joined" + (op ? " (op)" : ""));
        return player;
    }

    /** Runs one console line (see README.md); returns how many ticks to wait before the next one. */
    public int console(String line) {
        String[] words = line.split(" ", 3);
        StandinEntity.Human player = words.length > 1 ? players.get(words[1]) : null;
        switch (words[0]) {
            case "join":
                join(words[1], words.length > 2 && words[2].equals("op"));
                break;
            case "cmd":
                dispatchCommand(console, line.substring(4));
                break;
            case "wait":
                return Integer.parseInt(words[1]);
            case "entities":
                worlds.get(words[1]).entities.forEach(entity -> print(entity.describe()));
                break;
            default:
                if (player == null || words.length < 3) {
                    print("[server] unknown line or player: " + line);
                } else if (words[0].equals("as")) {
                    player.performCommand(words[2]);
                } else if (words[0].equals("tab")) {
                    print("[" + player.getName() + " tab] " + String.join(", ", tabComplete(player, words[2])));
                } else if (words[0].equals("papi")) {
                    print("[" + player.getName() + " papi] " + PlaceholderAPI.setPlaceholders(player, words[2]));
                } else if (words[0].equals("tp")) {
                    String[] p = words[2].split(" ");
                    player.location = new Location(worlds.get(p[0]), Double.parseDouble(p[1]), Double.parseDouble(p[2]), Double.parseDouble(p[3]));
                } else if (words[0].equals("hit") || words[0].equals("shoot")) {
                    strike(player, Double.parseDouble(words[2]), words[0].equals("shoot"));
                } else {
                    print("[server] unknown line: " + line);
                }
        }
        return 0;
    }

    /** The event first, then the damage, as a real server does; an arrow is shot by the player. */
    private void strike(StandinEntity.Human player, double damage, boolean arrow) {
        Collection<EnderDragon> dragons = worlds.get("world_the_end").getEntitiesByClass(EnderDragon.class);
        if (dragons.isEmpty()) {
            print("[server] no ender dragon in world_the_end");
            return;
        }
        StandinEntity.Living dragon = (StandinEntity.Living) dragons.iterator().next();
        Entity damager = arrow ? new StandinEntity.Arrow(player) : player;
        callEvent(new EntityDamageByEntityEvent(damager, dragon, damage));
        // The event's cancelled state and damage are never read back, so the dragon always loses
        // the full damage, even when a handler cancels the event; a real server applies no damage
        // for a cancelled event.
        dragon.setHealth(Math.max(0, dragon.getHealth() - damage));
    }

    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || command.getTabCompleter() == null) {
            return List.of();
        }
        return command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || command.getExecutor() == null) {
            print("[server] unknown command: " + commandLine);
            return false;
        }
        try {
            if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))
                    && !command.getUsage().isEmpty()) {
                sender.sendMessage(command.getUsage().replace("<command>", words[0]));
            }
        } catch (RuntimeException e) {
            print("[server] unhandled exception executing '" + commandLine + "': " + e);
        }
        return true;
    }

    /** Calls each @EventHandler method whose parameter accepts the event; a handler's failure is logged, as a real server does. */
    public void callEvent(Event event) {
        for (Listener listener : new ArrayList<>(listeners)) {
            for (Method method : listener.getClass().getMethods()) {
                // Handler priority and ignoreCancelled are ignored here, handlers run in
                // reflection order, and only public methods are found; Bukkit orders handlers by
                // priority and also registers non-public handler methods.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (InvocationTargetException | IllegalAccessException e) {
                        print("[server] could not pass " + event.getClass().getSimpleName() + ": " + (e.getCause() == null ? e : e.getCause()));
                    }
                }
            }
        }
    }

    /** One tick: runs the tasks that are due, in the order they were scheduled. */
    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            for (Task task : tasks) {
                if (task.next <= currentTick) {
                    due.add(task);
                }
            }
        }
        for (Task task : due) {
            synchronized (this) {
                if (!tasks.contains(task)) {
                    continue;
                }
                if (task.period > 0) {
                    task.next += task.period;
                } else {
                    tasks.remove(task);
                }
            }
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                print("[server] task " + task.id + " failed: " + e);
            }
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Logger getLogger() {
        return Logger.getLogger("Minecraft");
    }

    @Override
    public ScoreboardManager getScoreboardManager() {
        return this;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public Plugin getPlugin(String name) {
        // Only PlaceholderAPI is known, so any other name gives null here, including the plug-in
        // this server loaded, unlike Bukkit, which returns any loaded plug-in by its name.
        return name.equals("PlaceholderAPI") ? placeholderApi : null;
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        listeners.add(listener);
    }

    @Override
    public BukkitTask runTask(Plugin owner, Runnable task) {
        return runTaskTimer(owner, task, 0, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin owner, Runnable task, long delay) {
        return runTaskTimer(owner, task, delay, 0);
    }

    @Override
    public synchronized BukkitTask runTaskTimer(Plugin owner, Runnable runnable, long delay, long period) {
        Task task = new Task(nextTaskId++, runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    @Override
    public synchronized void cancelTask(int taskId) {
        tasks.removeIf(task -> task.id == taskId);
    }

    @Override
    public Scoreboard getMainScoreboard() {
        return this;
    }

    @Override
    public Team getTeam(String teamName) {
        return teams.get(teamName);
    }

    @Override
    public Team registerNewTeam(String name) {
        TeamImpl team = new TeamImpl();
        // A name already in use silently replaces the old team here, whereas Bukkit's
        // registerNewTeam throws IllegalArgumentException.
        teams.put(name, team);
        return team;
    }

    /** The colour name of the team that holds entry, or null. */
    String teamColor(String entry) {
        for (TeamImpl team : teams.values()) {
            if (team.entries.contains(entry)) {
                return team.color.name();
            }
        }
        return null;
    }

    private static final class Task implements BukkitTask {
        private final int id;
        private final Runnable runnable;
        private final long period;
        private long next;

        private Task(int id, Runnable runnable, long next, long period) {
            this.id = id;
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public int getTaskId() {
            return id;
        }
    }

    private static final class TeamImpl implements Team {
        private final List<String> entries = new ArrayList<>();
        private ChatColor color;

        @Override
        public void setColor(ChatColor color) {
            this.color = color;
        }

        @Override
        public void addEntry(String entry) {
            // The entry is not removed from other teams as Bukkit does, so it can sit in several
            // teams at once, and teamColor then reports whichever the hash map yields first.
            entries.add(entry);
        }
    }
}
