// Stand-in for Minecraft's entities (not the product): players, the ender dragon, crystals, orbs, arrows and lightning.
package standin;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.projectiles.ProjectileSource;

public class StandinEntity implements org.bukkit.entity.Entity {
    private final UUID id = UUID.randomUUID();
    private final EntityType type;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    Location location;
    boolean dead;
    boolean glowing;
    String customName;

    StandinEntity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    StandinWorld world() {
        return (StandinWorld) location.getWorld();
    }

    void remove() {
        dead = true;
        world().entities.remove(this);
    }

    /** The line that the console's "entities" prints. */
    String describe() {
        return type + " name=" + customName + " glowing=" + glowing + " team=" + world().server.teamColor(id.toString())
                + " at " + StandinWorld.coordinates(location);
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    @Override
    public void setGlowing(boolean flag) {
        glowing = flag;
    }

    @Override
    public void setCustomName(String name) {
        customName = name;
    }

    /**
     * The flag is ignored in this stub, unlike Bukkit, which keeps it for the entity.
     */
    @Override
    public void setCustomNameVisible(boolean flag) {
    }

    @Override
    public void setMetadata(String metadataKey, MetadataValue newMetadataValue) {
        // Each call appends, so two values set under one key by the same plug-in both stay; Bukkit
        // keeps one value per plug-in for a key and replaces it.
        metadata.computeIfAbsent(metadataKey, key -> new ArrayList<>()).add(newMetadataValue);
    }

    @Override
    public List<MetadataValue> getMetadata(String metadataKey) {
        return metadata.getOrDefault(metadataKey, new ArrayList<>());
    }

    @Override
    public boolean hasMetadata(String metadataKey) {
        return metadata.containsKey(metadataKey);
    }

    @Override
    public void sendMessage(String message) {
    }

    @Override
    public boolean hasPermission(String name) {
        return false;
    }

    @Override
    public String getName() {
        return customName == null ? type.name() : customName;
    }

    /** A living entity: health within its max-health attribute; health 0 kills it and fires EntityDeathEvent. */
    static class Living extends StandinEntity implements LivingEntity {
        private final Map<Attribute, Value> attributes = new EnumMap<>(Attribute.class);
        private double health;

        Living(EntityType type, Location location, double maxHealth) {
            super(type, location);
            attributes.put(Attribute.GENERIC_MAX_HEALTH, new Value(maxHealth));
            health = maxHealth;
        }

        @Override
        String describe() {
            return super.describe() + " health=" + health + "/" + getMaxHealth();
        }

        @Override
        public double getHealth() {
            return health;
        }

        @Override
        public void setHealth(double health) {
            if (health < 0 || health > getMaxHealth()) {
                throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + ", but was " + health);
            }
            this.health = health;
            if (health == 0 && !dead) {
                remove();
                // Each death here drops a fixed 500 experience, whatever the entity, whereas in
                // Bukkit the amount depends on the entity that died.
                world().server.callEvent(new EntityDeathEvent(this, 500));
            }
        }

        @Override
        public double getMaxHealth() {
            return getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();
        }

        @Override
        public AttributeInstance getAttribute(Attribute attribute) {
            return attributes.get(attribute);
        }
    }

    static final class Value implements AttributeInstance {
        private final List<AttributeModifier> modifiers = new ArrayList<>();
        private double base;

        Value(double base) {
            this.base = base;
        }

        @Override
        public void setBaseValue(double value) {
            base = value;
        }

        @Override
        public void addModifier(AttributeModifier modifier) {
            modifiers.add(modifier);
        }

        @Override
        public double getValue() {
            return base + modifiers.stream().mapToDouble(AttributeModifier::getAmount).sum();
        }
    }

    /** A player: op has every permission; chat and action bar are printed and kept. */
    public static final class Human extends Living implements Player {
        public final List<String> messages = new ArrayList<>();
        public final List<String> actionBars = new ArrayList<>();
        private final StandinServer server;
        private final String name;
        private final boolean op;

        Human(StandinServer server, String name, boolean op, Location location) {
            super(EntityType.PLAYER, location, 20);
            this.server = server;
            this.name = name;
            this.op = op;
        }

        @Override
        public void sendMessage(String message) {
            messages.add(message);
            server.print("[" + name + "] ", message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return op;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDisplayName() {
            return name;
        }

        @Override
        public boolean performCommand(String command) {
            return server.dispatchCommand(this, command);
        }

        @Override
        public Spigot spigot() {
            return new Spigot() {
                @Override
                public void sendMessage(ChatMessageType position, BaseComponent... components) {
                    // The position is ignored: every message is kept and printed as an action bar,
                    // whereas Spigot shows a CHAT message in chat.
                    String text = TextComponent.toLegacyText(components);
                    actionBars.add(text);
                    server.print("[" + name + " actionbar] " + text);
                }
            };
        }
    }

    static final class Dragon extends Living implements EnderDragon {
        Dragon(Location location) {
            super(EntityType.ENDER_DRAGON, location, 200);
        }

        @Override
        String describe() {
            StandinWorld.Bar bar = world().battle.bar;
            return super.describe() + " bar=" + bar.color + "/" + bar.style + "/" + (bar.visible ? "visible" : "hidden");
        }

        @Override
        public BossBar getBossBar() {
            return world().battle.bar;
        }
    }

    static final class Crystal extends StandinEntity implements EnderCrystal {
        Crystal(Location location) {
            super(EntityType.ENDER_CRYSTAL, location);
        }

        /**
         * Ignored in this stub, unlike Bukkit, which shows or hides the crystal's base.
         */
        @Override
        public void setShowingBottom(boolean showing) {
        }
    }

    static final class Orb extends StandinEntity implements ExperienceOrb {
        private int experience;

        Orb(Location location) {
            super(EntityType.EXPERIENCE_ORB, location);
        }

        @Override
        String describe() {
            return super.describe() + " experience=" + experience;
        }

        @Override
        public void setExperience(int value) {
            experience = value;
        }
    }

    static final class Arrow extends StandinEntity implements Projectile {
        private final ProjectileSource shooter;

        Arrow(Human shooter) {
            super(EntityType.ARROW, shooter.getLocation());
            this.shooter = shooter;
        }

        @Override
        public ProjectileSource getShooter() {
            return shooter;
        }
    }

    static final class Lightning extends StandinEntity implements LightningStrike {
        Lightning(Location location) {
            super(EntityType.LIGHTNING, location);
        }
    }
}
