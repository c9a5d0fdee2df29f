package me.pridenia.mods.cci.common.module.twitch.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import me.pridenia.mods.cci.TestGame;
import me.pridenia.mods.cci.api.event.IEvents;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.module.LocalWebSocketServer;
import me.pridenia.mods.cci.common.thread.SocketHandler;
import me.pridenia.mods.cci.common.thread.ThreadWebSocket;

import org.junit.jupiter.api.Test;

class TwitchChatSocketTest
{
    /**
     * The chat socket pointed at a local server, its reconnect copies too.
     */
    static class LocalChat extends ThreadTwitchChatSocket
    {
        final String url;

        LocalChat(String url, String channel, int id)
        {
            super(ContentCreatorIntegration.logger, channel, id);
            this.url = url;
        }

        @Override
        public String getSocketUrl()
        {
            return url;
        }

        @Override
        public ThreadWebSocket copy()
        {
            return new LocalChat(url, getSocketToken(), getSocketId());
        }
    }

    private static HashMap<String, Object> args(String id)
    {
        IEvents events = EventHandler.EVENT_CACHE.get(id);
        assertEquals("chat", events.configurationType());
        assertEquals("twitch", events.forType());
        return events.getEvent(0).getArgs();
    }

    @Test
    void joinsTheChannelAndTurnsChatLinesIntoEvents() throws Exception
    {
        TestGame.start();
        LocalWebSocketServer server = new LocalWebSocketServer((conn, message) -> {});
        int reconnects = ContentCreatorIntegration.configClient.maxAutomaticReconnects.get();
        ContentCreatorIntegration.configClient.maxAutomaticReconnects.set(2);
        LocalChat socket = new LocalChat(server.url(), "SomeChannel", 9);
        SocketHandler.sockets.add(socket);
        try
        {
            socket.start();
            assertTrue(server.received.poll(10, TimeUnit.SECONDS).matches("NICK justinfan[1-9][0-9]{4}"));
            assertEquals("CAP REQ :twitch.tv/tags twitch.tv/commands", server.received.poll(5, TimeUnit.SECONDS));
            assertEquals("JOIN #somechannel", server.received.poll(5, TimeUnit.SECONDS));
            TestGame.tickUntil("connected", () -> TestGame.event("chat", "twitchchatconnection", "connected", 9) != null);

            server.broadcast("@badge-info=subscriber/5;badges=subscriber/3,premium/1;display-name=Viewer;id=tc-1 :viewer!viewer@viewer.tmi.twitch.tv PRIVMSG #somechannel :hello there\r\nPING :tmi.twitch.tv\r\n");
            TestGame.tickUntil("the message", () -> EventHandler.EVENT_CACHE.containsKey("tc-1"));
            assertEquals("message", EventHandler.EVENT_CACHE.get("tc-1").eventType());
            assertEquals("hello there", args("tc-1").get("message"));
            assertEquals("viewer", args("tc-1").get("name"));
            assertEquals("somechannel", args("tc-1").get("source"));
            assertEquals("Viewer", args("tc-1").get("display-name"));
            assertEquals("PONG :tmi.twitch.tv", server.received.poll(5, TimeUnit.SECONDS));

            // A dropped connection is retried maxAutomaticReconnects times: three closes in all.
            server.stop(1000);
            TestGame.tickUntil("reconnects to stop", () -> TestGame.toasts("TwitchChat - 9", "cci.toast.disconnected") == 3);
            TestGame.tickFor(1500);
            assertEquals(3, TestGame.toasts("TwitchChat - 9", "cci.toast.disconnected"));
            assertEquals(1, SocketHandler.sockets.stream().filter(s -> s instanceof LocalChat && s.getSocketId() == 9).count());
        }
        finally
        {
            ContentCreatorIntegration.configClient.maxAutomaticReconnects.set(reconnects);
            SocketHandler.killSockets("twitchchat", 9);
        }
    }

    @Test
    void parsesTagsBadgesActionsAndHosts() throws Exception
    {
        TestGame.start();
        ThreadWebSocket.WebSocket socket = new LocalChat("ws://127.0.0.1:1", "chan", 2).createWebSocket();

        socket.onMessage("@badge-info=subscriber/14;badges=broadcaster/1,subscriber/12;color=;id=tc-2;emotes= :someone!someone@someone.tmi.twitch.tv PRIVMSG #chan :\u0001ACTION waves :) at you\u0001\r\n");
        HashMap<String, Object> action = args("tc-2");
        assertEquals("action", EventHandler.EVENT_CACHE.get("tc-2").eventType());
        assertEquals("waves :) at you", action.get("message"));
        assertEquals("1", action.get("badges-broadcaster"));
        assertEquals("12", action.get("badges-subscriber"));
        assertEquals("14", action.get("badge-info-subscriber"));
        assertEquals("", action.get("color"));
        assertFalse(action.containsKey("id"));
        assertEquals(2, action.get("cci-type-configId"));

        socket.onMessage("@msg-id=sub;id=tc-3;system-msg=someone\\ssubscribed\\sat\\sTier\\s1. :tmi.twitch.tv USERNOTICE #chan :Great stream");
        assertEquals("usernotice", EventHandler.EVENT_CACHE.get("tc-3").eventType());
        assertEquals("someone subscribed at Tier 1.", args("tc-3").get("system-msg"));
        assertEquals("Server", args("tc-3").get("name"));

        socket.onMessage("@id=tc-4 :tmi.twitch.tv HOSTTARGET #chan :otherchannel 42");
        assertEquals("host", EventHandler.EVENT_CACHE.get("tc-4").eventType());
        assertEquals("otherchannel", args("tc-4").get("channel"));
        assertEquals(42, args("tc-4").get("viewers"));

        socket.onMessage("@id=tc-5 :tmi.twitch.tv HOSTTARGET #chan :- -");
        assertEquals("unhost", EventHandler.EVENT_CACHE.get("tc-5").eventType());
        assertEquals(0, args("tc-5").get("viewers"));

        // Lines without a channel give no event.
        socket.onMessage("@id=tc-6 :tmi.twitch.tv GLOBALUSERSTATE");
        assertNull(EventHandler.EVENT_CACHE.get("tc-6"));
    }
}
