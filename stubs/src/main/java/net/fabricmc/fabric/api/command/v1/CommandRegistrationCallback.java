// Stand-in for Fabric API's CommandRegistrationCallback: the host fires EVENT when a server's
// command dispatcher is filled; dedicated is true on a dedicated server.
package net.fabricmc.fabric.api.command.v1;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2168;

@FunctionalInterface
public interface CommandRegistrationCallback
{
    Event<CommandRegistrationCallback> EVENT = new Event<>(listeners -> (dispatcher, dedicated) ->
    {
        for(CommandRegistrationCallback listener : listeners)
        {
            listener.register(dispatcher, dedicated);
        }
    });

    void register(CommandDispatcher<class_2168> dispatcher, boolean dedicated);
}
