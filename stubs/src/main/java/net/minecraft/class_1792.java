// Stand-in for Minecraft's Item (class_1792): every well-formed id names an item; each stacks to
// 64.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_1792
{
    private static final Map<class_2960, class_1792> ITEMS = new ConcurrentHashMap<>();

    private final class_2960 id;

    private class_1792(class_2960 id)
    {
        this.id = id;
    }

    public static class_1792 of(class_2960 id)
    {
        return ITEMS.computeIfAbsent(id, class_1792::new);
    }

    /**
     * Always 64 here; in Minecraft the stack size depends on the item.
     */
    public int method_7882()
    {
        return 64;
    }

    @Override
    public String toString()
    {
        return id.toString();
    }
}
