package bridaria.com.enums;

/**
 * Enumeración que representa los diferentes eventos asociados a las batallas con el dragón.
 */
public enum EventsType {
     /**
     * Evento de repulsión
     */
    KNOCKBACK,
     /**
     * Evento de ceguera
     */
    BLINDNESS,
     /**
     * Evento de rayo
     */
    LIGHTNING,
     /**
     * Evento de bola de fuego
     */
    FIREBALL,
    /**
     * Evento de explosión
     */
    EXPLOSION,
    /**
     * Ataque personalizado
     */
    CUSTOMATTACK,

    /**
     * No hay evento
     */
    NONE
}
