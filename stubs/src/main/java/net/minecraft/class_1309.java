// Stand-in for Minecraft's LivingEntity (class_1309): health (20 at most; heal, damage, dead at 0)
// and the item in each equipment slot.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_1309 extends class_1297
{
    private float health = 20F;
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);

    public class_1309(class_1299<?> type, class_1937 world)
    {
        super(type, world);
    }

    public float method_6032()
    {
        return health;
    }

    public void method_6033(float health)
    {
        this.health = Math.max(0F, Math.min(health, method_6063()));
    }

    /**
     * Always 20 here; Minecraft reads the maximum from the entity's max-health attribute.
     */
    public float method_6063()
    {
        return 20F;
    }

    /**
     * method_5805 is not overridden in this class, so health of 0 leaves method_5805 true, unlike
     * Minecraft's LivingEntity, whose alive check also needs health above 0.
     */
    public boolean method_29504()
    {
        return method_6032() <= 0F;
    }

    public void method_6025(float amount)
    {
        if(method_6032() > 0F)
        {
            method_6033(method_6032() + amount);
        }
    }

    @Override
    public boolean method_5643(class_1282 source, float amount)
    {
        if(method_29504())
        {
            return false;
        }
        method_6033(method_6032() - amount);
        if(method_29504())
        {
            method_6078(source);
        }
        return true;
    }

    protected void method_6078(class_1282 source)
    {
    }

    public class_1799 method_6118(class_1304 slot)
    {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    public void method_5673(class_1304 slot, class_1799 stack)
    {
        equipment.put(slot, stack);
    }
}
