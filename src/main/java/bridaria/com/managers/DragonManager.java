package bridaria.com.managers;

import bridaria.com.Main;
import bridaria.com.data.DragonData;
import bridaria.com.enums.DragonState;
import bridaria.com.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scoreboard.Team;

public class DragonManager {
    private final DragonData dragonData;
    private int lastTask;

    public DragonManager(DragonData dragonData) {
        this.dragonData = dragonData;
    }

    /**
     * inicia una tarea repetida que actualiza el nombre del dragón cada 5 ticks
     * @param bossBar   la boss bar del dragón
     * @param dragon    el dragón
     */
    public void tick(BossBar bossBar, EnderDragon dragon) {
        // Starts after 1 tick and repeats every 5 ticks; the id is kept so updateDragonHealth can
        // cancel it.
        lastTask = Bukkit.getScheduler().runTaskTimer(Main.getInstance(), () -> {
            updateDragonHealth(bossBar, dragon);
        }, 1L, 5L).getTaskId();
    }
    /**
     * metodo usado para la invocación del dragón y preparación para la misma
     * @param bossBar  el bossbar del dragón
     * @param enderDragon  el dragón en si
     */
    public void onDragonSummon(BossBar bossBar, EnderDragon enderDragon) {
        // Metadata is set here, before the state becomes INPROGRESS, so UUID checks match from the
        // first counted hit.
        initializeDragon(enderDragon);
        startHealthBar(bossBar);
        startTick(bossBar, enderDragon);
    }
    /**
     * prepara el nombre, los atributos y la metadata del dragón invocado
     * @param enderDragon  el dragón a preparar
     */
    private void initializeDragon(EnderDragon enderDragon) {
        enderDragon.setCustomNameVisible(false);
        // Both title placeholders read the values before setDragonAttributes runs, so the first
        // name shows the pre-modifier health.
        enderDragon.setCustomName(Utils.translateHexColorCodes(Utils.colorize(Main.getInstance().getLang().getString("MESSAGES.INTEREACTION.BOSSBAR.TITLE")
                .replaceAll("<health>", String.valueOf(Math.round(enderDragon.getHealth())))
                .replaceAll("<maxhealth>", String.valueOf(enderDragon.getMaxHealth()))
                .replaceAll("<name>", dragonData.getName()))));
        setDragonAttributes(enderDragon);
        setDragonMetadata(enderDragon);
    }


    /**
     *aplica la vida máxima configurada y, si está activado, el brillo del dragón
     * @param enderDragon el dragón al que se aplican los atributos

     */
    private void setDragonAttributes(EnderDragon enderDragon) {
        double health = dragonData.getHealth();
        boolean glow = dragonData.isGlow();
        AttributeInstance maxHealth = enderDragon.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        // Adds the difference from 200, so with 500 configured the modifier is +300; each call
        // adds another unnamed modifier to the same attribute.
        maxHealth.addModifier(new AttributeModifier("", health - 200, AttributeModifier.Operation.ADD_NUMBER));
        // Set after the modifier so the value stays within the new maximum; a health above that
        // maximum would be rejected.
        enderDragon.setHealth(health);
        if (glow) {
            setGlowingColor(enderDragon, getGlowColor());
        }
    }

    /**
     * Metodo que crea un equipo de scoreboard a incorpora al dragón a este equipo y le da color
     * @param entity  se llama al objeto y su uuid
     * @param color tambien se requiere los colores
     */
    public static void setGlowingColor(Entity entity, ChatColor color) {
        // The team is created once and reused; each call recolours it for every entry already in
        // it.
        if (Bukkit.getScoreboardManager().getMainScoreboard().getTeam("dragon-glowing") == null)
            Bukkit.getScoreboardManager().getMainScoreboard().registerNewTeam("dragon-glowing");
        Team team = Bukkit.getScoreboardManager().getMainScoreboard().getTeam("dragon-glowing");
        assert team != null;
        team.setColor(color);
        // Entities join teams by UUID string, which is what gives the glow its team colour.
        team.addEntry(entity.getUniqueId().toString());
        entity.setGlowing(true);
    }
    /**
     * genera un uuid nuevo, lo guarda en la metadata "uuid" del dragón y en dragonData
     * @param enderDragon el dragón al que se asigna el uuid
     */

    private void setDragonMetadata(EnderDragon enderDragon) {
        UUID uuid = UUID.randomUUID();
        enderDragon.setMetadata("uuid", new FixedMetadataValue(Main.getInstance(), uuid));
        // The same UUID goes to the dragon and to dragonData, which is what isMatchingUUID
        // compares.
        dragonData.setUUID(uuid);
    }

    /**
     * metodo encargado de el color y estilo de la boss bar
     * @param bossBar  parametro para obtener el bossbar y aplicarle el cambio
     */
    private void startHealthBar(BossBar bossBar) {
        bossBar.setColor(getBarColor());
        bossBar.setStyle(getBarStyle());

    }
    /**
     * metodo usado para obtener el color de la boss bar desde la configuración
     * @return parametro para devolver el color configurado en el config
     */

    public BarColor getBarColor() {
        String colorName = Main.getInstance().getLang().getString("MESSAGES.INTEREACTION.BOSSBAR.COLOR");
        try {
            // A missing key gives null and a NullPointerException here, which this catch does not
            // handle.
            return BarColor.valueOf(colorName.toUpperCase());
        } catch (IllegalArgumentException e) {
            Bukkit.getLogger().warning("Valor incorrecto en la configuraci\u00f3n para el color de la boss bar. Se usar\u00e1 el valor por defecto (RED).");
            return BarColor.RED;
        }
    }

