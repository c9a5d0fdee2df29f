/*
 * Connects ThreadStreamElementsSocket to a local SocketIoServer over the websocket transport. The
 * test follows the whole exchange: the JWT authenticate message, the server's authenticated reply
 * with its event and toast, and a follow event arriving in EventHandler.EVENT_CACHE. The finally
 * block kills the socket and stops the server whether or not the assertions pass.
 */
package me.pridenia.mods.cci.common.module.streamelements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import me.pridenia.mods.cci.TestGame;
import me.pridenia.mods.cci.api.event.IEvents;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.module.SocketIoServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class StreamElementsSocketTest
{
    @Test
    void authenticatesWithItsJwtThenReceivesEvents() throws Exception
    {
        TestGame.start();
        SocketIoServer server = new SocketIoServer();
        ThreadStreamElementsSocket socket = new ThreadStreamElementsSocket(ContentCreatorIntegration.logger, "jwt-token", 3)
        {
            @Override
            public String getSocketUrl()
            {
                // An http address on the websocket port. The handshake check below shows that the
                // client connects there with transport=websocket.
                return server.websocketUrl();
            }
        };
        try
        {
            socket.start();
            TestGame.tickUntil("connected", () -> TestGame.event("streamelements", "connection", "connected", 3) != null);
            assertTrue(server.handshakes.poll().contains("transport=websocket"));

            // The client's first message is 42["authenticate",{...}]. Dropping "42" leaves a JSON
            // array.
            JSONArray auth = new JSONArray(server.received.poll(10, TimeUnit.SECONDS).substring(2));
            assertEquals("authenticate", auth.getString(0));
            assertEquals("jwt", auth.getJSONObject(1).getString("method"));
            assertEquals("jwt-token", auth.getJSONObject(1).getString("token"));

            // Only this reply moves the connection on to the authenticated event and toast for
            // socket id 3.
            server.emit("authenticated", new JSONObject().put("channelId", "c1"));
            TestGame.tickUntil("authenticated", () -> TestGame.event("streamelements", "connection", "authenticated", 3) != null);
            assertEquals(1, TestGame.toasts("StreamElements - 3", "cci.toast.authenticated"));

            // Carries the top-level _id, type, provider and channel that the deserializer reads,
            // with the event's own fields inside data.
            server.emit("event", new JSONObject("{\"_id\":\"se-1\",\"type\":\"follow\",\"provider\":\"twitch\",\"channel\":\"c1\",\"data\":{\"username\":\"bob\"}}"));
            // EVENT_CACHE is keyed by the event's _id, here "se-1".
            TestGame.tickUntil("the follow", () -> EventHandler.EVENT_CACHE.containsKey("se-1"));
            IEvents events = EventHandler.EVENT_CACHE.get("se-1");
            assertEquals("streamelements", events.configurationType());
            assertEquals("twitch", events.forType());
            assertEquals("follow", events.eventType());
            assertEquals("bob", events.getEvent(0).getArgs().get("username"));
            // The top-level channel field ends up in the args next to the fields from data.
            assertEquals("c1", events.getEvent(0).getArgs().get("channel"));
        }
        finally
        {
            socket.killSocket();
            server.stop();
        }
    }
}
