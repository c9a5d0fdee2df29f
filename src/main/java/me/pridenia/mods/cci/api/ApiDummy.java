/*
 * Implements IApi with no behaviour: events, configuration reads and toast requests are ignored,
 * and registering a socket provider always reports failure by returning false.
 */
package me.pridenia.mods.cci.api;

import me.pridenia.mods.cci.api.event.IEvents;
import me.pridenia.mods.cci.api.socket.SocketProvider;

import net.minecraft.class_2561;

public class ApiDummy implements IApi
{
    @Override
    public void triggerEvent(IEvents socketEvent) {}

    @Override
    public void readConfigurationFile(String configurationName) {}

    @Override
    public boolean registerSocketProvider(SocketProvider socketProvider)
    {
        return false;
    }

    @Override
    public void triggerInformationalToast(class_2561 title, class_2561 subtitle) {}
}
