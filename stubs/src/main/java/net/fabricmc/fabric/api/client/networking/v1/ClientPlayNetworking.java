// Stand-in for Fabric API's ClientPlayNetworking: a packet sent while in a world reaches the
// server receiver of its channel on the server thread; packets from the server reach the receiver
// registered here on the client thread, while that connection is still the client's.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayNetworking
{
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new ConcurrentHashMap<>();

    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler)
    {
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    public static void send(class_2960 channel, class_2540 buf)
    {
        class_634 handler = class_310.method_1551().method_1562();
        if(handler == null)
        {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        ServerPlayNetworking.receive(handler.serverHandler, channel, buf.copyReadable());
    }

    /**
     * Hands bytes the server sent on the channel to its receiver, on the client thread.
     */
    public static void receive(class_634 handler, class_2960 channel, byte[] bytes)
    {
        class_310 client = class_310.method_1551();
        // The receiver runs on the client thread here. Fabric API calls it on the network event
        // loop and leaves the move to the client thread to the receiver.
        client.execute(() ->
        {
            PlayChannelHandler receiver = RECEIVERS.get(channel);
            if(receiver != null && client.method_1562() == handler)
            {
                receiver.receive(client, handler, new class_2540(bytes), (replyChannel, reply) -> send(replyChannel, reply));
            }
        });
    }

    @FunctionalInterface
    public interface PlayChannelHandler
    {
        void receive(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender);
    }
}
