// Stand-in for Fabric API's ServerLifecycleEvents: the host fires SERVER_STARTING before a server
// starts and SERVER_STOPPING when it begins to stop.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents
{
    public static final Event<ServerStarting> SERVER_STARTING = new Event<>(listeners -> server ->
    {
        for(ServerStarting listener : listeners)
        {
            listener.onServerStarting(server);
        }
    });

    public static final Event<ServerStopping> SERVER_STOPPING = new Event<>(listeners -> server ->
    {
        for(ServerStopping listener : listeners)
        {
            listener.onServerStopping(server);
        }
    });

    @FunctionalInterface
    public interface ServerStarting
    {
        void onServerStarting(MinecraftServer server);
    }

    @FunctionalInterface
    public interface ServerStopping
    {
        void onServerStopping(MinecraftServer server);
    }
}
