/*
 * Runs the YouTube chat socket against a local HttpServer that imitates the Data API. channels
 * resolves the username to a channel id, search finds a live video, videos gives its live chat id,
 * and every other path serves the next scripted page of chat messages. A "chat" event
 * configuration turns textMessageEvent and superChatEvent items into printed chat lines. The test
 * checks that each message is printed once and only if it was absent from the page before, and it
 * checks the order and queries of the lookup requests. API_PREFIX is a static that points at the
 * local server before the socket starts.
 */
package me.pridenia.mods.cci.common.module.youtube;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import me.pridenia.mods.cci.TestGame;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.EventConfiguration;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

class YoutubeChatSocketTest
{
    /**
     * Builds one liveChat message item by plain concatenation: nothing is escaped, so the
     * arguments must not contain quotes or backslashes.
     */
    private static String item(String id, String type, String author, String text)
    {
        return "{\"id\":\"" + id + "\",\"snippet\":{\"type\":\"" + type + "\",\"displayMessage\":\"" + text + "\"},\"authorDetails\":{\"displayName\":\"" + author + "\"}}";
    }

    @Test
    void pollsTheLiveChatAndTriggersEachNewMessageOnce() throws Exception
    {
        class_310 client = TestGame.start();
        // The messages of each poll; a message still listed in the next poll is not new.
        List<String> polls = List.of(
            item("m1", "textMessageEvent", "Ann", "already here"),
            item("m1", "textMessageEvent", "Ann", "already here") + "," + item("m2", "textMessageEvent", "Ben", "first"),
            item("m2", "textMessageEvent", "Ben", "first") + "," + item("m3", "textMessageEvent", "Cy", "second") + "," + item("m4", "superChatEvent", "Di", "thanks"));
        // Counts the chat-message requests and picks the page each one gets. After the third
        // request the last page repeats: request 5 gets index min(4, 2) = 2.
        AtomicInteger poll = new AtomicInteger();
        BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/youtube/v3/", ex -> {
            String path = ex.getRequestURI().getPath().substring("/youtube/v3/".length());
            // Path and query are queued in arrival order, so the assertions at the end can check
            // the lookup sequence one request at a time.
            requests.add(path + "?" + ex.getRequestURI().getQuery());
            String body = switch(path)
            {
                case "channels" -> "{\"items\":[{\"id\":\"UCchannel\"}]}";
                case "search" -> "{\"items\":[{\"id\":{\"videoId\":\"video1\"}}]}";
                case "videos" -> "{\"items\":[{\"liveStreamingDetails\":{\"activeLiveChatId\":\"chat1\"}}]}";
                default -> "{\"pollingIntervalMillis\":50,\"items\":[" + polls.get(Math.min(poll.getAndIncrement(), polls.size() - 1)) + "]}";
            };
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            try(OutputStream out = ex.getResponseBody())
            {
                out.write(bytes);
            }
        });
        api.start();
        ThreadYoutubeChatSocket.API_PREFIX = "http://127.0.0.1:" + api.getAddress().getPort() + "/youtube/v3/";

        int cache = ContentCreatorIntegration.configClient.maxEventCache.get();
        // With the event cache off, a message triggered twice would also run twice.
        ContentCreatorIntegration.configClient.maxEventCache.set(0);
        TestGame.configure("chat", "{\"configurations\":[{\"for\":\"youtube\",\"events\":{"
            + "\"textMessageEvent\":[{\"outcomes\":[{\"type\":\"chat\",\"message\":\"YT $authorDetails.displayName: $displayMessage\"}]}],"
            + "\"superChatEvent\":[{\"outcomes\":[{\"type\":\"chat\",\"message\":\"YT super chat from $authorDetails.displayName\"}]}]}}]}");
        ThreadYoutubeChatSocket socket = new ThreadYoutubeChatSocket(ContentCreatorIntegration.logger, "api-key", "someuser", 3);
        try
        {
            client.join(true);
            // Printed output is gathered in two parts: while the socket starts up to the super
            // chat on the third page, and then while two more polls and 300 ms of ticks run. A
            // message triggered twice would therefore show up as a duplicate line.
            String chat = TestGame.printed("[chat] YT super chat from Di", socket::start);
            TestGame.tickUntil("two more polls", () -> poll.get() >= 5);
            chat += TestGame.printed("", () -> TestGame.tickFor(300));

            // m1 is on the first page and is never printed. m2 is listed on pages 2 and 3 yet
            // prints once. Sorting the lines makes the check independent of print order.
            assertEquals(List.of("[chat] YT Ben: first", "[chat] YT Cy: second", "[chat] YT super chat from Di"), chat.lines().filter(l -> l.startsWith("[chat] YT")).sorted().toList());
            assertEquals(1, TestGame.toasts("YouTubeChat - 3", "cci.toast.youtube.ready"));
            // The first request must be the channels lookup by forUsername, with its query
            // parameters in exactly this order.
            assertEquals("channels?part=id&fields=items(id)&key=api-key&forUsername=someuser", requests.poll());
            assertTrue(requests.poll().contains("channelId=UCchannel&key=api-key"));
            assertTrue(requests.poll().contains("id=video1&key=api-key"));
            assertTrue(requests.poll().startsWith("liveChat/messages?part=id,snippet,authorDetails&liveChatId=chat1&key=api-key"));
        }
        finally
        {
            socket.killSocket();
            api.stop(0);
            client.disconnect();
            ContentCreatorIntegration.configClient.maxEventCache.set(cache);
            EventConfiguration.eventConfigurations.remove("chat");
        }
    }
}
