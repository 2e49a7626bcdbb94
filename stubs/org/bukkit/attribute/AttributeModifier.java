// Stand-in for the Bukkit API, so the plug-in compiles and runs here: only what the plug-in calls.
package org.bukkit.attribute;

public class AttributeModifier {
    private final double amount;

    public AttributeModifier(String name, double amount, Operation operation) {
        // Name and operation are dropped; Bukkit keeps both.
        this.amount = amount;
    }

    public double getAmount() {
        return amount;
    }

    public enum Operation {
        ADD_NUMBER
    }
}
