// Stand-in for the Bukkit API, so the plug-in compiles and runs here: only what the plug-in calls.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

public class EntityDeathEvent extends EntityEvent {
    private int dropExp;

    public EntityDeathEvent(LivingEntity entity, int droppedExp) {
        super(entity);
        this.dropExp = droppedExp;
    }

    @Override
    public LivingEntity getEntity() {
        return (LivingEntity) entity;
    }

    public void setDroppedExp(int exp) {
        this.dropExp = exp;
    }
}