    public ChatColor getGlowColor() {
        String colorName = Main.getInstance().getConf().getString("dragon-data.glow-color");
        try {
            return ChatColor.valueOf(colorName.toUpperCase());
        } catch (IllegalArgumentException e) {
            Bukkit.getLogger().warning("Valor incorrecto en la configuraci\u00f3n para el color de glowing. Se usar\u00e1 el valor por defecto (DARK_PURPLE).");
            return ChatColor.DARK_PURPLE;
        }
    }

    /**
     * metodo para devolver los datos de los estilos de la boss bar desde la configuración
     * @return devuelve el estilo de la boss bar configurado
     */
    private BarStyle getBarStyle() {
        String styleStr = Main.getInstance().getLang().getString("MESSAGES.INTEREACTION.BOSSBAR.STYLE");
        BarStyle barStyle;
        try {
            barStyle = BarStyle.valueOf(styleStr.toUpperCase());
        } catch (IllegalArgumentException e) {
            // The fallback is SOLID, while the warning text names a different style.
            barStyle = BarStyle.SOLID;
            Bukkit.getLogger().warning("Valor incorrecto en la configuraci\u00f3n para el estilo de la boss bar. Se usar\u00e1 el valor por defecto (SEGMENTED_20).");
        }
        return barStyle;
    }

    /**
     * Este metodo simplemente se encarga de comenzar el método tick
     * @param bossBar parametro usado para sus propiedades de la boss bar con sus variables correspondientes
     * @param enderDragon el dragón cuyo nombre se actualiza
     */
    private void startTick(BossBar bossBar, EnderDragon enderDragon) {
        tick(bossBar, enderDragon);
    }

    /**
     * actualiza el nombre del dragón con su vida actual y máxima; si ha muerto oculta la boss bar y cancela la tarea
     * @param bossBar la boss bar del dragón
     * @param enderDragon  el dragón
     */
    private void updateDragonHealth(BossBar bossBar, EnderDragon enderDragon) {
        enderDragon.setCustomName(Utils.translateHexColorCodes(Utils.colorize(Main.getInstance().getLang().getString("MESSAGES.INTEREACTION.BOSSBAR.TITLE")
                .replaceAll("<health>", String.valueOf(Math.round(enderDragon.getHealth())))
                .replaceAll("<maxhealth>", String.valueOf(enderDragon.getMaxHealth()))
                .replaceAll("<name>", dragonData.getName()))));
        // The name is updated on the dead dragon too before the task is cancelled.
        if (enderDragon.isDead()) {
            bossBar.setVisible(false);
            Bukkit.getScheduler().cancelTask(lastTask);
        }
    }
    /**
     * si hay un dragón apareciendo o en combate, crea explosiones en las 4 posiciones de cristales y pasa el estado a espera
     */
    public static void DestroyCrystals() {

        if ((DragonState.isState(DragonState.SPAWNING) || DragonState.isState(DragonState.INPROGRESS))) {
            // Only crystal 1's world is used; all four explosions happen there.
            String worldname = Main.getInstance().getLoc().getString("Crystal-1.World");
            World w = Bukkit.getServer().getWorld(worldname);

            // getlocCrystal returns null when the world is not set, which the explosion call does
            // not check.
            w.createExplosion(getlocCrystal(1), 1F);
            w.createExplosion(getlocCrystal(2), 1F);
            w.createExplosion(getlocCrystal(3), 1F);
            w.createExplosion(getlocCrystal(4), 1F);
            // The state goes back to WAITING only when it was SPAWNING or INPROGRESS.
            DragonState.setState(DragonState.WAITING);
        }
    }

    /**
     *devuelve la ubicacion guardada de un cristal
     * @param position número del cristal en la configuración
     * @return devuelve la ubicación, o null si no hay mundo configurado
     */

    public static Location getlocCrystal(Integer position) {
        FileConfiguration loc = Main.getInstance().getLoc();
        String worldname = loc.getString("Crystal-" + position + ".World");
        if (worldname != null && !worldname.isEmpty()) {
            World w = Bukkit.getServer().getWorld(worldname);
            double x = loc.getDouble("Crystal-" + position + ".x");
            double y = loc.getDouble("Crystal-" + position + ".y");
            double z = loc.getDouble("Crystal-" + position + ".z");
            return new Location(w, x, y, z);
        } else {
            return null;
        }
    }

    /**
     * mata a los dragones del mundo de los cristales cuyo uuid de metadata coincide con el de dragonData
     * @param dragonData datos con el uuid del dragón
     */

    public static void killDragonByUUID(DragonData dragonData) {
        String worldname = Main.getInstance().getLoc().getString("Crystal-1.World");
        // An unknown world name gives null from getWorld, which the next call does not check.
        World world = Bukkit.getServer().getWorld(worldname);
        List<EnderDragon> dragons = new ArrayList<>();

        Collection<EnderDragon> dragonCollection = world.getEntitiesByClass(EnderDragon.class);
        if (dragonCollection != null) {
            dragons.addAll(dragonCollection);
        }

        UUID dragonUUID = dragonData.getId();
        for (EnderDragon dragon : dragons) {
            if (dragon.hasMetadata("uuid")) {
                UUID expectedUUID = (UUID) dragon.getMetadata("uuid").get(0).value();
                if (expectedUUID != null && expectedUUID.equals(dragonUUID)) {
                    // Setting health to zero kills the dragon, so onEntityDeath runs its usual
                    // rewards and reset.
                    dragon.setHealth(0);
                }
            }
        }
    }
}
