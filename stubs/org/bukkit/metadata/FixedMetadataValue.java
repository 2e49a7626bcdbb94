// Stand-in for the Bukkit API, so the plug-in compiles and runs here: only what the plug-in calls.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        // The owning plugin is dropped; Bukkit keeps it.
        this.value = value;
    }

    @Override
    public Object value() {
        return value;
    }
}
