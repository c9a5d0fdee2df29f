// Stand-in for Minecraft's PlayerManager (class_3324): the players on the server, the operators
// with their permission levels, and whether cheats (commands) are allowed for everyone.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_3324
{
    private final List<class_3222> players = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> ops = new ConcurrentHashMap<>();
    public boolean field_14350;

    public List<class_3222> method_14571()
    {
        return players;
    }

    /**
     * The player of that name (case ignored), or null.
     */
    public class_3222 method_14566(String name)
    {
        for(class_3222 player : players)
        {
            if(player.method_5477().getString().equalsIgnoreCase(name))
            {
                return player;
            }
        }
        return null;
    }

    public void addOp(String name, int level)
    {
        ops.put(name.toLowerCase(), level);
    }

    /**
     * The operator level of the name, 4 for everyone while cheats are allowed.
     */
    public int getPermissionLevel(String name)
    {
        return field_14350 ? 4 : ops.getOrDefault(name.toLowerCase(), 0);
    }

    public void method_14616(class_2561 message)
    {
        // Only the players receive it; Minecraft also logs the message to the server console.
        for(class_3222 player : players)
        {
            player.method_7353(message, false);
        }
    }
}
