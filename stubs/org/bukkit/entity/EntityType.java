// Stand-in for the Bukkit API, so the plug-in compiles and runs here: only what the plug-in calls.
package org.bukkit.entity;

public enum EntityType {
    ENDER_DRAGON, ENDER_CRYSTAL, EXPERIENCE_ORB, ARROW, LIGHTNING, PLAYER
}
