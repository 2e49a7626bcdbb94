// Stand-in for the Bukkit API, so the plug-in compiles and runs here: only what the plug-in calls.
package org.bukkit;

import java.util.Collection;
import org.bukkit.boss.DragonBattle;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LightningStrike;

public interface World {
    String getName();

    boolean createExplosion(Location loc, float power);

    <T extends Entity> Collection<T> getEntitiesByClass(Class<T> cls);

    DragonBattle getEnderDragonBattle();

    LightningStrike strikeLightningEffect(Location loc);

    Entity spawnEntity(Location loc, EntityType type);
}
