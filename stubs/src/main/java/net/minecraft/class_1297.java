// Stand-in for Minecraft's Entity (class_1297): a type, a world, a position, a rotation and a
// UUID; it can drop item stacks and build a command source (permission 0) of itself.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_1297 implements class_2165
{
    private final class_1299<?> type;
    public class_1937 field_6002;
    private double x;
    private double y;
    private double z;
    public boolean field_5988;
    protected UUID uuid = UUID.randomUUID();

    public class_1297(class_1299<?> type, class_1937 world)
    {
        this.type = type;
        this.field_6002 = world;
    }

    public class_1299<?> method_5864()
    {
        return type;
    }

    public void method_5814(double x, double y, double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double method_23317()
    {
        return x;
    }

    public double method_23318()
    {
        return y;
    }

    public double method_23321()
    {
        return z;
    }

    public class_243 method_19538()
    {
        return new class_243(method_23317(), method_23318(), method_23321());
    }

    public double method_5649(double x, double y, double z)
    {
        double dx = method_23317() - x;
        double dy = method_23318() - y;
        double dz = method_23321() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Gives the same class_241.field_1340 value for every entity, while Minecraft's rotation
     * follows the entity's current pitch and yaw.
     */
    public class_241 method_5802()
    {
        return class_241.field_1340;
    }

    public class_238 method_5829()
    {
        double half = type.width / 2D;
        return new class_238(method_23317() - half, method_23318(), method_23321() - half, method_23317() + half, method_23318() + type.height, method_23321() + half);
    }

    public class_1937 method_5770()
    {
        return field_6002;
    }

    public MinecraftServer method_5682()
    {
        return field_6002.method_8503();
    }

    public UUID method_5667()
    {
        return uuid;
    }

    public class_2561 method_5477()
    {
        return new class_2585(type.toString());
    }

    /**
     * Gives plain text of the name, without the team formatting and hover text that Minecraft's
     * display name carries.
     */
    public class_2561 method_5476()
    {
        return new class_2585(method_5477().getString());
    }

    public boolean method_5643(class_1282 source, float amount)
    {
        return false;
    }

    public boolean method_5805()
    {
        return !field_5988;
    }

    /**
     * Spawns the stack as an item entity yOffset above this one; nothing for an empty stack.
     */
    public class_1542 method_5699(class_1799 stack, float yOffset)
    {
        if(stack.method_7960())
        {
            return null;
        }
        class_1542 item = new class_1542(field_6002, method_23317(), method_23318() + yOffset, method_23321(), stack);
        field_6002.method_8649(item);
        return item;
    }

    protected int permissionLevel()
    {
        return 0;
    }

    public class_2168 method_5671()
    {
        return new class_2168(this, method_19538(), method_5802(), field_6002 instanceof class_3218 ? (class_3218)field_6002 : null, permissionLevel(), method_5477().getString(), method_5476(), method_5682(), this);
    }

    @Override
    public void method_9203(class_2561 message, UUID sender)
    {
    }

    @Override
    public boolean method_9200()
    {
        return false;
    }

    @Override
    public boolean method_9202()
    {
        return false;
    }
}
