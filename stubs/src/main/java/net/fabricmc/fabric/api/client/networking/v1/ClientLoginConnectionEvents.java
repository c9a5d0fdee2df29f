// Stand-in for Fabric API's ClientLoginConnectionEvents: the host fires INIT when the client
// starts logging in to a server and DISCONNECT when that connection closes.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_635;

public final class ClientLoginConnectionEvents
{
    public static final Event<Init> INIT = new Event<>(listeners -> (handler, client) ->
    {
        for(Init listener : listeners)
        {
            listener.onLoginStart(handler, client);
        }
    });

    public static final Event<Disconnect> DISCONNECT = new Event<>(listeners -> (handler, client) ->
    {
        for(Disconnect listener : listeners)
        {
            listener.onLoginDisconnect(handler, client);
        }
    });

    @FunctionalInterface
    public interface Init
    {
        void onLoginStart(class_635 handler, class_310 client);
    }

    @FunctionalInterface
    public interface Disconnect
    {
        void onLoginDisconnect(class_635 handler, class_310 client);
    }
}
