// Stand-in for Minecraft's ItemStack (class_1799): an item, a count and an optional NBT tag;
// empty when it has no item (or air) or no count.
package net.minecraft;

public class class_1799
{
    public static final class_1799 field_8037 = new class_1799(null, 0);

    private final class_1792 item;
    private int count;
    private class_2487 tag;

    public class_1799(class_1792 item, int count)
    {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960()
    {
        return this == field_8037 || item == null || item.toString().equals("minecraft:air") || count <= 0;
    }

    public class_1792 method_7909()
    {
        return item;
    }

    public int method_7947()
    {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count)
    {
        if(this != field_8037)
        {
            this.count = count;
        }
    }

    public void method_7933(int amount)
    {
        method_7939(count + amount);
    }

    /**
     * Takes up to amount items off this stack into a new one.
     */
    public class_1799 method_7971(int amount)
    {
        int taken = Math.min(amount, method_7947());
        class_1799 stack = method_7972();
        stack.method_7939(taken);
        method_7939(count - taken);
        return taken > 0 ? stack : field_8037;
    }

    public class_1799 method_7972()
    {
        if(method_7960())
        {
            return field_8037;
        }
        class_1799 copy = new class_1799(item, count);
        copy.tag = tag == null ? null : tag.method_10553();
        return copy;
    }

    public void method_7980(class_2487 tag)
    {
        this.tag = tag;
    }

    public void method_7912(int cooldown)
    {
        // the pick-up animation time: nothing is drawn
    }

    public class_2487 method_7953(class_2487 nbt)
    {
        nbt.method_10582("id", item.toString());
        nbt.method_10567("Count", (byte)count);
        if(tag != null)
        {
            nbt.method_10566("tag", tag.method_10553());
        }
        return nbt;
    }

    public static class_1799 method_7915(class_2487 nbt)
    {
        class_2960 id = class_2960.method_12829(nbt.method_10558("id"));
        if(id == null)
        {
            return field_8037;
        }
        class_1799 stack = new class_1799(class_1792.of(id), nbt.method_10571("Count"));
        if(nbt.method_10545("tag"))
        {
            stack.tag = nbt.method_10562("tag");
        }
        return stack;
    }

    /**
     * "id xcount" and the tag's text, as the host's status prints it.
     */
    @Override
    public String toString()
    {
        return method_7960() ? "empty" : item + " x" + count + (tag != null ? " " + tag : "");
    }
}
