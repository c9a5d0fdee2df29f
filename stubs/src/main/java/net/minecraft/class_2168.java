// Stand-in for Minecraft's ServerCommandSource (class_2168): who runs a command (output, position,
// rotation, world, permission level, name, entity, server); feedback goes to the output unless the
// source is silent or the output takes none.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_2168
{
    private final class_2165 output;
    private final class_243 position;
    private final class_241 rotation;
    private final class_3218 world;
    private final int level;
    private final String name;
    private final class_2561 displayName;
    private final MinecraftServer server;
    private final class_1297 entity;
    public boolean field_9823;

    public class_2168(class_2165 output, class_243 position, class_241 rotation, class_3218 world, int level, String name, class_2561 displayName, MinecraftServer server, class_1297 entity)
    {
        this.output = output;
        this.position = position;
        this.rotation = rotation;
        this.world = world;
        this.level = level;
        this.name = name;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
    }

    public MinecraftServer method_9211()
    {
        return server;
    }

    public boolean method_9259(int level)
    {
        return this.level >= level;
    }

    public class_1297 method_9228()
    {
        return entity;
    }

    public class_243 method_9222()
    {
        return position;
    }

    /**
     * broadcastToOps is ignored; when it is true, Minecraft also relays the message to operators
     * if the output allows it.
     */
    public void method_9226(class_2561 message, boolean broadcastToOps)
    {
        if(!field_9823 && output.method_9200())
        {
            output.method_9203(message, new UUID(0L, 0L));
        }
    }

    public void method_9213(class_2561 message)
    {
        if(!field_9823 && output.method_9202())
        {
            output.method_9203(new class_2585("").method_10852(message).method_27692(class_124.field_1061), new UUID(0L, 0L));
        }
    }
}
