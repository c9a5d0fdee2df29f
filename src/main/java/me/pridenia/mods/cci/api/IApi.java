package me.pridenia.mods.cci.api;

import me.pridenia.mods.cci.api.event.IEvents;
import me.pridenia.mods.cci.api.socket.SocketProvider;

import net.minecraft.class_2561;

/**
 * Entry points exposed to other mods. An implementation may ignore calls, as ApiDummy does, so
 * callers should check the result of registerSocketProvider rather than assume it succeeded.
 */
public interface IApi
{
    /**
     * Use this function to trigger an event into CCI.
     *
     * @param socketEvent the event to trigger.
     */
    void triggerEvent(IEvents socketEvent);

    /**
     * Use this function to read a Configuration file.
     *
     * @param configurationName the name of the configuration file.
     */
    void readConfigurationFile(String configurationName);

    /**
     * Use this function to register a SocketProvider with CCI.
     *
     * @param socketProvider your SocketProvider.
     * @return the success of registration of the socketProvider.
     */
    boolean registerSocketProvider(SocketProvider socketProvider);

    /**
     * Use this function to show an informational toast on the UI.
     *
     * @param title the title to show on the toast
     * @param subtitle the subtitle to show on the toast
     */
    void triggerInformationalToast(class_2561 title, class_2561 subtitle);
}
