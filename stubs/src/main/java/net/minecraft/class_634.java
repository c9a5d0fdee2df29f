// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the local client's connection to
// the integrated server; chat lines go to the player's server-side handler on the server thread.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_634
{
    public final MinecraftServer server;
    public class_3244 serverHandler;

    public class_634(MinecraftServer server)
    {
        this.server = server;
    }

    /**
     * The stand-in server keeps no statistics, so a status request has no answer.
     */
    public void method_2883(class_2596<?> packet)
    {
    }

    public void sendChat(String message)
    {
        server.execute(() -> serverHandler.onChat(message));
    }
}
