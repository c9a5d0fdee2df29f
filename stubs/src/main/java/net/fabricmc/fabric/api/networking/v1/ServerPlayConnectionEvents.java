// Stand-in for Fabric API's ServerPlayConnectionEvents: the host fires INIT when a player's play
// connection to the server is set up and DISCONNECT when the player leaves.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayConnectionEvents
{
    public static final Event<Init> INIT = new Event<>(listeners -> (handler, server) ->
    {
        for(Init listener : listeners)
        {
            listener.onPlayInit(handler, server);
        }
    });

    public static final Event<Disconnect> DISCONNECT = new Event<>(listeners -> (handler, server) ->
    {
        for(Disconnect listener : listeners)
        {
            listener.onPlayDisconnect(handler, server);
        }
    });

    @FunctionalInterface
    public interface Init
    {
        void onPlayInit(class_3244 handler, MinecraftServer server);
    }

    @FunctionalInterface
    public interface Disconnect
    {
        void onPlayDisconnect(class_3244 handler, MinecraftServer server);
    }
}
