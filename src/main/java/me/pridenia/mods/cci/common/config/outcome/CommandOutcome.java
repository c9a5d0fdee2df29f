/*
 * Runs a configured command for a player, either by sending it from the client as a chat command
 * or by dispatching it directly on the server. doTrigger picks the path through isClientSide: the
 * client path calls trigger at once, otherwise the work goes through sendToServer. trigger rejects
 * commands beginning with "cci" or listed in the server config. It then either sends the text or
 * dispatches it with a temporarily adjusted game rule and player-list flag. When feedback handling
 * is set for a self-executed command, a listener is registered after a successful trigger.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.event.EventHandler;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_155;
import net.minecraft.class_1657;
import net.minecraft.class_1928;
import net.minecraft.class_2168;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

public class CommandOutcome extends Outcome {

    public String command;
    public Boolean executeAsSelf;
    /**
     * Substituted name passed to EventHandler.addCommandFeedbackListener; when null, trigger also
     * turns off the class_1928.field_19400 rule during server dispatch.
     */
    public String handleFeedback;
    public String[] feedbackKeys;
    /**
     * When true, isClientSide stays false, so the client chat path is never chosen.
     */
    public Boolean disableChatCommandFallback;

    public CommandOutcome() {
        this.type = "command";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args) {
        // True only when the logical side is the client, canDoServerOutcomes() is false,
        // executeAsSelf is true and disableChatCommandFallback is not true; every other
        // combination takes the server path.
        return ContentCreatorIntegration.currentLogicalSideIsClient() && !canDoServerOutcomes() && (this.executeAsSelf != null && this.executeAsSelf) && (this.disableChatCommandFallback == null || !this.disableChatCommandFallback);
    }

    @Override
    public boolean trigger(class_1657 player, HashMap<String, Object> args) {
        if(player == null)
        {
            return false;
        }
        String command = Event.replaceStringWithVariables(this.command, args);

        if(command.startsWith("/cci") || command.startsWith("cci")) // configs may not run /cci commands
        {
            return false;
        }
        for(String cmd : ContentCreatorIntegration.configServer.disallowedCommands.get())
        {
            // Matching is by prefix, with or without a leading slash, so a disallowed entry "kill"
            // also rejects "killall".
            if(command.startsWith("/" + cmd) || command.startsWith(cmd)) // skip commands disallowed in the server config
            {
                return false;
            }
        }

        if (this.isClientSide(args)) {
            sendCommandToServer(player, command);
        }
        else {
            // The rule's state is saved and set to false, and it is restored after dispatch only
            // when handleFeedback is null.
            boolean oriGameRule = false;
            boolean disableFeedback = false;
            if (this.handleFeedback == null) {
                oriGameRule = player.method_5770().method_8450().method_8355(class_1928.field_19400);
                player.method_5770().method_8450().method_20746(class_1928.field_19400).method_20758(false, player.method_5682());
                disableFeedback = true;
            }
            MinecraftServer server = player.method_5682();
            // field_14350 of server.method_3760() is forced to true for the dispatch and put back
            // to its saved value right after.
            boolean commandsAllowedForAll = server.method_3760().field_14350;
            server.method_3760().field_14350 = true;
            // executeAsSelf chooses the player's own source from method_5671; otherwise
            // server.method_3739() is used.
            class_2168 source = (this.executeAsSelf != null && this.executeAsSelf) ? player.method_5671() : server.method_3739();
            if (disableFeedback) {
                // With feedback disabled, field_9823 on the chosen source is also set to true
                // before dispatch.
                source.field_9823 = true;
            }
            server.method_3734().method_9249(source, command);
            server.method_3760().field_14350 = commandsAllowedForAll;
            if (this.handleFeedback == null) {
                player.method_5770().method_8450().method_20746(class_1928.field_19400).method_20758(oriGameRule, player.method_5682());
            }
        }

        return true;
    }

    @Override
        public boolean isValid() {
            return this.command != null;
        }

    @Override
    public boolean doTrigger(class_1657 player, HashMap<String, Object> args) {
        boolean clientSide = this.isClientSide(args);
        // && binds tighter than ||, so this runs either the client-side trigger or the server-side
        // sendToServer, never both. On the client path a null player is replaced by
        // getClientPlayer().
        boolean triggered = clientSide && this.trigger(player != null ? player : getClientPlayer(), args) || !clientSide && this.sendToServer(args);
        // A listener is registered only after a successful trigger, and only for self-executed
        // commands with a non-empty handleFeedback.
        if (triggered && requiresFeedbackListener()) {
            EventHandler.addCommandFeedbackListener(Event.replaceStringWithVariables(this.handleFeedback, args), this.feedbackKeys);
        }
        return triggered;
    }

    public boolean requiresFeedbackListener() {
        return this.executeAsSelf != null && this.executeAsSelf && this.handleFeedback != null && !this.handleFeedback.isEmpty();
    }

    @Environment(EnvType.CLIENT)
    public void sendCommandToServer(class_1657 player, String commandText)
    {
        // Only a class_746 player can send; any other player type makes this a no-op.
        if(player instanceof class_746)
        {
            // A leading slash is added if missing, so "time set day" becomes "/time set day".
            String msg = commandText.startsWith("/") ? commandText : "/" + commandText;

            boolean illegalChar = false;
            if(class_310.method_1551().field_1724 != null)
            {
                // Texts over 256 characters only produce a warning; they are still sent if every
                // character passes the check.
                if(msg.length() > 256)
                {
                    class_310.method_1551().field_1724.method_7353(new class_2588("cci.component.CommandOutcome.chat.fallbackWarning"), false);
                }
                for(int i = 0; i < msg.length(); i++)
                {
                    // The first character failing class_155.method_643 shows two notices and
                    // cancels sending.
                    if(!class_155.method_643(msg.charAt(i)))
                    {
                        illegalChar = true;
                        class_310.method_1551().field_1724.method_7353(new class_2588("cci.component.CommandOutcome.chat.illegalChar"), false);
                        class_310.method_1551().field_1724.method_7353(new class_2588("cci.component.CommandOutcome.chat.illegalCharString", msg.charAt(i), msg), false);
                        break;
                    }
                }
            }
            if(!illegalChar)
            {
                ((class_746)player).method_3142(msg);
            }
        }
    }
}
