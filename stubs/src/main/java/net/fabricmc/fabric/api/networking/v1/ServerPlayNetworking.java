// Stand-in for Fabric API's ServerPlayNetworking: a packet sent to the local player's connection
// reaches the client receiver of its channel on the client thread; players joined with the host's
// player action have no client, so packets to them go nowhere. Packets from the client reach the
// receiver registered here on the server thread, with the sending player.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking
{
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new ConcurrentHashMap<>();

    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler)
    {
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    public static void send(class_3222 player, class_2960 channel, class_2540 buf)
    {
        if(player.field_13987 != null && player.field_13987.client != null)
        {
            ClientPlayNetworking.receive(player.field_13987.client, channel, buf.copyReadable());
        }
    }

    /**
     * Hands bytes the client sent on the channel to its receiver, on the server thread.
     */
    public static void receive(class_3244 handler, class_2960 channel, byte[] bytes)
    {
        // The receiver runs on the server thread here. Fabric API calls it on the network event
        // loop and leaves the move to the server thread to the receiver.
        handler.server.execute(() ->
        {
            PlayChannelHandler receiver = RECEIVERS.get(channel);
            if(receiver != null && handler.server.method_3760().method_14571().contains(handler.field_14140))
            {
                receiver.receive(handler.server, handler.field_14140, handler, new class_2540(bytes), (replyChannel, reply) -> send(handler.field_14140, replyChannel, reply));
            }
        });
    }

    @FunctionalInterface
    public interface PlayChannelHandler
    {
        void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf, PacketSender responseSender);
    }
}
