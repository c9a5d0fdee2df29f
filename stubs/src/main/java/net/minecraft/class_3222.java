// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a player on the integrated server;
// messages to the local player go to its client (printed as [chat] or [actionbar]), messages to
// other players are printed as [chat to NAME]; its permission level comes from the player list.
package net.minecraft;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657
{
    public final MinecraftServer field_13995;
    public class_3244 field_13987;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile)
    {
        super(world, profile);
        this.field_13995 = server;
    }

    @Override
    public MinecraftServer method_5682()
    {
        return field_13995;
    }

    @Override
    protected int permissionLevel()
    {
        return field_13995.method_3760().getPermissionLevel(method_7334().getName());
    }

    @Override
    public void method_7353(class_2561 message, boolean actionBar)
    {
        class_634 client = field_13987 == null ? null : field_13987.client;
        if(client != null)
        {
            class_310.method_1551().execute(() ->
            {
                if(class_310.method_1551().field_1724 != null && class_310.method_1551().method_1562() == client)
                {
                    class_310.method_1551().field_1724.method_7353(message, actionBar);
                }
            });
        }
        else
        {
            System.out.println("[chat to " + method_7334().getName() + "] " + class_124.method_539(message.getString()));
        }
    }

    @Override
    protected void method_6078(class_1282 source)
    {
        // Ignores the source and the death-message rule and always sends "name died", unlike
        // Minecraft, which broadcasts the damage tracker's message.
        field_13995.method_3760().method_14616(new class_2585(method_7334().getName() + " died"));
    }

    @Override
    public void method_9203(class_2561 message, UUID sender)
    {
        method_7353(message, false);
    }

    @Override
    public boolean method_9200()
    {
        return field_6002.method_8450().method_8355(class_1928.field_19400);
    }

    @Override
    public boolean method_9202()
    {
        return true;
    }
}
