/*
 * Connects to Twitch's IRC-over-WebSocket chat for one channel without a password and turns each
 * incoming chat line into a GenericEvent of category "chat". run() loads the "chat" event
 * configuration once, builds the socket through createWebSocket() and connects. The anonymous
 * WebSocket's onOpen sends the nick, capability request and channel join, while onMessage splits
 * each line into tags, sender prefix, command, channel and text, fills an argument map and hands
 * the event off through an executor. copy() yields a fresh thread with the same logger, token and
 * id.
 */
package me.pridenia.mods.cci.common.module.twitch.chat;

import com.google.common.base.Splitter;
import com.mojang.util.UUIDTypeAdapter;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.logger.Logger;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;
import me.pridenia.mods.cci.common.thread.ThreadWebSocket;

import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;

import org.java_websocket.handshake.ServerHandshake;

public class ThreadTwitchChatSocket extends ThreadWebSocket
{
    /**
     * socketToken is the channel name that onOpen joins in lowercase; id appears in log lines and
     * is stored in every event's args as "cci-type-configId".
     */
    public ThreadTwitchChatSocket(Logger logger, String socketToken, int id)
    {
        super(logger, socketToken, id);
    }

    @Override
    public void run()
    {
        try
        {
            // The configuration is cached by key, so only the first run reads the file and later
            // runs reuse the loaded entry.
            if(!EventConfiguration.eventConfigurations.containsKey("chat"))
            {
                EventConfiguration.readConfigurationFile("chat");
            }

            getLogger().info(LogType.SOCKET_STATUS, "Connecting to " + getSocketType() + " - " + getSocketId());
            socket = createWebSocket();
            socket.reconnectAttempt = reconnectAttempt;
            socket.connect();
        }
        catch(Exception e)
        {
            // A failure while loading the configuration, building the URI or connecting shows a
            // toast naming the socket type and id, prints the stack trace and ends run() with no
            // retry here.
            EventHandler.triggerToast(new class_2585(getSocketType() + " - " + getSocketId()), new class_2588("cci.toast.failed"));
            e.printStackTrace();
        }
    }

    @Override
    public String getSocketType()
    {
        return "TwitchChat";
    }

    @Override
    public String getSocketUrl()
    {
        return "wss://irc-ws.chat.twitch.tv";
    }

