/*
 * Frames packets on one channel. write puts the version string, the packet class's position in the
 * constructor list as one byte, then the packet's fields. readPacket undoes that, building the
 * class at that position with its no-argument constructor. Both sides must therefore list the same
 * classes in the same order. The constructor also registers the server receiver, so building a
 * channel is enough for the server to receive on it.
 */
package me.pridenia.mods.cci.common.network;

import java.util.Arrays;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * One network channel for the mod's packets. Each packet is written as the channel version, the
 * index of its class in the list given here, then its own fields. Packets received by the server
 * are processed with the server and the player who sent them.
 */
public class PacketChannel
{
    private final class_2960 channelId;
    private final String version;
    private final List<Class<? extends AbstractPacket>> packets;

    @SafeVarargs
    public PacketChannel(class_2960 channelId, String version, Class<? extends AbstractPacket>... packets)
    {
        this.channelId = channelId;
        this.version = version;
        this.packets = Arrays.asList(packets);

        ServerPlayNetworking.registerGlobalReceiver(channelId, (server, player, handler, buf, responseSender) -> readPacket(buf).process(server, player));
    }

    public class_2960 getChannelId()
    {
        return channelId;
    }

    /**
     * Throws if the packet was written by another channel version or names no known packet.
     */
    public AbstractPacket readPacket(class_2540 buf)
    {
        String packetVersion = buf.method_10800(Short.MAX_VALUE);
        if(!version.equals(packetVersion))
        {
            throw new IllegalStateException("Packet of network version " + packetVersion + " on " + channelId + ", expected " + version);
        }
        try
        {
            // An index outside the list throws IndexOutOfBoundsException, which is not turned into
            // the IllegalStateException below; that one covers reflection failures such as a
            // missing no-argument constructor.
            AbstractPacket packet = packets.get(buf.readByte()).getDeclaredConstructor().newInstance();
            packet.readFrom(buf);
            return packet;
        }
        catch(ReflectiveOperationException e)
        {
            throw new IllegalStateException("Cannot create packet on " + channelId, e);
        }
    }

    public void sendTo(AbstractPacket packet, class_3222 player)
    {
        ServerPlayNetworking.send(player, channelId, write(packet));
    }

    public void sendToServer(AbstractPacket packet)
    {
        ClientPlayNetworking.send(channelId, write(packet));
    }

    private class_2540 write(AbstractPacket packet)
    {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(version);
        // indexOf gives -1 for a class not in the list; it is written as a byte and read back as
        // -1, so readPacket fails on it.
        buf.writeByte(packets.indexOf(packet.getClass()));
        packet.writeTo(buf);
        return buf;
    }
}
