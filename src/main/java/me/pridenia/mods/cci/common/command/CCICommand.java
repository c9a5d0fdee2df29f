/*
 * Registers the cci command tree with a Brigadier dispatcher: an edit branch that raises a flag on
 * the client event handler, whitelist and dewhitelist branches that add or remove a player's name
 * in the server config's whitelistedUsers list, and a setBlacklist branch that stores the
 * enableBlacklist flag. The three branches that change config share the same requires predicate,
 * built from the sender and configServer.commandPermissionLevel, and each one writes through set
 * and then save. Whitelist changes also send a PacketPing to the affected player, carrying true
 * when the name is added and false when it is removed.
 */
package me.pridenia.mods.cci.common.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;

import java.util.ArrayList;
import java.util.HashSet;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.network.packet.PacketPing;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2588;
import net.minecraft.class_3222;

public class CCICommand
{
    public static void register(CommandDispatcher<class_2168> dispatcher)
    {
        dispatcher.register(class_2170.method_9247("cci")
            .then(class_2170.method_9247("edit")
                .executes(context -> { ContentCreatorIntegration.eventHandlerClient.showGuiEditConfig = true; return 1; })
            )
            .then(class_2170.method_9247("whitelist")
                .requires(sender -> !sender.method_9211().method_3724() && sender.method_9259((ContentCreatorIntegration.configServer.commandPermissionLevel.get())))
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .executes(context -> {
                        class_3222 player = class_2186.method_9315(context, "player");
                        // The names are copied into a HashSet so that add and remove report
                        // whether the name was present; the list written back is built from the
                        // set, so its order is not kept and duplicates collapse.
                        HashSet<String> names = new HashSet<>(ContentCreatorIntegration.configServer.whitelistedUsers.get());
                        if(names.add(player.method_5477().method_10851()))
                        {
                            context.getSource().method_9226(new class_2588("cci.command.userWhitelisted", player.method_5477().method_10851()), true);
                            ContentCreatorIntegration.configServer.whitelistedUsers.set(new ArrayList<>(names));
                            ContentCreatorIntegration.configServer.whitelistedUsers.save();
                            // Sent only when the list actually changed, and only to the named
                            // player.
                            ContentCreatorIntegration.channel.sendTo(new PacketPing(true), player);
                        }
                        else
                        {
                            context.getSource().method_9226(new class_2588("cci.command.userAlreadyWhitelisted"), true);

                        }
                        // Both branches return 1, so a name that was already listed still counts
                        // as success.
                        return 1;
                    })
                )
            )
            .then(class_2170.method_9247("dewhitelist")
                .requires(sender -> !sender.method_9211().method_3724() && sender.method_9259((ContentCreatorIntegration.configServer.commandPermissionLevel.get())))
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .executes(context -> {
                        class_3222 player = class_2186.method_9315(context, "player");
                        HashSet<String> names = new HashSet<>(ContentCreatorIntegration.configServer.whitelistedUsers.get());
                        if(names.remove(player.method_5477().method_10851()))
                        {
                            context.getSource().method_9226(new class_2588("cci.command.userDewhitelisted", player.method_5477().method_10851()), true);
                            ContentCreatorIntegration.configServer.whitelistedUsers.set(new ArrayList<>(names));
                            ContentCreatorIntegration.configServer.whitelistedUsers.save();
                            ContentCreatorIntegration.channel.sendTo(new PacketPing(false), player);
                        }
                        else
                        {
                            context.getSource().method_9226(new class_2588("cci.command.userNotWhitelisted"), true);
                        }
                        return 1;
                    })
                )
            )
            .then(class_2170.method_9247("setBlacklist")
                .requires(sender -> !sender.method_9211().method_3724() && sender.method_9259((ContentCreatorIntegration.configServer.commandPermissionLevel.get())))
                .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                    .executes(context -> {
                        // The value is saved before the reply, and the reply reads it back through
                        // get.
                        ContentCreatorIntegration.configServer.enableBlacklist.set(BoolArgumentType.getBool(context, "enabled"));
                        ContentCreatorIntegration.configServer.enableBlacklist.save();
                        context.getSource().method_9226(new class_2588("cci.command.toggleBlacklist", ContentCreatorIntegration.configServer.enableBlacklist.get()), true);
                        return 1;
                    })
                )
            )
        );
    }

}
