// Stand-in for the Bukkit API, so the plug-in compiles and runs here: only what the plug-in calls.
package org.bukkit.entity;

import org.bukkit.boss.BossBar;

public interface EnderDragon extends LivingEntity {
    BossBar getBossBar();
}
