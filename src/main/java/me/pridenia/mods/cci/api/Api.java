/*
 * Holds the one IApi that Api.get() returns and swaps the placeholder for a working instance when
 * start runs. The working instance forwards each call to static parts of the mod: events go
 * through EventHandler, configuration reading through EventConfiguration, and providers are added
 * to the shared SocketHandler.SOCKET_PROVIDERS set. Because the field is static, every caller sees
 * the swap at once.
 */
package me.pridenia.mods.cci.api;

import me.pridenia.mods.cci.api.event.IEvents;
import me.pridenia.mods.cci.api.socket.SocketProvider;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.thread.SocketHandler;

import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * The IApi other mods reach through Api.get(): an ApiDummy until the client side of the mod has
 * started, then an Api.
 */
public class Api implements IApi
{
    /**
     * Starts as the dummy and is only ever replaced by a new Api, so get() never returns null,
     * even before start() runs.
     */
    private static IApi instance = new ApiDummy();

    public static IApi get()
    {
        return instance;
    }

    /**
     * Called by EventHandler.init once the client side has started.
     */
    public static void start()
    {
        instance = new Api();
    }

    /**
     * The event is triggered on the client thread, like the events of CCI's own sockets.
     */
    @Override
    public void triggerEvent(IEvents socketEvent)
    {
        class_310.method_1551().execute(() -> EventHandler.triggerOrQueueEvent(socketEvent));
    }

    @Override
    public void readConfigurationFile(String configurationName)
    {
        EventConfiguration.readConfigurationFile(configurationName);
    }

    /**
     * Fails when a provider of the same name is already registered. If the sockets have already
     * started, the new provider's sockets start at once.
     */
    @Override
    public boolean registerSocketProvider(SocketProvider socketProvider)
    {
        // add both checks and registers, so a false result leaves the set unchanged.
        if(!SocketHandler.SOCKET_PROVIDERS.add(socketProvider))
        {
            return false;
        }
        // Only reached after registration succeeded, so a rejected duplicate never starts any
        // sockets.
        if(SocketHandler.initialisedSockets)
        {
            SocketHandler.initialiseSockets(socketProvider.type(), -1);
        }
        return true;
    }

    @Override
    public void triggerInformationalToast(class_2561 title, class_2561 subtitle)
    {
        EventHandler.triggerToast(title, subtitle);
    }
}
