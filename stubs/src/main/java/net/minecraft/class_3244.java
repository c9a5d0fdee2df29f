// Stand-in for Minecraft's ServerPlayNetworkHandler (class_3244): a player's connection on the
// server side, linked to the local client's handler when that player is the local one (null for
// players joined with the host's player action); chat from the client arrives here.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3244
{
    public final MinecraftServer server;
    public final class_3222 field_14140;
    public final class_634 client;

    public class_3244(MinecraftServer server, class_3222 player, class_634 client)
    {
        this.server = server;
        this.field_14140 = player;
        this.client = client;
        player.field_13987 = this;
    }

    /**
     * A chat line from the player: a leading "/" runs it as the player's command, anything else
     * goes to every player as "<name> message".
     */
    public void onChat(String message)
    {
        // No whitespace normalising or character check runs, unlike Minecraft, which trims spaces
        // and kicks on illegal characters.
        if(message.startsWith("/"))
        {
            server.method_3734().method_9249(field_14140.method_5671(), message);
        }
        else
        {
            server.method_3760().method_14616(new class_2585("<" + field_14140.method_5477().getString() + "> " + message));
        }
    }
}
