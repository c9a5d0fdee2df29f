// Stand-in for Minecraft's ListTag (class_2499): a list of tags, "[a,b]" in SNBT.
package net.minecraft;

import java.util.ArrayList;

public class class_2499 extends ArrayList<class_2520> implements class_2520
{
    public class_2487 method_10602(int index)
    {
        // Here an index out of range throws, where the game's list gives an empty compound.
        return get(index) instanceof class_2487 ? (class_2487)get(index) : new class_2487();
    }

    @Override
    public class_2520 method_10707()
    {
        class_2499 copy = new class_2499();
        forEach(tag -> copy.add(tag.method_10707()));
        return copy;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder("[");
        for(int i = 0; i < size(); i++)
        {
            sb.append(i == 0 ? "" : ",").append(get(i));
        }
        return sb.append(']').toString();
    }
}
