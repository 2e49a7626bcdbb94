/*
 * Handles the jdragon command and its tab completion for both players and the console. onCommand
 * branches first on whether the sender is a player, then on the first argument: spawn and cancel
 * drive the shared DragonState and SpawnTask, while the player-only setup subcommands write values
 * into the plugin's config or location file and save them at once. Name, health, XP and glow also
 * update the in-memory DragonData. Before a spawn, checkCrystals validates the stored crystal
 * worlds, health and name, and isMaxHealthLessThan compares a health value with the cap read from
 * spigot.yml. onTabComplete offers only the words the sender has permission for, filtered by the
 * word being typed.
 */
package bridaria.com.commands;

import bridaria.com.Main;
import bridaria.com.data.DragonData;
import bridaria.com.enums.DragonState;
import bridaria.com.managers.DragonManager;
import bridaria.com.managers.MessageManager;
import bridaria.com.managers.SpawnTask;
import bridaria.com.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;
import org.jetbrains.annotations.NotNull;
import org.yaml.snakeyaml.Yaml;

import static bridaria.com.enums.DragonState.INPROGRESS;
import static bridaria.com.enums.DragonState.SPAWNING;

/**
 * Registered as both executor and tab completer, so command handling and suggestions share the
 * same plugin and dragon data.
 */
public class BossCommand implements CommandExecutor, TabCompleter {
    /**
     * Gives access to the config, location and language files, plus reload.
     */
    private final Main plugin;
    /**
     * Shared dragon settings object; the same instance is passed to SpawnTask and DragonManager,
     * so setup changes here are seen by the next spawn.
     */
    private final DragonData dragonData;

    public BossCommand(DragonData dragonData, Main plugin) {
        this.plugin = plugin;
        this.dragonData = dragonData;
    }

