package bridaria.com.managers;

import bridaria.com.Main;
import bridaria.com.data.DragonData;
import bridaria.com.enums.MessageType;
import bridaria.com.utils.Utils;

import org.bukkit.entity.Player;

/**
 * Sends the battle messages of lang.yml. All instances share warningShown.
 */
public class MessageManager {
    /**
     * true once the SPAWNING warning went out for the current spawn, so it is sent only once
     */
    public static boolean warningShown = false;
    private final DragonData dragonData;
    private final Main plugin;

    public MessageManager(DragonData dragonData, Main plugin) {
        this.dragonData = dragonData;
        this.plugin = plugin;
    }

    /**
     * Envía al jugador las líneas de MESSAGES.EVENTS.&lt;tipo&gt; centradas, con el nombre del dragón
     * @param player  jugador que recibe el mensaje
     * @param messageType  tipo de mensaje
     */
    public void sendMessageType(Player player, MessageType messageType) {
        // A missing path gives an empty list, so nothing is sent.
        for (String line : plugin.getLang().getStringList("MESSAGES.EVENTS." + messageType.name())) {
            // <name> is replaced before PlaceholderAPI runs; then the line is coloured and
            // centred. The dragon name must not be null, or replace throws.
            Utils.sendCenteredMessage(player, Utils.setPAPI(player, line.replace("<name>", dragonData.getName())));
        }
    }
}
