// Stand-in for Minecraft's PlayerInventory (class_1661): slots 0-35 main (0-8 the hotbar), 36-39
// armour (feet to head), 40 offhand, and the selected hotbar slot; it is written to and read from
// a list tag of {Slot, id, Count, tag} compounds (armour slots 100-103, offhand 150).
package net.minecraft;

import java.util.Arrays;

public class class_1661
{
    public final class_1657 field_7546;
    public int field_7545;
    private final class_1799[] slots = new class_1799[41];

    public class_1661(class_1657 player)
    {
        this.field_7546 = player;
        Arrays.fill(slots, class_1799.field_8037);
    }

    public int method_5439()
    {
        return slots.length;
    }

    public class_1799 method_5438(int slot)
    {
        return slot >= 0 && slot < slots.length ? slots[slot] : class_1799.field_8037;
    }

    public void method_5447(int slot, class_1799 stack)
    {
        if(slot >= 0 && slot < slots.length)
        {
            slots[slot] = stack;
        }
    }

    /**
     * Takes up to amount items out of the slot; the slot is emptied when none are left.
     */
    public class_1799 method_5434(int slot, int amount)
    {
        class_1799 stack = method_5438(slot);
        if(stack.method_7960() || amount <= 0)
        {
            return class_1799.field_8037;
        }
        class_1799 taken = stack.method_7971(amount);
        if(stack.method_7960())
        {
            slots[slot] = class_1799.field_8037;
        }
        return taken;
    }

    public void method_5431()
    {
        // nothing to save or send: the local client player shares this inventory
    }

    public void method_7377(class_1661 other)
    {
        for(int i = 0; i < slots.length; i++)
        {
            slots[i] = other.slots[i].method_7972();
        }
        field_7545 = other.field_7545;
    }

    public class_2499 method_7384(class_2499 list)
    {
        for(int i = 0; i < slots.length; i++)
        {
            if(!slots[i].method_7960())
            {
                class_2487 tag = new class_2487();
                tag.method_10567("Slot", (byte)(i < 36 ? i : i < 40 ? 100 + i - 36 : 150));
                slots[i].method_7953(tag);
                list.add(tag);
            }
        }
        return list;
    }

    public void method_7397(class_2499 list)
    {
        Arrays.fill(slots, class_1799.field_8037);
        for(int i = 0; i < list.size(); i++)
        {
            class_2487 tag = list.method_10602(i);
            int slot = tag.method_10571("Slot") & 255;
            class_1799 stack = class_1799.method_7915(tag);
            if(!stack.method_7960())
            {
                method_5447(slot < 36 ? slot : slot >= 100 && slot < 104 ? 36 + slot - 100 : slot == 150 ? 40 : -1, stack);
            }
        }
    }
}
