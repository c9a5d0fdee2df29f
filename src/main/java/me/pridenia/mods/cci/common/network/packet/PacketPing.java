/*
 * Tells the receiver whether it is whitelisted, sending a single boolean. On true, process sets
 * canDoServerOutcomes on the client event handler and then calls
 * GameEventConfig.sendServerListeners.
 */
package me.pridenia.mods.cci.common.network.packet;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.module.mc.config.GameEventConfig;
import me.pridenia.mods.cci.common.network.AbstractPacket;

import net.minecraft.class_1255;
import net.minecraft.class_1657;
import net.minecraft.class_2540;

import org.jetbrains.annotations.Nullable;

public class PacketPing extends AbstractPacket
{
    public boolean isWhitelist;

    public PacketPing()
    {

    }

    public PacketPing(boolean whitelisted)
    {
        this.isWhitelist = whitelisted;
    }

    @Override
    public void writeTo(class_2540 buf)
    {
        buf.writeBoolean(isWhitelist);
    }

    @Override
    public void readFrom(class_2540 buf)
    {
        isWhitelist = buf.readBoolean();
    }

    @Override
    public void process(class_1255 executor, @Nullable class_1657 player)
    {
        // A false value changes nothing, so a flag that was set to true earlier is not cleared
        // here.
        if(isWhitelist)
        {
            ContentCreatorIntegration.eventHandlerClient.canDoServerOutcomes = true;
            GameEventConfig.sendServerListeners();
        }
    }
}