    @Override
    public ThreadWebSocket.WebSocket createWebSocket() throws URISyntaxException
    {
        return new ThreadWebSocket.WebSocket(this, new URI(getSocketUrl()), getLogger(), getSocketType(), getSocketId())
        {
            private final Splitter COLON_SPLITTER = Splitter.on(" :").limit(3);
            // Empty segments, such as one left by a trailing ";", are dropped so they never reach
            // the key=value split.
            private final Splitter SEMI_COLON_SPLITTER = Splitter.on(";").omitEmptyStrings();
            private final Splitter EQUAL_SPLITTER = Splitter.on("=");
            private final Splitter COMMA_SPLITTER = Splitter.on(",");
            private final Splitter FW_SLASH_SPLITTER = Splitter.on("/");
            private final Splitter NEW_LINE_SPLITTER = Splitter.on("\n").omitEmptyStrings();
            private final Splitter SPACE_SPLITTER = Splitter.on(" ");

            @Override
            public void onOpen(ServerHandshake handshakedata)
            {
                super.onOpen(handshakedata);
                // The nick is "justinfan" plus five digits whose first is 1 to 9, so it never
                // starts with zero; draws of 3, 0, 7, 2 and 9 give "justinfan40729". No PASS line
                // is sent before it.
                send("NICK justinfan" + (EventHandler.RAND.nextInt(9) + 1) + Integer.toString(EventHandler.RAND.nextInt(10)) + Integer.toString(EventHandler.RAND.nextInt(10)) + Integer.toString(EventHandler.RAND.nextInt(10)) + Integer.toString(EventHandler.RAND.nextInt(10)));

                // The tags capability makes the server prefix lines with "@key=value;..." metadata
                // parsed in onMessage, and the commands capability enables command lines such as
                // USERNOTICE and HOSTTARGET.
                send("CAP REQ :twitch.tv/tags twitch.tv/commands");

                send("JOIN #" + ThreadTwitchChatSocket.this.getSocketToken().toLowerCase());
            }

            @Override
            public void onMessage(String message)
            {
                // One frame can hold several IRC lines; splitting on "\n" leaves each line's
                // trailing "\r", which the later trim() on the message text removes.
                List<String> lines = NEW_LINE_SPLITTER.splitToList(message);
                for (String line : lines)
                {
                    getLogger().info(LogType.SOCKET_EVENT, "Event TC: " + line);

                    List<String> parts = COLON_SPLITTER.splitToList(line);

                    // A line with no " :" yields fewer than two parts and builds no event, but
                    // still reaches the PING check at the end of the loop.
                    if(parts.size() >= 2)
                    {
                        String metadata = parts.get(0);
                        String command = parts.get(1);
                        String msg = parts.size() == 3 ? parts.get(2).trim() : "";

                        // Only lines whose command part names a "#channel" can become events.
                        if(command.contains("#"))
                        {
                            String name = null;
                            String commandActual = null;
                            String channel = null;
                            List<String> commandWords = SPACE_SPLITTER.splitToList(command);
                            for(int i = 0; i < commandWords.size(); i++)
                            {
                                String word = commandWords.get(i);
                                if(word.startsWith("#"))
                                {
                                    // When the "#" word comes first, commandActual stays null and
                                    // no event is built for the line.
                                    if(i > 0)
                                    {
                                        commandActual = commandWords.get(i - 1).trim();
                                    }
                                    channel = word.substring(1).trim();
                                }
                                else if(word.contains("!") && word.contains("@"))
                                {
                                    name = word.substring(0, word.indexOf("!")).trim();
                                }
                            }

                            // Server-sent lines such as ":tmi.twitch.tv USERNOTICE #chan" have no
                            // "nick!user@host" word, so the sender falls back to "Server".
                            if (name == null)
                            {
                                name = "Server";
                            }

                            if(commandActual != null)
                            {
                                String id = null;
                                // type starts as the lowercased command, e.g. "clearchat", and
                                // only the PRIVMSG and HOSTTARGET branches below replace it.
                                String type = commandActual.toLowerCase();
                                HashMap<String, Object> args = new HashMap<>();

                                args.put("platform", "twitch");
                                args.put("cci-type-configId", getSocketId());
                                args.put("name", name);
                                args.put("source", channel);

                                // The metadata part still starts with "@", which substring(1)
                                // strips before splitting the tags on ";".
                                if(!metadata.isEmpty())
                                {
                                    metadata = metadata.substring(1).trim();
                                    List<String> tags = SEMI_COLON_SPLITTER.splitToList(metadata);
                                    for(String tag : tags)
                                    {
                                        // The "=" split has no limit, so a value holding "="
                                        // produces more than two pieces and the tag is dropped;
                                        // "key=" gives an empty value and is kept.
                                        List<String> kv = EQUAL_SPLITTER.splitToList(tag);
                                        if (kv.size() == 2)
                                        {
                                            String key = kv.get(0);
                                            String value = kv.get(1);

                                            if(key.equalsIgnoreCase("id"))
                                            {
                                                id = value;
                                            }
                                            else if(key.equalsIgnoreCase("badges"))
                                            {
                                                // "broadcaster/1,subscriber/12" becomes
                                                // "badges-broadcaster" = "1" and "badges-subscriber"
                                                // = "12"; entries that do not split into exactly two
                                                // pieces on "/" are skipped.
                                                List<String> badges = COMMA_SPLITTER.splitToList(value);
                                                for(String badge : badges)
                                                {
                                                    List<String> badgeInfos = FW_SLASH_SPLITTER.splitToList(badge);
                                                    if(badgeInfos.size() == 2)
                                                    {
                                                        args.put("badges-" + badgeInfos.get(0), badgeInfos.get(1));
                                                    }
                                                }
                                            }
                                            else if(key.equalsIgnoreCase("badge-info"))
                                            {
                                                // Same scheme with a "badge-info-" prefix, so
                                                // "subscriber/14" becomes "badge-info-subscriber" =
                                                // "14".
                                                List<String> badges = COMMA_SPLITTER.splitToList(value);
                                                for(String badge : badges)
                                                {
                                                    List<String> badgeInfos = FW_SLASH_SPLITTER.splitToList(badge);
                                                    if(badgeInfos.size() == 2)
                                                    {
                                                        args.put("badge-info-" + badgeInfos.get(0), badgeInfos.get(1));
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                // Every other tag is stored under its raw key,
                                                // overwriting a fixed entry put above if the key
                                                // matches, such as a tag named "source".
                                                args.put(key, value);
                                            }
                                        }
                                    }
                                }

                                switch (commandActual)
                                {
                                    case "PRIVMSG":
                                    {
                                        // Text starting with "ACTION" and longer than six
                                        // characters becomes type "action" with its first seven
                                        // characters removed, so "ACTION waves" becomes "waves".
                                        if(msg.length() > 6 && msg.substring(0, 6).equals("ACTION"))
                                        {
                                            type = "action";
                                            msg = msg.substring(7);
                                        }
                                        else
                                        {
                                            type = "message";
                                        }

                                        break;
                                    }
                                    case "USERNOTICE":
                                    {
                                        //Twitch uses \s as a space in some strings
                                        if(args.containsKey("system-msg"))
                                        {
                                            // "5\sgifted" becomes "5 gifted" after the literal
                                            // backslash-s is replaced.
                                            args.put("system-msg", args.get("system-msg").toString().replace("\\s", " "));
                                        }
                                        if(args.containsKey("msg-param-sub-plan-name"))
                                        {
                                            args.put("msg-param-sub-plan-name", args.get("msg-param-sub-plan-name").toString().replace("\\s", " "));
                                        }

                                        break;
                                    }
                                    case "HOSTTARGET":
                                    {
                                        // HOSTTARGET text is "target viewers": "somechan 42" gives
                                        // type "host", channel "somechan" and viewers 42, while a
                                        // target of "-" gives "unhost" with no channel entry.
                                        List<String> hostParts = SPACE_SPLITTER.splitToList(msg);
                                        if(!hostParts.isEmpty())
                                        {
                                            Integer viewers = 0;
                                            if(hostParts.get(0).equals("-"))
                                            {
                                                type = "unhost";
                                            }
                                            else
                                            {
                                                type = "host";
                                                args.put("channel", hostParts.get(0).trim());
                                            }
                                            // viewers stays 0 when the second word is missing, is
                                            // "-", or fails to parse as an integer.
                                            if(hostParts.size() >= 2 && !hostParts.get(1).equals("-"))
                                            {
                                                try
                                                {
                                                    viewers = Integer.parseInt(hostParts.get(1));
                                                }
                                                catch (NumberFormatException ignored) { }
                                            }
                                            args.put("viewers", viewers);
                                        }

                                        break;
                                    }

                                }
                                // Stored after the switch so an action message keeps the text with
                                // "ACTION" already cut off; commands with no third part store "".
                                args.put("message", msg);

                                // Lines carrying an "id" tag reuse it as the event id; others get
                                // a random UUID string.
                                if(id == null)
                                {
                                    id = UUIDTypeAdapter.fromUUID(UUID.randomUUID());
                                }

                                GenericEvent event = new GenericEvent("chat", "twitch", type, id, args);

                                // onMessage runs on the socket's callback thread, so triggering is
                                // handed to the executor returned by class_310.method_1551()
                                // instead of running here.
                                class_310.method_1551().execute(() -> EventHandler.triggerOrQueueEvent(event));

                            }
                        }
                    }
                    // Checked for every line whether or not it built an event; answering the
                    // server's PING with PONG keeps the connection from being dropped for
                    // inactivity.
                    if(line.contains("PING :tmi.twitch.tv"))
                    {
                        send("PONG :tmi.twitch.tv");
                    }
                }
            }
        };
    }

    @Override
    public ThreadWebSocket copy()
    {
        // Returns a new, unstarted thread that shares only the logger, token and id with this one.
        return new ThreadTwitchChatSocket(getLogger(), getSocketToken(), getSocketId());
    }
}
