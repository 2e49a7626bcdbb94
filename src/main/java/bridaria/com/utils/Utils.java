package bridaria.com.utils;

import bridaria.com.Main;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Static helpers for chat text. The lang lookups go through Main.getInstance, so they work only
 * after onEnable has set it.
 */
public class Utils {
    /**
     * Group 1 holds the six hex digits, in either case.
     */
    private static final Pattern HEX_PATTERN = Pattern.compile("&#([A-Fa-f0-9]{6})");
    /**
     * Mitad del ancho del chat en píxeles
     */
    private static final int CENTER_PX = 154;

    /**
     * Envía el mensaje de lang.yml que hay en la ruta, con colores
     */
    public static void sendMessage(CommandSender sender, String path) {
        sender.sendMessage(Main.getInstance().getLang().getString(path, true));
    }

    /**
     * Envía el mensaje de lang.yml que hay en la ruta, con el valor en lugar de &lt;value&gt;
     */
    public static void sendMessage(CommandSender sender, String path, Object value) {
        // Every <value> is replaced. The path must exist in lang.yml, because the returned text is
        // used directly.
        sender.sendMessage(Main.getInstance().getLang().getString(path, true).replace("<value>", String.valueOf(value)));
    }

    /**
     * @return true si tiene el permiso; si no, le envía el mensaje de falta de permiso
     */
    public static boolean hasPermission(CommandSender sender, String permission) {
        if (sender.hasPermission(permission)) {
            return true;
        }
        sendMessage(sender, "MESSAGES.COMMANDS.NOPERMISSION");
        return false;
    }

    public static String colorize(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * Traduce los colores &#RRGGBB
     */
    public static String translateHexColorCodes(String text) {
        Matcher matcher = HEX_PATTERN.matcher(text);
        StringBuilder buffer = new StringBuilder();
        // Each match becomes the § sequence of that RGB colour. For example, &#FF0000Hi gives the
        // red code followed by Hi. The text between matches is copied by appendReplacement, and
        // the rest by appendTail.
        while (matcher.find()) {
            matcher.appendReplacement(buffer, net.md_5.bungee.api.ChatColor.of("#" + matcher.group(1)).toString());
        }
        return matcher.appendTail(buffer).toString();
    }

    /**
     * Coloca los placeholders de PlaceholderAPI si está instalado
     */
    public static String setPAPI(Player player, String text) {
        // Checked on every call, so text passes through unchanged when PlaceholderAPI is absent.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            return PlaceholderAPI.setPlaceholders(player, text);
        }
        return text;
    }

    /**
     * Envía el mensaje con espacios delante para que quede centrado en el chat
     */
    public static void sendCenteredMessage(Player player, String message) {
        // Translated first, so the loop can recognise the § codes and give them no width.
        message = colorize(translateHexColorCodes(message));
        int messagePx = 0;
        boolean previousCode = false;
        boolean bold = false;
        for (char c : message.toCharArray()) {
            if (c == ChatColor.COLOR_CHAR) {
                previousCode = true;
            } else if (previousCode) {
                previousCode = false;
                // A colour code ends bold, as in the game.
                bold = c == 'l' || (bold && "0123456789abcdefr".indexOf(c) < 0);
            } else {
                // Each character takes its width plus one pixel of spacing, or two when bold.
                // Example: "Hi" is 5+1 + 1+1 = 8 px.
                messagePx += charWidth(c) + (bold ? 2 : 1);
            }
        }
        // Spaces cover the gap from the message centre to CENTER_PX. For 8 px, 154 - 4 = 150, so
        // spaces go in at 0, 4, ..., 148, which is 38 spaces. A message wider than 308 px gets
        // none.
        StringBuilder padding = new StringBuilder();
        // A space is 3 pixels wide plus 1 of separation.
        for (int compensated = 0; compensated < CENTER_PX - messagePx / 2; compensated += 4) {
            padding.append(' ');
        }
        player.sendMessage(padding + message);
    }

    /**
     * Ancho en píxeles de un carácter en la fuente por defecto
     */
    private static int charWidth(char c) {
        // Widths leave out the one-pixel spacing the caller adds. Unlisted characters, such as H,
        // count as 5.
        if ("!',.:;i|".indexOf(c) >= 0) {
            return 1;
        } else if ("`l".indexOf(c) >= 0) {
            return 2;
        } else if ("\"()*I[]t{} ".indexOf(c) >= 0) {
            return 3;
        } else if ("<>fk".indexOf(c) >= 0) {
            return 4;
        } else if ("@~".indexOf(c) >= 0) {
            return 6;
        }
        return 5;
    }
}
