package bridaria.com.enums;

/**
 * Estados de la batalla con el dragón; el estado actual es uno solo para todo el plugin
 */
public enum DragonState {
    /**
     * No hay dragón ni invocación en curso
     */
    WAITING,
    /**
     * Cuenta atrás o cristales colocados, el dragón aún no ha aparecido
     */
    SPAWNING,
    /**
     * El dragón está en combate
     */
    INPROGRESS;

    /**
     * Shared by the whole JVM. onEnable does not reset it, which is why ServerTest sets it back to
     * WAITING before each test.
     */
    private static DragonState state = WAITING;

    public static DragonState getState() {
        return state;
    }

    public static void setState(DragonState state) {
        DragonState.state = state;
    }

    public static boolean isState(DragonState state) {
        return DragonState.state == state;
    }
}