    /**
     * Returns false only when no arguments are given, so the server also prints the command's
     * usage; every other path returns true after sending its own messages.
     */
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String[] args) {

        // Player commands
        if (sender instanceof Player) {
            // Only the player branch can reach setup, because setlocCrystal needs the player's
            // current location.
            Player player = (Player) sender;

            // No args? Show the help
            if (args.length < 1) {
                Utils.sendMessage(sender, "MESSAGES.COMMANDS.VIEW");
                // Help command
                if (Utils.hasPermission(sender, "thedragon.help")) {
                    Utils.sendMessage(sender, "MESSAGES.COMMANDS.HELP");
                }
                // Returning false here, after the help text, also makes the server show the
                // registered usage line.
                return false;
            }

            // Lower-casing the subcommand makes "SPAWN" and "Spawn" behave like "spawn".
            switch (args[0].toLowerCase()) {

                //Spawn command
                case "spawn":
                    if (Utils.hasPermission(sender, "thedragon.spawn")) {
                        // checkCrystals returns true when it found problems; it has already listed
                        // each one, so the command simply stops without spawning.
                        if (checkCrystals(sender)) return true;
                        if (!DragonState.isState(SPAWNING) && !DragonState.isState(INPROGRESS)) {
                            // The state is set to SPAWNING before the timer starts, so a second
                            // spawn issued while the timer runs is refused with the INPROGRESS
                            // message.
                            DragonState.setState(SPAWNING);
                            SpawnTask spawnTask = new SpawnTask(dragonData, plugin);
                            spawnTask.starttimer();
                        } else {
                            Utils.sendMessage(sender, "MESSAGES.COMMANDS.INPROGRESS");
                        }
                    }
                    break;

                //Cancel command
                case "cancel":
                    if (Utils.hasPermission(sender, "thedragon.cancel")) {
                        // Cancel only acts while a spawn is counting down or a fight is running;
                        // otherwise NOPROGRESS is sent and nothing is touched.
                        if (DragonState.isState(SPAWNING) || (DragonState.isState(INPROGRESS))) {
                            SpawnTask.cancelTimer();
                            DragonManager.DestroyCrystals();
                            DragonManager.killDragonByUUID(dragonData);
                            // Clearing this static flag lets MessageManager show its warning again
                            // on the next spawn.
                            MessageManager.warningShown = false;
                            Utils.sendMessage(sender, "MESSAGES.COMMANDS.CANCELPROGRESS");
                        } else {
                            Utils.sendMessage(sender, "MESSAGES.COMMANDS.NOPROGRESS");
                        }
                    }
                    break;

                //Help command
                case "help":
                    if (Utils.hasPermission(sender, "thedragon.help")) {
                        Utils.sendMessage(sender, "MESSAGES.COMMANDS.HELP");
                    }
                    break;

                //Reload command
                case "reload":
                    if (Utils.hasPermission(sender, "thedragon.reload")) {
                        plugin.reload();
                        Utils.sendMessage(sender, "MESSAGES.COMMANDS.RELOAD");
                    }
                    break;

                case "setup":
                    if (Utils.hasPermission(sender, "thedragon.setup")) {
                        // Every setup subcommand reads args[2], so at least three words are
                        // needed; "/jdragon setup name" alone only gets the setup help.
                        if (args.length < 3) {
                            Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.HELP");
                            break;
                        }

                        // Only health, xp, glow and glowcolor check a sub-permission below; name
                        // and crystals need only thedragon.setup.
                        switch (args[1].toLowerCase()) {
                            //Setup name
                            case "name":
                                // Joins everything after "name" with single spaces, so "setup name
                                // Red Fire Drake" stores "Red Fire Drake".
                                String dragonName = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
                                dragonData.setName(dragonName);
                                // The value is written to both DragonData and the config, and the
                                // config is saved so the name survives a reload.
                                plugin.getConf().set("dragon-data.name", dragonName);
                                plugin.getConf().save();
                                Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.NAME", dragonName);
                                break;

                            //Setup crystals
                            case "crystals":
                                // Only the exact words 1 to 4 are accepted; any other third word,
                                // such as 5, shows the setup help instead.
                                switch (args[2].toLowerCase()) {
                                    case "1":
                                        setlocCrystal(player, "1");
                                        break;
                                    case "2":
                                        setlocCrystal(player, "2");
                                        break;
                                    case "3":
                                        setlocCrystal(player, "3");
                                        break;
                                    case "4":
                                        setlocCrystal(player, "4");
                                        break;

                                    default:
                                        Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.HELP");
                                        break;
                                }
                                break;

                            //Setup health
                            case "health":
                                if (Utils.hasPermission(player, "thedragon.setup.health")) {
                                    try {
                                        // Decimal or non-numeric input such as "2048.5" throws
                                        // here and is answered by the catch with INVALID_ARGUMENT.
                                        int health = Integer.parseInt(args[2]);
                                        if (health <= 0) {
                                            Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.INVALID_ARGUMENT");
                                            return true;
                                        } else if (isMaxHealthLessThan("spigot.yml", Double.valueOf(args[2]))) {
                                            sender.sendMessage(plugin.getLang().getString("MESSAGES.COMMANDS.PROBLEMSFOUND.MAXHEALTH", true));
                                            return true;
                                        }
                                        dragonData.setHealth(health);
                                        plugin.getConf().set("dragon-data.health", health);
                                        plugin.getConf().save();
                                        Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.HEALTH", String.valueOf(health));

                                    } catch (NumberFormatException e) {
                                        Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.INVALID_ARGUMENT");
                                        return true;
                                    }
                                }
                                break;

                            //Setup XP
                            case "xp":
                                if (Utils.hasPermission(player, "thedragon.setup.xp")) {
                                    try {
                                        // parseInt accepts a leading sign, so "+5" parses to 5 and
                                        // passes the <= 0 test.
                                        int XP = Integer.parseInt(args[2]);
                                        if (XP <= 0) {
                                            Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.INVALID_ARGUMENT");
                                            return true;
                                        }
                                        // isNumber returns true for anything that is not plain
                                        // digits, so "+5" is refused here with NOTNUMBER even
                                        // though it parsed.
                                        if (isNumber(player, args[2]))
                                            return true;

                                        dragonData.setXpDrop(Integer.parseInt(args[2]));
                                        plugin.getConf().set("dragon-data.XP-drop", Integer.valueOf(args[2]));
                                        plugin.getConf().save();
                                        // The value passed to the message is a Long; args[2] is
                                        // re-parsed each time, which cannot fail after the checks
                                        // above.
                                        Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.XP", Long.valueOf(args[2]));

                                    } catch (NumberFormatException e) {
                                        Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.INVALID_ARGUMENT");
                                        return true;
                                    }
                                }
                                break;

                            //Setup Glow Effect
                            case "glow":
                                if (Utils.hasPermission(player, "thedragon.setup.glow")) {
                                    String argumento = args[2];
                                    boolean valorBooleano;
                                    // isBoolean accepts only "true" or "false" in any letter case,
                                    // so "yes" or "1" get the GLOWBOOLEAN message.
                                    if (!isBoolean(argumento)) {
                                        Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.GLOWBOOLEAN");
                                        return true;
                                    }
                                    try {
                                        // After isBoolean passed, parseBoolean maps "TRUE" or
                                        // "true" to true and "false" in any case to false.
                                        valorBooleano = Boolean.parseBoolean(argumento);
                                    } catch (IllegalArgumentException e) {
                                        Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.GLOWBOOLEAN");
                                        return true;
                                    }
                                    // Ahora tienes el valor booleano almacenado en la variable 'valorBooleano'
                                    dragonData.setGlow(valorBooleano);
                                    Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.GLOWVALUE", valorBooleano);
                                    plugin.getConf().set("dragon-data.glow", valorBooleano);
                                    plugin.getConf().save();
                                }
                                break;

                            //Setup Glow Color
                            case "glowcolor":
                                if (Utils.hasPermission(player, "thedragon.setup.glowcolor")) {
                                    String[] chatColors = {
                                            "AQUA", "BLACK", "BLUE", "GRAY", "GREEN", "GOLD",
                                            "RED", "WHITE", "YELLOW", "DARK_AQUA", "DARK_BLUE",
                                            "DARK_GRAY", "DARK_GREEN", "DARK_PURPLE", "DARK_RED"
                                    };
                                    // Upper-casing lets "dark_red" match DARK_RED; the stored
                                    // value is always the upper-case name.
                                    String argumento = args[2].toUpperCase();
                                    if (Arrays.asList(chatColors).contains(argumento)) {
                                        Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.GLOWCOLOR", argumento);
                                        // Only the config is changed here; DragonData is not
                                        // updated by this subcommand.
                                        plugin.getConf().set("dragon-data.glow-color", argumento);
                                        plugin.getConf().save();
                                    } else {
                                        Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.GLOW_INVALID_COLOR");
                                    }
                                }
                                break;

                            default:
                                Utils.sendMessage(player, "MESSAGES.COMMANDS.SETUP.HELP");
                                break;
                        }
                    }
                    break;

                // An unknown first word shows the same view and help text as a bare command, but
                // returns true.
                default:
                    Utils.sendMessage(player, "MESSAGES.COMMANDS.VIEW");
                    if (Utils.hasPermission(sender, "thedragon.help")) {
                        Utils.sendMessage(player, "MESSAGES.COMMANDS.HELP");
                    }
                    break;
            }

        } else { //Console commands
            // Console senders get their own shorter help and have no setup subcommand.
            if (args.length < 1) {
                Utils.sendMessage(sender, "MESSAGES.COMMANDS.CONSOLEHELP");
                return false;
            }
            switch (args[0].toLowerCase()) {
                //Spawn command
                case "spawn":
                    if (Utils.hasPermission(sender, "thedragon.spawn")) {
                        if (checkCrystals(sender)) return true;
                        if (!DragonState.isState(SPAWNING) && !DragonState.isState(INPROGRESS)) {
                            DragonState.setState(SPAWNING);
                            SpawnTask spawnTask = new SpawnTask(dragonData, plugin);
                            spawnTask.starttimer();
                        } else {
                            Utils.sendMessage(sender, "MESSAGES.COMMANDS.INPROGRESS");
                        }
                    }
                    break;

                //Cancel command
                case "cancel":
                    if (Utils.hasPermission(sender, "thedragon.cancel")) {
                        if (DragonState.isState(SPAWNING) || (DragonState.isState(INPROGRESS))) {
                            SpawnTask.cancelTimer();
                            DragonManager.DestroyCrystals();
                            DragonManager.killDragonByUUID(dragonData);
                            MessageManager.warningShown = false;
                            Utils.sendMessage(sender, "MESSAGES.COMMANDS.CANCELPROGRESS");
                        } else {
                            Utils.sendMessage(sender, "MESSAGES.COMMANDS.NOPROGRESS");
                        }
                    }
                    break;

                //Reload command
                case "reload":
                    if (Utils.hasPermission(sender, "thedragon.reload")) {
                        plugin.reload();
                        Utils.sendMessage(sender, "MESSAGES.COMMANDS.RELOAD");
                    }
                    break;

                // Besides unknown words, "help" and "setup" also land here for the console,
                // because no case handles them.
                default:
                    Utils.sendMessage(sender, "MESSAGES.COMMANDS.CONSOLEHELP");
                    break;
            }
        }
        // Reached by every branch that did not return early, including permission failures, which
        // are handled inside Utils.hasPermission.
        return true;
    }
    /**
     * String.valueOf turns null into "null", so a null argument returns false instead of throwing.
     */
    public static boolean isBoolean(String Parameter) {
        return String.valueOf(Parameter).equalsIgnoreCase("true") || String.valueOf(Parameter).equalsIgnoreCase("false");
    }

    /**
     * The result is true when the argument is rejected: it sends NOTNUMBER and returns true for
     * input like "12a" or "-3", and returns false for digits-only input like "2800".
     */
    public static boolean isNumber(Player p, String arg) {
        if (StringUtils.isNumeric(arg)) {
            return false;
        }
        Utils.sendMessage(p, "MESSAGES.COMMANDS.SETUP.NOTNUMBER");
        return true;
    }

    /**
     * Runs every check without stopping at the first failure, so the sender sees all problems at
     * once; the result is true when at least one problem was found.
     */
    private boolean checkCrystals(CommandSender sender) {
        boolean problemsFound = false;
        // Check crystals
        for (int i = 1; i <= 4; i++) {
            String worldname = plugin.getLoc().getString("Crystal-" + i + ".World");
            // A crystal counts as unset when its world name is missing, empty or exactly "world"
            // in any case; each failing crystal produces its own message with <number> replaced,
            // so crystals 2 and 4 missing give two messages.
            if (worldname == null || worldname.isEmpty() || worldname.equalsIgnoreCase("world")) {
                problemsFound = true;
                sender.sendMessage(plugin.getLang().getString("MESSAGES.COMMANDS.PROBLEMSFOUND.CRYSTALS", true).replaceAll("<number>", String.valueOf(i)));
            }
        }

        //Check health
        String health = plugin.getConf().getString("dragon-data.health");
        // Zero and non-numeric values are rejected here; negative values pass this check.
        if (health == null || health.isEmpty() || NumberUtils.toDouble(health) == 0) {
            problemsFound = true;
            sender.sendMessage(plugin.getLang().getString("MESSAGES.COMMANDS.PROBLEMSFOUND.HEALTH", true));
        }

        // Check MaxHealth
        if (health != null && !health.isEmpty() && isMaxHealthLessThan("spigot.yml", NumberUtils.toDouble(health))) {
            problemsFound = true;
            sender.sendMessage(plugin.getLang().getString("MESSAGES.COMMANDS.PROBLEMSFOUND.MAXHEALTH", true));
        }

        // Check name
        String name = plugin.getConf().getString("dragon-data.name");
        if (name == null || name.isEmpty()) {
            problemsFound = true;
            sender.sendMessage(plugin.getLang().getString("MESSAGES.COMMANDS.PROBLEMSFOUND.NAME", true));
        }

        // Callers treat true as a reason to abort the spawn.
        return problemsFound;
    }

    /**
     * Returns true only when the cap read from settings.attribute.maxHealth.max in the given YAML
     * file is below the threshold. Any failure, such as a missing file, a missing key or a max not
     * loaded as a Double, ends in the catch and returns false, so the check passes.
     */
    public static boolean isMaxHealthLessThan(String filePath, Double threshold) {
        try {
            // Crear una instancia de Yaml para analizar el archivo
            Yaml yaml = new Yaml();

            // Cargar el contenido del archivo en un objeto Map
            File file = new File(filePath);
            // The path is resolved against the server's working directory, and try-with-resources
            // closes the stream on every path.
            try (InputStream inputStream = new FileInputStream(file)) {
                Map<String, Object> yamlMap = yaml.load(inputStream);

                // Acceder a los datos relevantes
                Map<String, Object> settings = (Map<String, Object>) yamlMap.get("settings");
                Map<String, Object> attribute = (Map<String, Object>) settings.get("attribute");
                Map<String, Object> maxHealth = (Map<String, Object>) attribute.get("maxHealth");

                // Obtener el valor del campo 'max'
                double maxDouble = (Double) maxHealth.get("max");
                // The cap is truncated before comparing: a max of 2048.9 becomes 2048, so a
                // threshold of 2048.5 counts as above it.
                int max = (int) maxDouble;

                // Comparación con el valor ingresado por el usuario
                return max < threshold;
            }
        } catch (Exception e) {
            // The stack trace goes to the server log and the sender gets no message for this
            // failure.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Saves the player's exact position under Crystal-<position>, or under Final-Egg when the
     * position is "egg". The chat reply shows coordinates rounded to whole numbers, while the file
     * keeps the full doubles.
     */
    private void setlocCrystal(Player p, String position) {
        FileConfiguration locConfig = plugin.getLoc();
        Location loc = p.getLocation();
        // Guarda las coordenadas en la configuración
        String path = "Crystal-" + position;

        // Only the egg case changes both the storage path and the message key; every other
        // position keeps the Crystal- prefix.
        if (position.equalsIgnoreCase("egg")) {
            path = "Final-Egg";
            p.sendMessage(plugin.getLang().getString("MESSAGES.COMMANDS.SETUP.EGG", true)
                    .replaceAll("<x>", String.valueOf(Math.round(loc.getX())))
                    .replaceAll("<y>", String.valueOf(Math.round(loc.getY())))
                    .replaceAll("<z>", String.valueOf(Math.round(loc.getZ()))));
        } else {
            p.sendMessage(plugin.getLang().getString("MESSAGES.COMMANDS.SETUP.CRYSTALS", true)
                    .replaceAll("<number>", position)
                    .replaceAll("<x>", String.valueOf(Math.round(loc.getX())))
                    .replaceAll("<y>", String.valueOf(Math.round(loc.getY())))
                    .replaceAll("<z>", String.valueOf(Math.round(loc.getZ()))));
        }

        // requireNonNull throws if the location has no world, before any coordinates are written.
        locConfig.set(path + ".World", Objects.requireNonNull(loc.getWorld()).getName());
        locConfig.set(path + ".x", loc.getX());
        locConfig.set(path + ".y", loc.getY());
        locConfig.set(path + ".z", loc.getZ());
        // The location file is saved at once, so checkCrystals sees the new world name on the next
        // spawn.
        plugin.getLoc().save();
    }

    /**
     * Builds the candidate words for the position being typed, then keeps only those starting with
     * the last argument and sorts them.
     */
    @Override
    public final List<String> onTabComplete(@NotNull CommandSender sender, Command command, @NotNull String label, String[] args) {

        // For any other command name this returns null rather than suggestions.
        if (!command.getName().equalsIgnoreCase("jdragon")) {
            return null;
        }

        List<String> completions = new ArrayList<>();
        // args.length is the position of the word being completed: 1 for the subcommand, 2 for the
        // setup field, and 3 for its value.
        switch (args.length) {
            case 1:
                if (sender.hasPermission("thedragon.help")) {
                    completions.add("help");
                }
                if (sender.hasPermission("thedragon.spawn")) {
                    completions.add("spawn");
                }
                if (sender.hasPermission("thedragon.cancel")) {
                    completions.add("cancel");
                }
                if (sender.hasPermission("thedragon.reload")) {
                    completions.add("reload");
                }
                if (sender.hasPermission("thedragon.setup")) {
                    completions.add("setup");
                }

                break;
            case 2:
                // Setup fields are offered per sub-permission here, although the command itself
                // checks sub-permissions only for health, xp, glow and glowcolor.
                if (args[0].equalsIgnoreCase("setup")) {
                    if (sender.hasPermission("thedragon.setup.name")) {
                        completions.add("name");
                    }
                    if (sender.hasPermission("thedragon.setup.crystals")) {
                        completions.add("crystals");
                    }
                    if (sender.hasPermission("thedragon.setup.health")) {
                        completions.add("health");
                    }
                    if (sender.hasPermission("thedragon.setup.xp")) {
                        completions.add("xp");
                    }
                    if (sender.hasPermission("thedragon.setup.glow")) {
                        completions.add("glow");
                    }
                    if (sender.hasPermission("thedragon.setup.glowcolor")) {
                        completions.add("glowcolor");
                    }
                }
                break;
            case 3:
                // Entries like "(new name...)", "(Health)" and "(XP)" are hints; they drop out as
                // soon as the typed text stops matching their start.
                if (args[0].equalsIgnoreCase("setup") && args[1].equalsIgnoreCase("name"))
                    completions.add("(new name...)");
                else if (args[0].equalsIgnoreCase("setup") && args[1].equalsIgnoreCase("crystals")) {
                    completions.add("1");
                    completions.add("2");
                    completions.add("3");
                    completions.add("4");
                } else if (args[0].equalsIgnoreCase("setup") && args[1].equalsIgnoreCase("health")) {
                    completions.add("2048");
                    completions.add("(Health)");
                } else if (args[0].equalsIgnoreCase("setup") && args[1].equalsIgnoreCase("xp")) {
                    completions.add("2800");
                    completions.add("(XP)");
                } else if (args[0].equalsIgnoreCase("setup") && args[1].equalsIgnoreCase("glow")) {
                    completions.add("true");
                    completions.add("false");
                } else if (args[0].equalsIgnoreCase("setup") && args[1].equalsIgnoreCase("glowcolor")) {
                    String[] chatColors = {
                            "AQUA", "BLACK", "BLUE", "GRAY", "GREEN", "GOLD",
                            "RED", "WHITE", "YELLOW", "DARK_AQUA", "DARK_BLUE",
                            "DARK_GRAY", "DARK_GREEN", "DARK_PURPLE", "DARK_RED"
                    };
                    for (String color : chatColors) {
                        completions.add(color);
                    }
                }
                break;
        }
        final List<String> matches = new ArrayList<>();
        // copyPartialMatches keeps entries that begin with the typed text, ignoring case, so
        // typing "se" with setup permission leaves only "setup".
        StringUtil.copyPartialMatches(args[args.length - 1], completions, matches);
        // Sorting puts the results in alphabetical order, so for glowcolor AQUA comes before BLACK
        // and DARK_AQUA.
        Collections.sort(matches);
        return matches;
    }
}
