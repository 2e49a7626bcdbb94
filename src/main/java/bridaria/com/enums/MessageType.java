package bridaria.com.enums;

/**
 * Mensajes de lang.yml que se envían a todos los jugadores durante la batalla
 */
public enum MessageType {
    /**
     * Each name is also the key under MESSAGES.EVENTS in lang.yml, so renaming a constant needs
     * the same change there.
     */
    SPAWNING,
    REGENERATED,
    HALFLIFE,
    DEATH
}
