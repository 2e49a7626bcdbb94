package bridaria.com.listener;

import com.google.common.collect.Ordering;

import bridaria.com.Main;
import bridaria.com.data.DragonData;
import bridaria.com.enums.DragonState;
import bridaria.com.enums.MessageType;
import bridaria.com.managers.DragonManager;
import bridaria.com.managers.MessageManager;
import bridaria.com.utils.Utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntitySpawnEvent;

public class DragonListener implements Listener {
    /**
     * Accumulated damage per player for the current fight; static, so every listener instance
     * shares it, and it is only cleared when the tracked dragon dies.
     */
    static Map<Player, Double> damageByPlayer = new HashMap<>();
    private static Main plugin;
    private static DragonData dragonData;
    /**
     * Per-instance flag, reset on the tracked dragon's death, so the half-life announcement fires
     * once per fight for this listener.
     */
    private boolean halfLifeMessageSent = false;

    /**
     * @return (boolean) devuelve un valor booleano indicando si el mensaje de mitad de vida ha sido enviado o no.
     */
    public boolean isHalfLifeMessageSent() {
        return halfLifeMessageSent;
    }

    /**
     * @param halfLifeMessageSent hace un cambio de estado booleano segun la petición
     */
    public void setHalfLifeMessageSent(boolean halfLifeMessageSent) {
        this.halfLifeMessageSent = halfLifeMessageSent;
    }

    /**
     * Guarda los datos del dragón y la instancia del plugin
     * @param dragonData  parametro que contiene los datos del objeto dragón
     */
    public DragonListener(DragonData dragonData, Main plugin) {
        // Stored in static fields, so constructing another listener replaces the data used by the
        // static reward methods of every instance.
        DragonListener.plugin = plugin;
        DragonListener.dragonData = dragonData;
    }
    /**
     *  usa Ordering de Guava para obtener los tres valores de daño más altos
     * @return devuelve un map con los 3 datos de jugador y daño mas altos
     */

    public static Map<Player, Double> getFirstThree() {
        // Takes the three highest totals, duplicates included; with totals 10, 10 and 5 the list
        // is [10, 10, 5].
        List<Double> doubles = Ordering.natural().greatestOf(damageByPlayer.values(), 3);
        Map<Player, Double> mapOrder = new LinkedHashMap<>();
        int i = 0;
        for (Double d : doubles) {
            // Players are matched back by equal totals, so a tied value visits every player
            // holding it and later duplicates in the list rewrite the same keys; with totals 10,
            // 10 and 5 the map can end up with all three players.
            for (Map.Entry<Player, Double> entry : damageByPlayer.entrySet()) {
                if (entry.getValue().equals(d)) {
                    mapOrder.put(entry.getKey(), d);
                    i++;
                    // The counter is never reset between outer values, and the break only leaves
                    // the inner loop, so the result holds at most three entries in descending
                    // damage order.
                    if (i == 3) {
                        break;
                    }
                }
            }
        }
        return mapOrder;
    }
    /**
     *  devuelve el total de daño hecho por una persona
     * @param player  hace referencia al jugador
     * @return devuelve la suma total del daño hecho

     */
    public double getDamageFor(Player player) {
        // A player who has not hit the tracked dragon counts as zero, so the first hit starts from
        // 0.0.
        if (!damageByPlayer.containsKey(player)) {
            return 0.0;
        }

        return damageByPlayer.get(player);
    }

