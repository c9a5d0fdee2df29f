/*
 * Runs ThreadStreamlabsSocket against a local SocketIoServer over polling. The token goes into the
 * query string, so the server's handshake queue shows which token each connection used. The tests
 * cover one connection per configured token through a SocketStreamlabsSocketProvider registered
 * with SocketHandler, a donation reaching EventHandler, and reconnects stopping at the configured
 * limit. Each test gets a fresh server, and teardown kills any socket that connect made.
 */
package me.pridenia.mods.cci.common.module.streamlabs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import me.pridenia.mods.cci.TestGame;
import me.pridenia.mods.cci.api.event.IEvents;
import me.pridenia.mods.cci.api.socket.ISocket;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.module.SocketIoServer;
import me.pridenia.mods.cci.common.thread.SocketHandler;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StreamlabsSocketTest
{
    private SocketIoServer server;
    private ThreadStreamlabsSocket socket;

    @BeforeEach
    void start() throws Exception
    {
        TestGame.start();
        server = new SocketIoServer();
    }

    @AfterEach
    void stop() throws Exception
    {
        // A socket exists only if connect ran. The provider test cleans up its own sockets through
        // SocketHandler.
        if(socket != null)
        {
            socket.killSocket();
        }
        server.stop();
    }

    private ThreadStreamlabsSocket local(String token, int id)
    {
        return new ThreadStreamlabsSocket(ContentCreatorIntegration.logger, token, id)
        {
            @Override
            public String getSocketUrl()
            {
                // The socket's own token becomes the query, e.g. "?token=sl-token", and the server
                // records it in handshakes.
                return server.pollingUrl("?token=" + getSocketToken());
            }
        };
    }

    private void connect(String token, int id)
    {
        socket = local(token, id);
        socket.start();
    }

    @Test
    void eachTokenGetsItsOwnConnection() throws Exception
    {
        // the mod's provider, under another type and name, with its sockets pointed at the local server
        StreamlabsSocketProvider provider = new StreamlabsSocketProvider()
        {
            @Override
            public String type()
            {
                return "localstreamlabs";
            }

            @Override
            public String name()
            {
                return "Local Streamlabs";
            }

            @Override
            public ISocket provideSocket(int id)
            {
                // Token index id gets config id id + 1, so "first" is socket 1 and "second" is
                // socket 2.
                ThreadStreamlabsSocket t = local(configTokens.get().get(id), id + 1);
                t.start();
                return t;
            }
        };
        provider.getConfigTokens().set(List.of("first", "second"));
        // SOCKET_PROVIDERS is shared and static, which is why the finally block removes this
        // provider again.
        SocketHandler.SOCKET_PROVIDERS.add(provider);
        try
        {
            // Starts sockets for the provider registered under "localstreamlabs".
            SocketHandler.initialiseSockets("localstreamlabs", -1);
            // The sockets still report their connection events under "streamlabs", whatever type
            // the provider has.
            TestGame.tickUntil("both connected", () -> TestGame.event("streamlabs", "connection", "connected", 1) != null && TestGame.event("streamlabs", "connection", "connected", 2) != null);
            // Extra ticks give any further connection attempt time to show up in handshakes before
            // they are counted.
            TestGame.tickFor(500);

            List<String> tokens = new ArrayList<>();
            // Takes the token value out of each handshake query. They are sorted because the two
            // sockets connect in no fixed order.
            server.handshakes.forEach(q -> tokens.add(q.replaceAll(".*token=([^&]*).*", "$1")));
            tokens.sort(null);
            assertEquals(List.of("first", "second"), tokens);
        }
        finally
        {
            // Kills the sockets this provider started, before the provider itself is removed.
            SocketHandler.killSockets("localstreamlabs", -1);
            SocketHandler.SOCKET_PROVIDERS.remove(provider);
        }
    }

    @Test
    void donationReachesTheEventHandler() throws Exception
    {
        connect("sl-token", 7);
        TestGame.tickUntil("connected", () -> TestGame.event("streamlabs", "connection", "connected", 7) != null);
        // The first handshake carries the socket's token in its query.
        assertTrue(server.handshakes.poll().contains("token=sl-token"));
        assertEquals(1, TestGame.toasts("Streamlabs - 7", "cci.toast.connected"));

        // The message array holds one donation whose _id is "sl-1". The event_id "evt-1" is not
        // the key looked up below.
        server.emit("event", new JSONObject("{\"type\":\"donation\",\"for\":\"streamlabs\",\"event_id\":\"evt-1\",\"message\":[{\"_id\":\"sl-1\",\"name\":\"Alice\",\"amount\":5}]}"));
        TestGame.tickUntil("the donation", () -> EventHandler.EVENT_CACHE.containsKey("sl-1"));

        IEvents events = EventHandler.EVENT_CACHE.get("sl-1");
        assertEquals("streamlabs", events.configurationType());
        assertEquals("streamlabs", events.forType());
        assertEquals("donation", events.eventType());
        assertEquals("Alice", events.getEvent(0).getArgs().get("name"));
        // The socket's id 7 is passed to the events as their configuration id.
        assertEquals(7, events.getEvent(0).getArgs().get("cci-type-configId"));
    }

    @Test
    void droppedConnectionReconnectsUpToTheLimit() throws Exception
    {
        int reconnects = ContentCreatorIntegration.configClient.maxAutomaticReconnects.get();
        // One automatic reconnect is allowed.
        ContentCreatorIntegration.configClient.maxAutomaticReconnects.set(1);
        try
        {
            connect("sl-token", 8);
            TestGame.tickUntil("connected", () -> TestGame.event("streamlabs", "connection", "connected", 8) != null);

            // Refusing first means the reconnect that follows the drop gets 401 and uses up the
            // limit.
            server.refuse = true;
            // The client receives the close packet on its next poll and reports a disconnect.
            server.drop();
            TestGame.tickUntil("the disconnect", () -> TestGame.event("streamlabs", "connection", "disconnected", 8) != null);
            TestGame.tickUntil("the reconnect", () -> TestGame.event("streamlabs", "connection", "reconnecting", 8) != null);
            TestGame.tickUntil("reconnects to stop", () -> TestGame.toasts("Streamlabs - 8", "cci.toast.disablingReconnects") == 1);
            // After 2.5 s of further ticks, no handshake beyond the limit has shown up.
            TestGame.tickFor(2500);

            // the first connection and one reconnect
            assertEquals(2, server.handshakes.size());
            assertEquals(1, TestGame.toasts("Streamlabs - 8", "cci.toast.reconnecting"));
        }
        finally
        {
            // Restores the shared limit even when an assertion failed.
            ContentCreatorIntegration.configClient.maxAutomaticReconnects.set(reconnects);
        }
    }
}
