/*
 * Tests the Twitch PubSub socket against two local servers. An HttpServer answers the token check,
 * accepting only "good-token", and a LocalWebSocketServer answers PING with PONG and any other
 * frame with a RESPONSE plus one channel-points message. The first test starts a socket with the
 * accepted token and one with the refused token: the first must send PING, then LISTEN, and raise
 * the redemption event, and the second only the error toast. The second test calls parseMessage
 * directly to check how topics and message bodies become event fields. VALIDATE_URL is a static,
 * so it has to point at the local validator before either socket starts.
 */
package me.pridenia.mods.cci.common.module.twitch.pubsub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import me.pridenia.mods.cci.TestGame;
import me.pridenia.mods.cci.api.event.IEvent;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.module.LocalWebSocketServer;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class TwitchPubSubSocketTest
{
    /**
     * Frames a payload the way the PubSub server does: the inner message travels as a JSON string
     * under data.message, not as an object, so it is parsed a second time. A string that is not
     * JSON gives null from parseMessage, as the last assertion shows.
     */
    private static JSONObject message(String topic, JSONObject message)
    {
        return new JSONObject().put("type", "MESSAGE").put("data", new JSONObject().put("topic", topic).put("message", message.toString()));
    }

    @Test
    void checksTheTokenThenListensToItsTopics() throws Exception
    {
        TestGame.start();
        // Port 0 lets the system pick a free port; the real one is read back from getAddress when
        // VALIDATE_URL is built.
        HttpServer validate = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        validate.createContext("/oauth2/validate", ex -> {
            // Only the exact header "Bearer good-token" passes. Any other token, "bad-token" among
            // them, gets a 401 body, and that is what leads to the errorConsole toast asserted for
            // socket 5.
            boolean good = "Bearer good-token".equals(ex.getRequestHeaders().getFirst("Authorization"));
            byte[] body = (good ? "{\"client_id\":\"x\",\"login\":\"streamer\",\"scopes\":[\"channel:read:redemptions\"],\"user_id\":\"123\"}" : "{\"status\":401,\"message\":\"invalid access token\"}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(good ? 200 : 401, body.length);
            // Closing the body stream completes the exchange, so the try-with-resources is what
            // lets the client see the response end.
            try(OutputStream out = ex.getResponseBody())
            {
                out.write(body);
            }
        });
        validate.start();
        ThreadTwitchPubSubSocket.VALIDATE_URL = "http://127.0.0.1:" + validate.getAddress().getPort() + "/oauth2/validate";

        // Replies go back on the same connection. Any frame other than a PING is taken to be the
        // LISTEN: it is answered with a RESPONSE that echoes its nonce with an empty error, then a
        // reward-redeemed message on the topic for user_id 123.
        LocalWebSocketServer pubsub = new LocalWebSocketServer((conn, text) -> {
            JSONObject json = new JSONObject(text);
            if(json.getString("type").equals("PING"))
            {
                conn.send("{\"type\":\"PONG\"}");
            }
            else
            {
                conn.send(new JSONObject().put("type", "RESPONSE").put("nonce", json.getString("nonce")).put("error", "").toString());
                conn.send(message("channel-points-channel-v1.123", new JSONObject("{\"type\":\"reward-redeemed\",\"data\":{\"redemption\":{\"user\":{\"login\":\"viewer\"},\"reward\":{\"cost\":500}}}}")).toString());
            }
        });
        String url = pubsub.url();

        ThreadTwitchPubSubSocket good = new ThreadTwitchPubSubSocket(ContentCreatorIntegration.logger, "good-token", 4)
        {
            @Override
            public String getSocketUrl()
            {
                return url;
            }
        };
        ThreadTwitchPubSubSocket bad = new ThreadTwitchPubSubSocket(ContentCreatorIntegration.logger, "bad-token", 5)
        {
            @Override
            public String getSocketUrl()
            {
                return url;
            }
        };
        try
        {
            good.start();
            // received is a queue polled in arrival order, so the PING must come before the LISTEN
            // for these two assertions to pass.
            assertEquals("PING", new JSONObject(pubsub.received.poll(10, TimeUnit.SECONDS)).getString("type"));
            JSONObject listen = new JSONObject(pubsub.received.poll(5, TimeUnit.SECONDS));
            assertEquals("LISTEN", listen.getString("type"));
            assertEquals("good-token", listen.getJSONObject("data").getString("auth_token"));
            JSONArray topics = listen.getJSONObject("data").getJSONArray("topics");
            // Every topic carries the channel id 123, which matches the user_id the validator
            // returned for the good token.
            assertEquals(9, topics.length());
            assertTrue(topics.toList().contains("channel-points-channel-v1.123"));
            assertTrue(topics.toList().contains("leaderboard-events-v1.sub-gifts-sent-123-WEEK"));

            TestGame.tickUntil("the redemption", () -> TestGame.event("twitchpubsub", "channel-points-channel-v1", "reward-redeemed", 4) != null);
            IEvent event = TestGame.event("twitchpubsub", "channel-points-channel-v1", "reward-redeemed", 4);
            assertEquals("viewer", event.getArgs().get("redemption.user.login"));
            // Nested fields are flattened into dotted keys, and the cost 500 from the message
            // arrives as the double 500.0.
            assertEquals(500.0, event.getArgs().get("redemption.reward.cost"));

            bad.start();
            // The refused socket is judged by its toast. join then gives its thread up to 5
            // seconds to end before the test checks that it never showed the connected toast.
            TestGame.tickUntil("the token error", () -> TestGame.toasts("TwitchPubSub - 5", "cci.toast.pubsub.errorConsole") == 1);
            bad.join(5000);
            assertEquals(0, TestGame.toasts("TwitchPubSub - 5", "cci.toast.connected"));
        }
        finally
        {
            good.killSocket();
            pubsub.stop(1000);
            validate.stop(0);
        }
    }

    @Test
    void topicsLoseTheChannelId() throws Exception
    {
        TestGame.start();
        ThreadTwitchPubSubSocket socket = new ThreadTwitchPubSubSocket(ContentCreatorIntegration.logger, "token", 1);
        // channelId is set by hand because no validation runs here; parseMessage needs it to strip
        // "123" out of topics.
        socket.channelId = "123";

        GenericEvent leaderboard = socket.parseMessage(message("leaderboard-events-v1.bits-usage-by-channel-v1-123-WEEK", new JSONObject("{\"identifier\":{\"id\":\"x\"},\"top\":[{\"score\":5}]}")));
        // The id is cut out together with one adjoining dash, not only as a dotted segment:
        // "...-by-channel-v1-123-WEEK" becomes "...-by-channel-v1-WEEK".
        assertEquals("leaderboard-events-v1.bits-usage-by-channel-v1-WEEK", leaderboard.forType());
        // no "type" in the message: the topic is the event type, and without "data" the whole
        // message becomes the args
        assertEquals("leaderboard-events-v1.bits-usage-by-channel-v1-WEEK", leaderboard.eventType());
        assertEquals("x", leaderboard.getArgs().get("identifier.id"));
        // A JSON array becomes a String[] holding the JSON text of each element, so the number 5
        // is shown as 5.0.
        assertEquals("{\"score\":5.0}", ((String[])leaderboard.getArgs().get("top"))[0]);

        // Both dotted "123" segments are dropped, which leaves the bare "chat_moderator_actions"
        // as forType.
        GenericEvent moderation = socket.parseMessage(message("chat_moderator_actions.123.123", new JSONObject("{\"type\":\"moderation_action\",\"data\":{\"moderation_action\":\"ban\"}}")));
        assertEquals("twitchpubsub", moderation.configurationType());
        assertEquals("chat_moderator_actions", moderation.forType());
        assertEquals("moderation_action", moderation.eventType());
        HashMap<String, Object> args = moderation.getArgs();
        assertEquals("ban", args.get("moderation_action"));
        assertEquals("chat_moderator_actions", args.get("cci-type-for"));
        assertEquals("moderation_action", args.get("cci-type-event"));
        // The configId arg is the id passed to the constructor, 1 here.
        assertEquals(1, args.get("cci-type-configId"));

        assertNull(socket.parseMessage(new JSONObject("{\"type\":\"MESSAGE\",\"data\":{\"topic\":\"raid.123\",\"message\":\"not json\"}}")));
    }
}
