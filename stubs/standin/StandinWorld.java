// Stand-in for a Minecraft world (not the product): entities, lightning, explosions and, in the End, the dragon battle.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.boss.DragonBattle;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LightningStrike;
import org.bukkit.event.entity.EntitySpawnEvent;

public class StandinWorld implements World {
    final StandinServer server;
    final List<StandinEntity> entities = new ArrayList<>();
    final Battle battle;
    private final String name;

    StandinWorld(StandinServer server, String name, boolean end) {
        this.server = server;
        this.name = name;
        this.battle = end ? new Battle() : null;
    }

    static String coordinates(Location loc) {
        return loc.getX() + " " + loc.getY() + " " + loc.getZ();
    }

    @Override
    public String getName() {
        return name;
    }

    /** Removes the end crystals within a few blocks. */
    @Override
    public boolean createExplosion(Location loc, float power) {
        server.print("[" + name + "] explosion at " + coordinates(loc));
        for (EnderCrystal crystal : getEntitiesByClass(EnderCrystal.class)) {
            Location at = crystal.getLocation();
            double dx = at.getX() - loc.getX(), dy = at.getY() - loc.getY(), dz = at.getZ() - loc.getZ();
            // 36 is six blocks squared; only end crystals are removed here, with no damage to
            // other entities or blocks and no explosion event, unlike a real explosion.
            if (dx * dx + dy * dy + dz * dz <= 36) {
                ((StandinEntity) crystal).remove();
            }
        }
        return true;
    }

    @Override
    public <T extends Entity> Collection<T> getEntitiesByClass(Class<T> cls) {
        List<T> found = new ArrayList<>();
        for (StandinEntity entity : entities) {
            if (cls.isInstance(entity)) {
                found.add(cls.cast(entity));
            }
        }
        return found;
    }

    @Override
    public DragonBattle getEnderDragonBattle() {
        return battle;
    }

    @Override
    public LightningStrike strikeLightningEffect(Location loc) {
        server.print("[" + name + "] lightning at " + coordinates(loc));
        return new StandinEntity.Lightning(loc);
    }

    /** Adds the entity to this world and fires EntitySpawnEvent. */
    @Override
    public Entity spawnEntity(Location loc, EntityType type) {
        StandinEntity entity;
        switch (type) {
            case ENDER_DRAGON:
                entity = new StandinEntity.Dragon(loc);
                break;
            case ENDER_CRYSTAL:
                entity = new StandinEntity.Crystal(loc);
                break;
            case EXPERIENCE_ORB:
                entity = new StandinEntity.Orb(loc);
                break;
            default:
                // A real world spawns any spawnable type; this stub handles only these three.
                throw new IllegalArgumentException("The stand-in cannot spawn " + type);
        }
        entities.add(entity);
        server.print("[" + name + "] spawned " + type + " at " + coordinates(loc));
        server.callEvent(new EntitySpawnEvent(entity));
        return entity;
    }

    final class Battle implements DragonBattle {
        final Bar bar = new Bar();

        /** With four end crystals in the End, they are used up and a dragon spawns at 0 128 0. */
        @Override
        public void initiateRespawn() {
            Collection<EnderCrystal> crystals = getEntitiesByClass(EnderCrystal.class);
            if (crystals.size() < 4) {
                server.print("[" + name + "] respawn needs four end crystals, found " + crystals.size());
                return;
            }
            crystals.forEach(crystal -> ((StandinEntity) crystal).remove());
            spawnEntity(new Location(StandinWorld.this, 0, 128, 0), EntityType.ENDER_DRAGON);
        }
    }

    static final class Bar implements BossBar {
        BarColor color = BarColor.PINK;
        BarStyle style = BarStyle.SOLID;
        boolean visible = true;

        @Override
        public void setColor(BarColor color) {
            this.color = color;
        }

        @Override
        public void setStyle(BarStyle style) {
            this.style = style;
        }

        @Override
        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }
}
