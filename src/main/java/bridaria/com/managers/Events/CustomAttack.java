package bridaria.com.managers.Events;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.EnderDragon;

public class CustomAttack {
    public void setDragonAttackDamage(EnderDragon dragon, double attackDamage) {
        // Sets only the base value, so attribute modifiers already on the dragon still apply on
        // top of it. A vanilla ender dragon has no attack-damage attribute, and then nothing is set.
        AttributeInstance attribute = dragon.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE);
        if (attribute != null) {
            attribute.setBaseValue(attackDamage);
        }
    }
}
