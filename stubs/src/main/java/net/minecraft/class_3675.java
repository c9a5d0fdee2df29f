// Stand-in for Minecraft's InputUtil (class_3675): the polled key state, set by the host's key
// action (a key is down for one tick).
package net.minecraft;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class class_3675
{
    private static final Set<Integer> DOWN = ConcurrentHashMap.newKeySet();

    public static boolean method_15987(long handle, int key)
    {
        // Ignores the handle, where Minecraft asks GLFW about that window.
        return DOWN.contains(key);
    }

    public static void setKeyDown(int key, boolean down)
    {
        if(down)
        {
            DOWN.add(key);
        }
        else
        {
            DOWN.remove(key);
        }
    }
}
