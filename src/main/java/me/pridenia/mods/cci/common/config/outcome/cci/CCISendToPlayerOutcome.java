/*
 * Outcome that forwards a nested outcome to another player by name. The substituted name is looked
 * up on the triggering player's server and checked with isPlayerWhitelisted. The outcome is then
 * serialized to JSON and sent with the current variables in a PacketOutcome. Errors go to the
 * triggering player as translated chat messages unless silenceErrors is true. trigger returns true
 * in every branch.
 */
package me.pridenia.mods.cci.common.config.outcome.cci;

import java.util.HashMap;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.network.packet.PacketOutcome;

import net.minecraft.class_1657;
import net.minecraft.class_2588;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class CCISendToPlayerOutcome extends Outcome
{
    public String player;
    public Outcome outcome;
    /**
     * A null value counts as false, so errors are reported unless this is explicitly true.
     */
    public Boolean silenceErrors;

    public CCISendToPlayerOutcome()
    {
        this.type = "cciSendToPlayer";
    }

    @Override
    public boolean trigger(class_1657 playerEntity, HashMap<String,Object> variables)
    {
        String playerName = Event.replaceStringWithVariables(this.player, variables);
        MinecraftServer server = playerEntity.method_5682();
        class_3222 receiver = server.method_3760().method_14566(playerName);
        // A null result from the lookup leads to the notFound message below.
        if(receiver != null)
        {
            // The permission check applies to the receiver, not the sender.
            if(!ContentCreatorIntegration.eventHandlerServer.isPlayerWhitelisted(receiver))
            {
                if(silenceErrors == null || !silenceErrors)
                {
                    playerEntity.method_7353(new class_2588("cci.component.CCISendToPlayerOutcome.error.notWhitelisted"), false);
                }
                return true;
            }
            ContentCreatorIntegration.logger.info(LogType.CCI, "Sending outcome to: " + receiver.method_5477().method_10851());
            // The nested outcome is serialized with SERIALIZER_GSON rather than GSON before it is
            // sent.
            ContentCreatorIntegration.channel.sendTo(new PacketOutcome(EventConfiguration.SERIALIZER_GSON.toJson(outcome), variables), receiver);
        }
        else if(silenceErrors == null || !silenceErrors)
        {
            playerEntity.method_7353(new class_2588("cci.component.CCISendToPlayerOutcome.error.notFound"), false);
        }

        return true;
    }

    @Override
    public boolean isValid()
    {
        return this.player != null && outcome != null;
    }
}
