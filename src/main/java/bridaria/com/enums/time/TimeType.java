package bridaria.com.enums.time;

/**
 * Tipo de aparición programada; el actual sale de dragon-data.spawning.type
 */
public enum TimeType {
    DAILY,
    WEEKLY;

    /**
     * DAILY until Main.onEnable sets the configured type.
     */
    private static TimeType time = DAILY;

    public static TimeType getTime() {
        return time;
    }

    public static void setTime(TimeType time) {
        TimeType.time = time;
    }
}
