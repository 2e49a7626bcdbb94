package bridaria.com.enums.time;

/**
 * Partes del tiempo restante que muestran los placeholders
 */
public enum Time {
    /**
     * Each constant selects one part of the remaining time, as in %thedragon_time:hours%.
     */
    DAYS,
    HOURS,
    MINUTES,
    SECONDS
}
