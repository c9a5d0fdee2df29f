/*
 * Registers the server-side hooks on construction: connection init and disconnect, command
 * registration, and server start and stop. The start and stop hooks keep the running server in
 * serverInstance. On connect, each player is sent a PacketPing saying whether they may send
 * outcomes. On disconnect, GameEventConfig.clientLogout receives the player's profile id.
 * isPlayerWhitelisted turns the configured user list and the enableBlacklist flag into a
 * permission.
 */
package me.pridenia.mods.cci.common.core;

import com.mojang.brigadier.CommandDispatcher;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.command.CCICommand;
import me.pridenia.mods.cci.common.module.mc.config.GameEventConfig;
import me.pridenia.mods.cci.common.network.packet.PacketPing;

import net.fabricmc.fabric.api.command.v1.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1657;
import net.minecraft.class_2168;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class EventHandlerServer
{
    /**
     * Set on SERVER_STARTING and reset to null on SERVER_STOPPING, so it is null before start and
     * after stop.
     */
    public MinecraftServer serverInstance;

    public EventHandlerServer()
    {
        ServerPlayConnectionEvents.INIT.register(this::onPlayerLogin);
        ServerPlayConnectionEvents.DISCONNECT.register(this::onPlayerLogout);
        CommandRegistrationCallback.EVENT.register(this::onRegisterCommands);

        ServerLifecycleEvents.SERVER_STARTING.register(server -> this.serverInstance = server);
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> this.serverInstance = null);
    }

    public void onPlayerLogin(class_3244 handler, MinecraftServer server)
    {
        class_3222 player = handler.field_14140;
        // && binds tighter than ||. The player qualifies either when method_3724 is true and their
        // name matches method_3811 ignoring case, or when isPlayerWhitelisted allows them.
        boolean canSendOutcomes = player.method_5682().method_3724() && player.method_5477().method_10851().equalsIgnoreCase(player.method_5682().method_3811()) || isPlayerWhitelisted(player);
        ContentCreatorIntegration.channel.sendTo(new PacketPing(canSendOutcomes), player);
    }

    public void onPlayerLogout(class_3244 handler, MinecraftServer server)
    {
        GameEventConfig.clientLogout(handler.field_14140.method_7334().getId());
    }

    public void onRegisterCommands(CommandDispatcher<class_2168> dispatcher, boolean dedicated)
    {
        CCICommand.register(dispatcher);
    }

    /**
     * Worked cases: with enableBlacklist false, an unlisted player gets false and a listed one
     * true. With it true, an unlisted player gets true and a listed one false. Names match
     * ignoring case, and the loop stops at the first match.
     */
    public boolean isPlayerWhitelisted(class_1657 player)
    {
        // A listed user gets the opposite of the default, so the list acts as a blacklist when enableBlacklist is set
        boolean allowed = ContentCreatorIntegration.configServer.enableBlacklist.get();
        for(String name : ContentCreatorIntegration.configServer.whitelistedUsers.get())
        {
            if(name.equalsIgnoreCase(player.method_5477().method_10851()))
            {
                allowed = !ContentCreatorIntegration.configServer.enableBlacklist.get();
                break;
            }
        }
        return allowed;
    }
}
