/*
 * Keeps the client's live integration sockets in one shared set and starts or stops them through
 * the registered providers. initialiseSockets with a type restarts only that provider's sockets.
 * With null it performs a one-time full start guarded by initialisedSockets, which
 * killSockets(null, ...) clears again. Both paths stop matching sockets before any provider's init
 * adds new ones to the set.
 */
package me.pridenia.mods.cci.common.thread;

import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;

import me.pridenia.mods.cci.api.socket.ISocket;
import me.pridenia.mods.cci.api.socket.SocketProvider;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.module.donationalerts.DonationAlertsSocketProvider;
import me.pridenia.mods.cci.common.module.streamelements.StreamElementsSocketProvider;
import me.pridenia.mods.cci.common.module.streamlabs.StreamlabsSocketProvider;
import me.pridenia.mods.cci.common.module.twitch.chat.TwitchChatSocketProvider;
import me.pridenia.mods.cci.common.module.twitch.pubsub.TwitchPubSubSocketProvider;
import me.pridenia.mods.cci.common.module.youtube.YoutubeChatSocketProvider;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class SocketHandler
{
    /**
     * Providers sit in a TreeSet, so iteration follows their compareTo ordering, and two providers
     * that compare as equal would keep only the first.
     */
    public static final TreeSet<SocketProvider> SOCKET_PROVIDERS = new TreeSet<SocketProvider>()
    {{
        add(new StreamlabsSocketProvider());
        add(new StreamElementsSocketProvider());
        add(new DonationAlertsSocketProvider());
        add(new TwitchChatSocketProvider());
        add(new YoutubeChatSocketProvider());
        add(new TwitchPubSubSocketProvider());
    }};

    /**
     * Set by a full start; it blocks a second null-type initialise until killSockets(null, ...)
     * resets it.
     */
    public static boolean initialisedSockets;

    /**
     * Shared with the providers, whose init adds sockets here; killSockets removes them.
     */
    public static HashSet<ISocket> sockets = new HashSet<>();

    public static boolean initialiseSockets(String type, int id)
    {
        boolean result = false;
        if(type != null)
        {
            killSockets(type, id);
            for(SocketProvider socketProvider : SOCKET_PROVIDERS)
            {
                if(type.equals(socketProvider.type()))
                {
                    // Config ids arrive one-based and are passed to init zero-based, while
                    // negative ids pass through unchanged; e.g. id 3 becomes 2 and -1 stays -1.
                    // The kill above uses the id before this shift.
                    socketProvider.init(sockets, id < 0 ? id : id - 1);
                    result = true;
                }
            }
        }
        else if(!initialisedSockets)
        {
            // Stops every socket and resets the flag, which is set again on the next line.
            killSockets(null, id);

            initialisedSockets = true;

            boolean hasSocket = false;
            for(SocketProvider socketProvider : SOCKET_PROVIDERS)
            {
                // Stops at the first provider with any configured token. If no provider has one,
                // the method returns false while the flag stays set.
                if(socketProvider.getConfigTokens().get().size() > 0)
                {
                    hasSocket = true;
                    break;
                }
            }

            if(!hasSocket)
            {
                ContentCreatorIntegration.logger.error(LogType.CCI, "No socket tokens or chat channels found. Cannot initialise.");
                return false;
            }

            for(SocketProvider socketProvider : SOCKET_PROVIDERS)
            {
                // The id is passed as given here, without the one-based shift of the typed path.
                socketProvider.init(sockets, id);
            }
            result = true;
        }

        return result;
    }

    /**
     * With a type, removes only the sockets that a provider of that type claims, matching any id
     * when id is -1. With null, kills every socket, empties the set and resets initialisedSockets.
     * Returns whether any socket was killed.
     */
    public static boolean killSockets(String type, int id)
    {
        boolean result = false;

        if(type != null)
        {
            Iterator<ISocket> ite = sockets.iterator();
            while(ite.hasNext())
            {
                ISocket socket = ite.next();
                for(SocketProvider socketProvider : SOCKET_PROVIDERS)
                {
                    if(type.equals(socketProvider.type()) && socketProvider.isOurs(socket) && (id == -1 || socket.getSocketId() == id))
                    {
                        socket.killSocket();
                        // Removing through the iterator avoids a ConcurrentModificationException;
                        // the break stops the check of further providers for a socket that is
                        // already removed.
                        ite.remove();
                        result = true;
                        break;
                    }
                }
            }
        }
        else
        {
            for(ISocket socket : sockets)
            {
                socket.killSocket();
                result = true;
            }
            sockets.clear();
            initialisedSockets = false;
        }

        return result;
    }
}