    /**
     * Se encarga de realizar y configurar las accciones de todas las recompensas desde el config
     * @param topThree contien los datos de las 3 personas con mas daño suma
     */
    public static void giveRewardsToTopThree(Map<Player, Double> topThree) {
        int i = 1;

        for (Map.Entry<Player, Double> entry : topThree.entrySet()) {
            Player player = entry.getKey();
            Double damage = entry.getValue();

            // Insertion order of the map decides the reward number, so the highest total gets key
            // "1"; entries past the third get nothing.
            switch (i) {
                case 1:
                    rewardFromConfig(player, damage,1);
                    break;
                case 2:
                    rewardFromConfig(player, damage,2);

                    break;
                case 3:
                    rewardFromConfig(player, damage,3);

                    break;
            }

            i++;
        }
    }
    /**
     * Se encarga de recoger los datos y mandarlos a enviar
     * @param player  parametro usado para el jugador
     * @param damage parametro usado para el daño de una persona
     * @param rewardNumber parametro usado para el tipo de reward
     */
    public static void rewardFromConfig(Player player, Double damage, Integer rewardNumber) {
        String rewardKey = String.valueOf(rewardNumber);

        ConfigurationSection rewardsSection = Main.getInstance().getConf().getConfigurationSection("rewards");

        // Nothing is done when the "rewards" section or the numbered key is absent.
        if (rewardsSection != null && rewardsSection.contains(rewardKey)) {
            List<String> actionData = Main.getInstance().getConf().getStringList("rewards." + rewardKey + ".sending");
            String rewardname = Main.getInstance().getConf().getString("rewards." + rewardKey + ".reward-name");
            String rewardCommand = rewardsSection.getString(rewardKey + ".sending", "");
            // Reading the list key as a single string gives the empty default when it holds a
            // list, so this guard may skip the actions.
            if (!rewardCommand.isEmpty()) {
                String broadcastPrefix = "[broadcast]";
                String commandPrefix = "[command]";
                String playerPrefix = "[player]";
                String messagePrefix = "[message]";
                for (String action : actionData) {
                    // Every action needs a space after its tag; one without a space makes indexOf
                    // return -1 and substring throw.
                    String actionType = action.substring(0, action.indexOf(" "));

                    switch (actionType) {
                        case "[broadcast]":
                            // The cut keeps the space that follows the tag, so the text starts
                            // with a space, unlike the command branch.
                            String broadcast = action.substring(broadcastPrefix.length());
                            for (Player p : Bukkit.getOnlinePlayers()) {
                                Utils.sendCenteredMessage(p, replacePlaceholders(player, damage, rewardname,broadcast,dragonData));
                            }
                            break;
                        case "[command]":
                            // The extra +1 drops the space so the console receives the bare
                            // command, e.g. "[command] give x" becomes "give x".
                            String command = action.substring(commandPrefix.length() + 1);
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), replacePlaceholders(player, damage,rewardname,command,dragonData));
                            break;
                        case "[player]":
                            // Drops the space after the tag, as the command branch does.
                            String playercommand = action.substring(playerPrefix.length() + 1);
                            player.performCommand(replacePlaceholders(player, damage,rewardname,playercommand,dragonData));
                            break;
                        case "[message]":
                            String message = action.substring(messagePrefix.length());
                            Utils.sendCenteredMessage(player, replacePlaceholders(player, damage, rewardname,message,dragonData));
                            break;
                        default:
                            // An unknown tag throws and stops the remaining actions and any later
                            // ranks in this reward run.
                            throw new IllegalArgumentException("Tipo de acci\u00f3n no v\u00e1lida en tu configuracion.");
                    }
                }
            }
        }
    }
    /**
     * similar a los anteriores parametros solo que se encarga de colocar los placeholders
     * @param player parametro usado para el nombre del jugador
     * @param damage  parametro usado para el total de daño
     * @param rewardName  parametro usado para el nombre del reward
     * @param messageTemplate parametro usado para el actual mensaje a enviar
     * @return  return devuelve el mensaje con los diferentes <placeholders> con sus correspondientes datos
     */
    public static String replacePlaceholders(Player player, double damage, String rewardName, String messageTemplate,DragonData dragonData) {
        Map<Player, Double> firstThree = getFirstThree();

        String playerName = "none";
        String displayName = "none";
        String damageString = "none";

        // When no damage is recorded all player placeholders become "none"; the first-three result
        // is used only for this emptiness check.
        if (!firstThree.isEmpty()) {
            playerName = player.getName();
            displayName = player.getDisplayName();
            damageString = Double.toString(damage);
        }

        String message = replacePlaceholdersInMessage(messageTemplate, "<player>", playerName);
        message = replacePlaceholdersInMessage(message, "<displayname>", displayName);
        message = replacePlaceholdersInMessage(message, "<damage>", damageString);
        message = replacePlaceholdersInMessage(message, "<rewardname>", rewardName);

        return message;
    }
    /*
    esta función se utiliza dentro de las anterior, simplemente es reemplazar el placeholder por su valor
     */
    private static String replacePlaceholdersInMessage(String message, String placeholder, String value) {
        return message.replace(placeholder, value);
    }
    /**
     * metodo que es lanzado al spawnear un dragón nuevo
     * @param event  parametro para el evento en cuestion
     */


    @EventHandler
    public void onCreatureSpawn(EntitySpawnEvent event) {
        if (!shouldSummonDragon(event)) {
            return;
        }
        EnderDragon dragon = (EnderDragon) event.getEntity();
        summonDragon(dragon);
    }
    /**
     * evento que se lanza cuando un jugador o su proyectil daña al dragón en combate
     * @param event parametro para el evento en cuestion
     */

    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Only hits during an INPROGRESS fight count; other states or entities are ignored.
        if (event.getEntity() instanceof EnderDragon && DragonState.getState() == DragonState.INPROGRESS) {
            EnderDragon dragon = (EnderDragon) event.getEntity();

            if (!isMatchingUUID(dragon, dragonData)) {
                return;
            }

            if (event.getDamager() instanceof Player) {
                handleDragonDamageEvent(dragon, (Player) event.getDamager(), event.getDamage());
            } else if (event.getDamager() instanceof Projectile) {
                Projectile projectile = (Projectile) event.getDamager();

                // Projectiles from dispensers or mobs add nothing to any player's total.
                if (!(projectile.getShooter() instanceof Player)) {
                    return;
                }

                handleDragonDamageEvent(dragon, (Player) projectile.getShooter(), event.getDamage());
            }
        }
    }
    /**
     *este metodo hace referencia al evento de muerte del dragón
     * @param event parametro para el evento en cuestion
     */

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        if (event.getEntity() instanceof EnderDragon) {
            EnderDragon dragon = (EnderDragon) event.getEntity();

            if (!isMatchingUUID(dragon, dragonData)) {
                return;
            }
            for (Player p : Bukkit.getOnlinePlayers()) {
                MessageManager messageManager = new MessageManager(dragonData, plugin);
                messageManager.sendMessageType(p, MessageType.DEATH);

            }

            // Rewards are handed out before the map is cleared so the ranking still sees this
            // fight's damage. A mistyped reward action is logged, so the fight still ends below.
            try {
                giveRewardsToTopThree(getFirstThree());
            } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                Bukkit.getLogger().warning(e.getMessage());
            }
            DragonState.setState(DragonState.WAITING);
            setHalfLifeMessageSent(false);
            // Vanilla experience is suppressed and replaced by a single orb carrying the
            // configured amount.
            event.setDroppedExp(0);
            ExperienceOrb exp = (ExperienceOrb) dragon.getWorld().spawnEntity(dragon.getLocation(), EntityType.EXPERIENCE_ORB);
            exp.setExperience(dragonData.getXpDrop());
            // Clearing last starts the next fight from zero totals.
            damageByPlayer.clear();
        }
    }
    /**
     * compruba si se cumple el evento correpondiente que tenga como entidad el dragón y este spawneando
     *
     * @param event  parametro usado para saber si es un dragón spawneando
     * @return (boolean) devuelve un booleano indicando si se cumple o no el evento
     */

    private boolean shouldSummonDragon(EntitySpawnEvent event) {
        if (event.getEntityType() != EntityType.ENDER_DRAGON) {
            return false;
        }
        return DragonState.getState() == DragonState.SPAWNING;
    }
    /**
     * avisa a los jugadores, prepara el dragón y su boss bar y pasa el estado a en progreso
     * @param dragon el dragón que acaba de aparecer
     */

    private void summonDragon(EnderDragon dragon) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            MessageManager messageManager = new MessageManager(dragonData, plugin);
            messageManager.sendMessageType(player, MessageType.REGENERATED);


        }
        DragonManager dragonManager = new DragonManager(dragonData);
        dragonManager.onDragonSummon(dragon.getBossBar(), dragon);
        // The state moves to INPROGRESS only after setup, so damage events during summoning are
        // not counted.
        DragonState.setState(DragonState.INPROGRESS);
    }
    /**
     * Aqui su nombre ya lo indica maneja el evento de dañar al dragón
     * @param dragon parametro que obtiene los datos del dragón
     * @param player parametro para el jugador
     * @param damage  daño hecho por el jugador en este golpe
     */

    private void handleDragonDamageEvent(EnderDragon dragon, Player player, Double damage) {
        // Repeats the UUID check because this method may be reached by paths other than
        // onEntityDamage.
        if (isMatchingUUID(dragon, dragonData)) {
            damageByPlayer.put(player, getDamageFor(player) + damage);


            if (plugin.getLang().getBoolean("MESSAGES.INTEREACTION.ACTIONBAR.ENABLED")) {


                String messageTemplate = plugin.getLang().getString("MESSAGES.INTEREACTION.ACTIONBAR.DAMAGEBARMESSAGE", true);
                // replaceAll treats the replacement as a regex replacement string, so a "$" or "\"
                // in the name can break it.
                String formattedMessage = messageTemplate.replaceAll("<name>",Utils.colorize(Utils.translateHexColorCodes(dragonData.getName())))
                        .replaceAll("<damage>", String.valueOf(damage));
                sendActionbar(player, formattedMessage);
            }

            handleHalfLifeMessage(dragon);
        }
    }
    /**
     * comprueba si el uuid guardado en la metadata del dragón coincide con el de dragonData
     * @param dragon   dragón a comprobar
     * @param dragonData   datos con el uuid esperado
     * @return (boolean) devuelve si coincide o no el uuid
     */

    public boolean isMatchingUUID(EnderDragon dragon, DragonData dragonData) {
        UUID dragonUUID = dragonData.getId();

        if (dragon.hasMetadata("uuid")) {
            // Only the first metadata value is read; a non-UUID value stored under "uuid" would
            // fail the cast.
            UUID expectedUUID = (UUID) dragon.getMetadata("uuid").get(0).value();
            if (expectedUUID != null && expectedUUID.equals(dragonUUID)) {
                return true;
            }
        }
        return false;
    }
    /**
     * metodo encargado de enviar los mensajes a la actionbar a un determinado jugador
     * @param p parametro para lo datos del jugador
     * @param message parametro del mensaje a enviar a la actionbar
     */

    public static void sendActionbar(Player p, String message) {
        p.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(Utils.setPAPI(p, message)));
    }

    /**
     * envía a todos los jugadores el mensaje de mitad de vida una sola vez cuando la vida del dragón baja a la mitad
     * @param dragon dragón del que se comprueba la vida
     */


    private void handleHalfLifeMessage(EnderDragon dragon) {
        // Compared against the configured health, not the attribute; with 400 configured the
        // message fires at or below 200.
        if (dragon.getHealth() <= dragonData.getHealth() / 2 && !isHalfLifeMessageSent()) {
            for (Player p : Bukkit.getOnlinePlayers()) {
                MessageManager messageManager = new MessageManager(dragonData, plugin);
                messageManager.sendMessageType(p, MessageType.HALFLIFE);
            }
            setHalfLifeMessageSent(true);


        }
    }
}
