package bridaria.com.managers.Events;

import org.bukkit.attribute.Attribute;
import org.bukkit.entity.EnderDragon;

public class CustomAttack {
    public void setDragonAttackDamage(EnderDragon dragon, double attackDamage) {
        // Sets only the base value, so attribute modifiers already on the dragon still apply on
        // top of it.
        dragon.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE).setBaseValue(attackDamage);
    }
}
