// Stand-in for Fabric API's ScreenEvents: the host fires AFTER_INIT once a screen has been
// initialised with its scaled size.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_437;

public final class ScreenEvents
{
    public static final Event<AfterInit> AFTER_INIT = new Event<>(listeners -> (client, screen, scaledWidth, scaledHeight) ->
    {
        for(AfterInit listener : listeners)
        {
            listener.afterInit(client, screen, scaledWidth, scaledHeight);
        }
    });

    @FunctionalInterface
    public interface AfterInit
    {
        void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }
}
