/*
 * Client startup: builds the client config under the bare mod id branch, applies it, initialises
 * EventHandler, and hooks the shared packet channel into client networking. After that it may open
 * the first-run alert and swap in ToastGui. It reads ContentCreatorIntegration.channel, so the
 * common initializer must have run first.
 */
package me.pridenia.mods.cci.common;

import me.pridenia.mods.cci.client.core.EventHandlerClient;
import me.pridenia.mods.cci.client.core.FirstRunAlertHandler;
import me.pridenia.mods.cci.client.toast.ToastGui;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.network.AbstractPacket;
import me.pridenia.mods.cci.common.network.PacketChannel;
import me.lortseam.completeconfig.api.ConfigContainer;
import me.lortseam.completeconfig.data.Config;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class ContentCreatorIntegrationClient implements ClientModInitializer {

    public static void registerClientReceiver(class_2960 channelId, PacketChannel channel) {
        // Each payload on this channel id is decoded by the channel and then processed with the
        // client and its field_1724.
        ClientPlayNetworking.registerGlobalReceiver(channelId, (client, handler, buffer, responseSender) -> {
            AbstractPacket packet = channel.readPacket(buffer);
            packet.process(client, client.field_1724);
        });
    }

    @Override
    public void onInitializeClient() {
        Config.builder(ContentCreatorIntegration.MOD_ID)
                .setBranch(new String[]{ContentCreatorIntegration.MOD_ID})
                .add(new ConfigContainer[]{ContentCreatorIntegration.configClient = new ContentCreatorIntegration.ConfigClient()})
                .saveOnExit().build();

        // Runs right after build(), so the log types and profile follow the client config before
        // EventHandler.init.
        ContentCreatorIntegration.configClient.onConfigLoaded();

        EventHandler.init();
        registerClientReceiver(ContentCreatorIntegration.channel.getChannelId(), ContentCreatorIntegration.channel);
        ContentCreatorIntegration.eventHandlerClient = new EventHandlerClient();

        if(ContentCreatorIntegration.configClient.firstRun.get())
        {
            new FirstRunAlertHandler();
        }

        // The swap happens only while the toast object's runtime class is exactly
        // net.minecraft.class_374, so a subclass or a replacement installed elsewhere is left in
        // place.
        if (ContentCreatorIntegration.configClient.overrideToastGui.get() && class_310.method_1551().method_1566().getClass().getName().equals("net.minecraft.class_374"))
            class_310.method_1551().field_1702 = new ToastGui(class_310.method_1551());
    }
}
