/*
 * Registers a provider of fake Connection sockets with SocketHandler and drives initialiseSockets
 * and killSockets through it. The test checks by socket id which connections stay open, which are
 * replaced and which are removed. The provider hands out one Connection per configured token,
 * numbered from 1, and local() reads the current ones back from SocketHandler.sockets.
 * SocketHandler.sockets and SOCKET_PROVIDERS are shared statics, so the test kills its sockets and
 * removes its provider in finally.
 */
package me.pridenia.mods.cci.common.thread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import me.pridenia.mods.cci.api.socket.ISocket;
import me.pridenia.mods.cci.api.socket.SocketProvider;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;

import org.junit.jupiter.api.Test;

/**
 * The connections window's reconnect and disconnect of one socket, by its type and id.
 */
class SocketHandlerTest
{
    /**
     * Keeps its token and id and only flips open on killSocket, so a killed socket can be told
     * apart from the new one that takes its id.
     */
    static class Connection implements ISocket
    {
        final String token;
        final int id;
        boolean open = true;

        Connection(String token, int id)
        {
            this.token = token;
            this.id = id;
        }

        @Override
        public String getSocketType()
        {
            return "Local";
        }

        @Override
        public int getSocketId()
        {
            return id;
        }

        @Override
        public void killSocket()
        {
            open = false;
        }

        @Override
        public boolean isOpen()
        {
            return open;
        }
    }

    static class LocalProvider extends SocketProvider
    {
        /**
         * The field behind getConfigTokens: each wrapper the method returns reads and writes this
         * one list, so all of them see the same tokens.
         */
        List<? extends String> tokens = List.of("first", "second");

        @Override
        public ContentCreatorIntegration.ConfigWrapper<List<? extends String>> getConfigTokens()
        {
            return new ContentCreatorIntegration.ConfigWrapper<>(() -> tokens, v -> tokens = v);
        }

        @Override
        public String type()
        {
            return "local";
        }

        @Override
        public String name()
        {
            return "Local";
        }

        @Override
        public String tokenInstructions()
        {
            return "";
        }

        @Override
        public ISocket provideSocket(int i)
        {
            // like the mod's providers: the socket of token i is numbered i + 1
            return new Connection(tokens.get(i), i + 1);
        }

        @Override
        public boolean isOurs(ISocket socket)
        {
            // Any Connection counts as this provider's, whatever its token or id.
            return socket instanceof Connection;
        }
    }

    private static Map<Integer, Connection> local()
    {
        TreeMap<Integer, Connection> byId = new TreeMap<>();
        // A TreeMap keyed by socket id makes keySet come out in ascending order, which the
        // List.of(1, 2) and List.of(2) assertions rely on.
        new ArrayList<>(SocketHandler.sockets).stream().filter(s -> s instanceof Connection).forEach(s -> byId.put(s.getSocketId(), (Connection)s));
        return byId;
    }

    @Test
    void reconnectAndDisconnectOneSocket()
    {
        LocalProvider provider = new LocalProvider();
        SocketHandler.SOCKET_PROVIDERS.add(provider);
        try
        {
            // An id of -1 opens a socket for every token: index 0 becomes id 1 and index 1 becomes
            // id 2.
            assertTrue(SocketHandler.initialiseSockets("local", -1));
            Connection first = local().get(1);
            Connection second = local().get(2);
            assertEquals("second", second.token);

            // reconnect socket 2: it is replaced by a new socket 2 of the same token
            assertTrue(SocketHandler.initialiseSockets("local", 2));
            // The old socket 2 is killed, not reused. The open socket under id 2 is a new
            // Connection built from the same token "second".
            assertFalse(second.isOpen());
            assertEquals(List.of(1, 2), new ArrayList<>(local().keySet()));
            assertEquals("second", local().get(2).token);
            assertTrue(local().get(2).isOpen());
            assertTrue(first.isOpen());

            // disconnect socket 1
            assertTrue(SocketHandler.killSockets("local", 1));
            assertFalse(first.isOpen());
            assertEquals(List.of(2), new ArrayList<>(local().keySet()));
            // Once socket 1 is gone, killing it again finds nothing and returns false.
            assertFalse(SocketHandler.killSockets("local", 1));
        }
        finally
        {
            // -1 kills every local socket still open, whichever id it has.
            SocketHandler.killSockets("local", -1);
            SocketHandler.SOCKET_PROVIDERS.remove(provider);
        }
    }
}
