/*
 * Mutable holder for the dragon's name, health, XP drop and glow, filled from config.yml by Main,
 * plus the uuid of the summoned dragon; one instance is shared and updated in place.
 */
package bridaria.com.data;

import java.util.UUID;

/**
 * Datos del dragón: los de config.yml y el uuid del dragón invocado
 */
public class DragonData {
    private String name;
    private int health;
    private int xpDrop;
    private boolean glow;
    /**
     * Null until setUUID is called.
     */
    private UUID id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHealth() {
        return health;
    }

    public void setHealth(int health) {
        this.health = health;
    }

    public int getXpDrop() {
        return xpDrop;
    }

    public void setXpDrop(int xpDrop) {
        this.xpDrop = xpDrop;
    }

    public boolean isGlow() {
        return glow;
    }

    public void setGlow(boolean glow) {
        this.glow = glow;
    }

    public UUID getId() {
        return id;
    }

    public void setUUID(UUID id) {
        this.id = id;
    }
}
