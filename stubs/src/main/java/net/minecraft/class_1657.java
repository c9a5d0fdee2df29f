// Stand-in for Minecraft's PlayerEntity (class_1657): a living entity with a game profile, an
// inventory (its hand and armour slots are the equipment) and a hunger manager; it can drop items
// and be sent chat messages.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309
{
    public class_1661 field_7514 = new class_1661(this);
    protected class_1702 field_7493 = new class_1702();
    private final GameProfile profile;

    public class_1657(class_1937 world, GameProfile profile)
    {
        super(class_1299.field_6097, world);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    public GameProfile method_7334()
    {
        return profile;
    }

    public class_1702 method_7344()
    {
        return field_7493;
    }

    @Override
    public class_2561 method_5477()
    {
        return new class_2585(profile.getName());
    }

    public abstract void method_7353(class_2561 message, boolean actionBar);

    /**
     * Drops the stack in front of the player; nothing for an empty stack.
     */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership)
    {
        return method_5699(stack, 1.32F);
    }

    @Override
    public class_1799 method_6118(class_1304 slot)
    {
        if(slot == class_1304.field_6173)
        {
            return field_7514.method_5438(field_7514.field_7545);
        }
        if(slot == class_1304.field_6171)
        {
            return field_7514.method_5438(40);
        }
        return field_7514.method_5438(36 + slot.method_5926());
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack)
    {
        if(slot == class_1304.field_6173)
        {
            field_7514.method_5447(field_7514.field_7545, stack);
        }
        else if(slot == class_1304.field_6171)
        {
            field_7514.method_5447(40, stack);
        }
        else
        {
            field_7514.method_5447(36 + slot.method_5926(), stack);
        }
    }
}
