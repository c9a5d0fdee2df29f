/*
 * Runs one YouTube live-chat connection on its own daemon thread, driving everything from run()
 * through the YouTube Data API. It first turns a non-"UC" entry into a channel ID, then searches
 * for the channel's live video, retrying every 60 seconds, then looks up that video's active chat
 * ID once. After that it polls chat messages and compares each page with the previous one. It
 * groups the new messages by type and hands them to EventHandler. The volatile killed flag, set by
 * killSocket() from any thread, ends every loop. The connectAttempt counter is shared by the
 * search and polling phases and reset on each success.
 */
package me.pridenia.mods.cci.common.module.youtube;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import me.pridenia.mods.cci.api.socket.ISocket;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.logger.Logger;
import me.pridenia.mods.cci.common.module.youtube.event.ChatEvent;
import me.pridenia.mods.cci.common.module.youtube.event.ChatEvents;

import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadYoutubeChatSocket extends Thread implements ISocket
{
    /**
     * Every request is built by appending an endpoint and its query parameters, including the key,
     * to this prefix.
     */
    static String API_PREFIX = "https://youtube.googleapis.com/youtube/v3/";
    private final Logger logger;

    private final String apiKey;

    private final int socketId;

    private String channelId;

    /**
     * Volatile because killSocket() is called from other threads while run() reads it. Sleeps are
     * not interrupted, so the thread stops only at its next loop check, which can be up to 60
     * seconds later during the search phase.
     */
    private volatile boolean killed;
    /**
     * Counts consecutive failures and is compared with maxAutomaticReconnects. It is reset to 0
     * when a live video is found and after every successful chat poll.
     */
    private int connectAttempt;

    /**
     * The constructor does not start the thread; the provider calls start(). Because the thread is
     * a daemon, it does not keep the JVM alive.
     */
    public ThreadYoutubeChatSocket(Logger logger, String apiKey, String channelId, int id)
    {
        setName("CCI - " + getSocketType() + " - " + id + " Integration");
        setDaemon(true);

        this.logger = logger;
        this.apiKey = apiKey;
        this.channelId = channelId;
        this.socketId = id;
        killed = false;
    }

    @Override
    public void run()
    {
        // With an empty key, no request is made; the socket shows a toast and stops at once.
        if(apiKey.isEmpty())
        {
            EventHandler.triggerToast(new class_2585(getSocketType() + " - " + getSocketId()), new class_2588("cci.toast.youtube.apiKeyEmpty"));
            killSocket();
            return;
        }

        // Makes sure the "chat" event configuration is loaded before any chat events are
        // dispatched.
        if(!EventConfiguration.eventConfigurations.containsKey("chat"))
        {
            EventConfiguration.readConfigurationFile("chat");
        }

        // Entries starting with "UC" are used directly as channel IDs. Any other entry is sent as
        // forUsername, and the first returned item's id replaces channelId for every later
        // request.
        if(!channelId.startsWith("UC"))
        {
            logger.info(LogType.SOCKET_STATUS, "Getting channel ID from user ID: " + channelId);

            String query = API_PREFIX + "channels?part=id&fields=items(id)&key=" + apiKey + "&forUsername=" + channelId;

            try
            {
                JSONObject response = new JSONObject(IOUtils.toString(new URL(query), Charset.defaultCharset()));
                JSONArray items = response.getJSONArray("items");

                // An empty items array means no channel matched the username, so the socket stops
                // rather than retrying.
                if(items.length() == 0)
                {
                    EventHandler.triggerToast(new class_2585(getSocketType() + " - " + getSocketId()), new class_2588("cci.toast.youtube.cannotGetChannelId", channelId));
                    killSocket();
                    return;
                }

                channelId = items.getJSONObject(0).getString("id");
                logger.info(LogType.SOCKET_STATUS, "Channel ID found: " + channelId);
            }
            catch(JSONException | IOException e)
            {
                EventHandler.triggerToast(new class_2585(getSocketType() + " - " + getSocketId()), new class_2588("cci.toast.youtube.cannotGetChannelId", channelId));
                e.printStackTrace();
                killSocket();
                return;
            }

        }

        logger.info(LogType.SOCKET_STATUS, "Getting video ID of currently live broadcast");
        String videoId = null;
        // Zero results (the channel is not live) count as a failure, just like an exception. With
        // maxAutomaticReconnects at 3, failures 1 to 3 each show a toast and wait 60 seconds. The
        // fourth failure makes connectAttempt 4, which is greater than 3, so the socket stops
        // after four queries in all.
        while(!killed)
        {
            String query = API_PREFIX + "search?part=snippet&fields=items(id(videoId))&eventType=live&type=video&channelId=" + channelId + "&key=" + apiKey;
            try
            {
                JSONObject response = new JSONObject(IOUtils.toString(new URL(query), Charset.defaultCharset()));
                JSONArray items = response.getJSONArray("items");

                if(items.length() > 0)
                {
                    connectAttempt = 0;
                    videoId = items.getJSONObject(0).getJSONObject("id").getString("videoId");
                    logger.info(LogType.SOCKET_STATUS, "Video ID get: " + videoId);
                    break;
                }

            }
            catch(JSONException | IOException e)
            {
                logger.error(LogType.SOCKET_STATUS, "Error trying to get video ID for channel: " + channelId);
                e.printStackTrace();
            }

            connectAttempt++;
            if(connectAttempt <= ContentCreatorIntegration.configClient.maxAutomaticReconnects.get())
            {
                EventHandler.triggerToast(new class_2585(getSocketType() + " - " + getSocketId()), new class_2588("cci.toast.youtube.cannotGetBroadcastIdRetrying", channelId));
                try
                {
                    // An interrupt here is only printed, and the loop goes back to checking
                    // killed.
                    Thread.sleep(60000L);
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                EventHandler.triggerToast(new class_2585(getSocketType() + " - " + getSocketId()), new class_2588("cci.toast.youtube.cannotGetBroadcastIdDisconnecting"));
                killSocket();
                return;
            }
        }

        // The chat ID is fetched once with no retry; any failure here stops the socket.
        String chatId = null;

        String query = API_PREFIX + "videos?part=liveStreamingDetails&fields=items(liveStreamingDetails(activeLiveChatId))&id=" + videoId + "&key=" + apiKey;
        try
        {
            JSONObject response = new JSONObject(IOUtils.toString(new URL(query), Charset.defaultCharset()));
            JSONArray items = response.getJSONArray("items");

            if(items.length() > 0)
            {
                chatId = items.getJSONObject(0).getJSONObject("liveStreamingDetails").getString("activeLiveChatId");
                logger.info(LogType.SOCKET_STATUS, "Chat ID get: " + chatId);
            }
            else
            {
                // The broadcast ended since the search, so there is no chat to poll.
                throw new JSONException("No live chat for video " + videoId);
            }

        }
        catch(JSONException | IOException e)
        {
            EventHandler.triggerToast(new class_2585(getSocketType() + " - " + getSocketId()), new class_2588("cci.toast.youtube.cannotGetBroadcastIdDisconnecting"));
            logger.error(LogType.SOCKET_STATUS, "Error trying to get chat ID for channel: " + channelId);
            e.printStackTrace();
            killSocket();
            return;
        }

        // This base query stays fixed; a page token is appended to it on each poll once the API
        // has returned one.
        String chatQuery = API_PREFIX + "liveChat/messages?part=id,snippet,authorDetails&liveChatId=" + chatId + "&key=" + apiKey;

        // Holds the previous poll's events; it is the baseline used to pick out new messages.
        ArrayList<ChatEvent> lastChatEvents = new ArrayList<>();

        logger.info(LogType.SOCKET_STATUS, "Ready to... *shudder* ...process YouTube chat.");
        EventHandler.triggerToast(new class_2585(getSocketType() + " - " + getSocketId()), new class_2588("cci.toast.youtube.ready"));
        // The first response's messages are only recorded, never dispatched, so messages already
        // in the chat when the socket connects trigger nothing.
        boolean firstPass = true;
        String nextPageToken = null;
        while(!killed)
        {
            try
            {
                String chatQueryToUse = chatQuery;
                if(nextPageToken != null)
                {
                    chatQueryToUse = chatQuery + "&pageToken=" + nextPageToken;
                }
                JSONObject response = new JSONObject(IOUtils.toString(new URL(chatQueryToUse), Charset.defaultCharset()));
                ContentCreatorIntegration.logger.info(LogType.SOCKET_EVENT, "Event YC: " + response);
                JSONArray items = response.getJSONArray("items");

                ArrayList<ChatEvent> chatEvents = new ArrayList<>();
                for(int i = 0; i < items.length(); i++)
                {
                    ChatEvent chatEvent = ChatEvent.deserialise(items.getJSONObject(i));
                    if(chatEvent != null)
                    {
                        chatEvents.add(chatEvent);
                    }
                }

                if(firstPass)
                {
                    firstPass = false;
                    lastChatEvents.addAll(chatEvents);
                }
                else
                {
                    // removeAll relies on ChatEvent.equals, which compares ids, so any message
                    // seen in the immediately previous poll is dropped.
                    ArrayList<ChatEvent> newChatEvents = new ArrayList<>(chatEvents);
                    newChatEvents.removeAll(lastChatEvents);

                    HashMap<String, ArrayList<ChatEvent>> eventByType = new HashMap<>();

                    for(ChatEvent chatEvent : newChatEvents)
                    {
                        // Groups by the "type" arg as a string, or "generic" when it is absent.
                        // For example, two new messages of type X and one without a type become
                        // two batches: X with two events and generic with one.
                        ArrayList<ChatEvent> chats = eventByType.computeIfAbsent(chatEvent.getArgs().containsKey("type") ? chatEvent.getArgs().get("type").toString() : "generic", k -> new ArrayList<>());
                        chats.add(chatEvent);
                        // Tags each new event with this socket's id so handlers can tell which
                        // configured channel it came from.
                        chatEvent.getArgs().put("cci-type-configId", getSocketId());
                    }

                    // The map is fully built on this thread and then passed to execute. Each type
                    // becomes one ChatEvents batch, and an empty map triggers nothing.
                    class_310.method_1551().execute(() -> eventByType.forEach((k, v) -> EventHandler.triggerOrQueueEvent(new ChatEvents(k, v))));

                    // The whole current page, not just the new messages, becomes the baseline for
                    // the next comparison.
                    lastChatEvents = chatEvents;
                }

                if(response.has("nextPageToken"))
                {
                    nextPageToken = response.getString("nextPageToken");
                }

                // A successful poll clears the failure count, so only consecutive failures can
                // stop the socket.
                connectAttempt = 0;

                // Waits for the interval the response specifies, or 5000 ms if it specifies none.
                Thread.sleep(response.has("pollingIntervalMillis") ? response.getLong("pollingIntervalMillis") : 5000L);
            }
            catch(JSONException | IOException | InterruptedException e)
            {
                // An interrupted poll sleep lands here too and counts as a failure.
                logger.error(LogType.SOCKET_EVENT, "Error parsing chat.");
                e.printStackTrace();
                connectAttempt++;
                // Once failures exceed the configured maximum, the socket stops. Otherwise it
                // shows a toast, waits 5 seconds, and retries with the same page token.
                if(connectAttempt > ContentCreatorIntegration.configClient.maxAutomaticReconnects.get())
                {
                    EventHandler.triggerToast(new class_2585(getSocketType() + " - " + getSocketId()), new class_2588("cci.toast.youtube.errorDuringChatDC"));
                    killSocket();
                    return;
                }

                EventHandler.triggerToast(new class_2585(getSocketType() + " - " + getSocketId()), new class_2588("cci.toast.youtube.errorDuringChat"));

                try
                {
                    Thread.sleep(5000L);
                }
                catch(InterruptedException ignored){}
            }
        }

    }

    @Override
    public boolean isOpen()
    {
        // This returns true from construction until killSocket(), including before run() starts
        // and during sleeps.
        return !killed;
    }

    @Override
    public void killSocket()
    {
        // Only sets the flag; run() notices it at its next loop condition.
        killed = true;
    }

    @Override
    public int getSocketId()
    {
        return socketId;
    }

    @Override
    public String getSocketType()
    {
        // This string appears in the thread name and in every toast title.
        return "YouTubeChat";
    }
}
