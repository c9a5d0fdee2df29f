/*
 * Keeps one Twitch PubSub websocket alive for a single OAuth token. run first validates the token,
 * which yields the channel id and granted scopes, then connects and loops once per second on a
 * counter that drives PING heartbeats and an hourly revalidation. When the socket opens, the
 * granted scopes pick topic templates from SCOPE_TO_TOPICS; these are filled with the channel id
 * and sent as one LISTEN request. Incoming MESSAGE frames become GenericEvent objects. PONG
 * replies push the next heartbeat later, and an unkilled close swaps this thread in SocketHandler
 * for a fresh copy.
 */
package me.pridenia.mods.cci.common.module.twitch.pubsub;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.logger.Logger;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;
import me.pridenia.mods.cci.common.thread.SocketHandler;
import me.pridenia.mods.cci.common.thread.ThreadWebSocket;

import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadTwitchPubSubSocket extends ThreadWebSocket
{

    /**
     * Every %s in a template is replaced by the channel id in onOpen, so two-placeholder topics
     * carry the id twice. The empty-string key holds topics needing no scope; it matches because a
     * successful validateOauth adds "" to availableScopes.
     */
    private static final HashMap<String, HashSet<String>> SCOPE_TO_TOPICS = new HashMap<>();
    static //topics to listen to, keyed by the OAuth scope they require.
    {
        SCOPE_TO_TOPICS.computeIfAbsent("bits:read", v -> { //scope
            HashSet<String> set = new HashSet<>();
            set.add("channel-bits-events-v2.%s"); //bits sent with message / get cheers
            set.add("channel-bits-badge-unlocks.%s"); //reach a new bit threshold
            set.add("channel-bit-events-public.%s"); //pinned leaderboard
            set.add("channel-cheer-events-public-v1.%s");
            return set;
        });
        SCOPE_TO_TOPICS.computeIfAbsent("chat:read", v -> { //scope
            HashSet<String> set = new HashSet<>();
            set.add("user-moderation-notifications.%s.%s");
            return set;
        });
        SCOPE_TO_TOPICS.computeIfAbsent("channel:moderate", v -> {
            HashSet<String> set = new HashSet<>();
            set.add("chat_moderator_actions.%s.%s"); //mod stuff
            set.add("automod-queue.%s.%s"); //automod stuff
            return set;
        });
        SCOPE_TO_TOPICS.computeIfAbsent("channel:read:hype_train", v -> {
            HashSet<String> set = new HashSet<>();
            set.add("hype-train-events-v1.rewards.%s"); //hypetrain rewards
            set.add("hype-train-events-v1.%s"); //hype train things
            return set;
        });
        SCOPE_TO_TOPICS.computeIfAbsent("channel:read:polls", v -> {
            HashSet<String> set = new HashSet<>();
            set.add("polls.%s"); //polls
            return set;
        });
        SCOPE_TO_TOPICS.computeIfAbsent("channel:read:predictions", v -> {
            HashSet<String> set = new HashSet<>();
            set.add("predictions-channel-v1.%s"); //predictions
            return set;
        });
        SCOPE_TO_TOPICS.computeIfAbsent("channel:read:redemptions", v -> {
            HashSet<String> set = new HashSet<>();
            set.add("community-points-channel-v1.%s"); //points redeem
            set.add("channel-points-channel-v1.%s"); //channel points channel ops
            return set;
        });
        SCOPE_TO_TOPICS.computeIfAbsent("channel:read:subscriptions", v -> {
            HashSet<String> set = new HashSet<>();
            set.add("channel-subscribe-events-v1.%s"); //subscribed to channel
            set.add("channel-sub-gifts-v1.%s"); //subscription gifted to channel
            return set;
        });
        SCOPE_TO_TOPICS.computeIfAbsent("", v -> { //no required scope
            HashSet<String> set = new HashSet<>();
            set.add("leaderboard-events-v1.bits-usage-by-channel-v1-%s-WEEK"); //weekly bits leaderboard
            set.add("leaderboard-events-v1.bits-usage-by-channel-v1-%s-MONTH"); //monthly bits leaderboard
            set.add("leaderboard-events-v1.sub-gifts-sent-%s-WEEK"); //weekly gifted sub leaderboard
            set.add("leaderboard-events-v1.sub-gifts-sent-%s-MONTH"); //monthly gifted sub leaderboard
            set.add("following.%s"); //follow
            set.add("raid.%s"); //someone is raiding or canceled a raid
            set.add("celebration-events-v1.%s"); //a celebration started in channel
            return set;
        });
    }

    /**
     * Queried by validateOauth with the token as a Bearer header; a 200 reply is read for user_id
     * and scopes.
     */
    static String VALIDATE_URL = "https://id.twitch.tv/oauth2/validate";

    /**
     * Set true only after a 200 reply whose body parsed, and cleared on any other status; an IO or
     * JSON error leaves the previous value.
     */
    public boolean oauthValid;

    public String channelId;
    /**
     * Granted scopes plus "", used by onOpen to choose topics; a successful revalidation adds to
     * it without clearing first.
     */
    public HashSet<String> availableScopes;

    public ThreadTwitchPubSubSocket(Logger log, String token, int id)
    {
        super(log, token, id);

        oauthValid = false;
        channelId = null;
        availableScopes = new HashSet<>();
        timer = 0L;
        rand = new Random();
    }

    /**
     * Incremented once per loop pass with a one-second sleep, so it approximates seconds since
     * connecting; heartbeat and revalidation times are compared against it.
     */
    public long timer;
    /**
     * Timer value at which the next PING is due; right after a PING it equals the send time, which
     * starts the 10-tick deadline in run.
     */
    public long heartbeatTime;
    public Random rand;

    @Override
    public void run()
    {
        validateOauth();

        if(oauthValid)
        {
            try
            {
                // Loads the twitchpubsub event configuration only if no earlier socket has loaded
                // it.
                if(!EventConfiguration.eventConfigurations.containsKey("twitchpubsub"))
                {
                    EventConfiguration.readConfigurationFile("twitchpubsub");
                }

                getLogger().info(LogType.SOCKET_STATUS, "Connecting to " + getSocketType() + " - " + getSocketId());
                socket = createWebSocket();
                // Carries this thread's reconnect count into the socket so a chain of copies keeps
                // counting.
                socket.reconnectAttempt = reconnectAttempt;
                socket.connect();

                // Ends when the socket is killed, e.g. after a rejected LISTEN request.
                while(socket != null && !socket.killed)
                {
                    timer++;
                    if(timer > heartbeatTime + 10L) //a PING was sent and no PONG came back within 10 seconds.
                    {
                        socket.close();
                        return;
                    }

                    // Fires only on the exact tick scheduled by itsAlive; sendHeartbeat then
                    // resets heartbeatTime to this tick, so if no PONG arrives, the check above
                    // closes the socket 11 ticks later.
                    if(timer == heartbeatTime)
                    {
                        sendHeartbeat();
                    }

                    // Roughly hourly, revalidates the token; a token that is no longer valid
                    // closes the socket and ends the thread.
                    if(timer % 3600L == 0L)
                    {
                        validateOauth();
                        if(!oauthValid)
                        {
                            socket.close();
                            return;
                        }
                    }

                    Thread.sleep(1000L);
                }
            }
            catch(Exception e)
            {
                // Any failure while connecting or looping only shows a toast and prints the trace;
                // this path starts no reconnect.
                EventHandler.triggerToast(new class_2585(getSocketType() + " - " + getSocketId()), new class_2588("cci.toast.failed"));
                e.printStackTrace();
            }
        }
        else
        {
            // Validation failed before connecting; the reason was already logged by validateOauth,
            // so the toast points to the console.
            EventHandler.triggerToast(new class_2585(getSocketType() + " - " + getSocketId()), new class_2588("cci.toast.pubsub.errorConsole"));
        }
    }

    /**
     * On a 200 reply, channelId and the scope set are filled from the JSON body; a 200 with no
     * body changes nothing.
     */
    public void validateOauth()
    {
        try(CloseableHttpClient httpClient = HttpClients.createDefault())
        {
            HttpGet request = new HttpGet(VALIDATE_URL);
            request.addHeader("Authorization", "Bearer " + getSocketToken());
            try(CloseableHttpResponse response = httpClient.execute(request))
            {
                if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                {
                    HttpEntity entity = response.getEntity();
                    if(entity != null)
                    {
                        JSONObject jsonObject = new JSONObject(EntityUtils.toString(entity));
                        channelId = jsonObject.getString("user_id");

                        JSONArray scopes = jsonObject.getJSONArray("scopes");
                        for(int i = 0; i < scopes.length(); i++)
                        {
                            availableScopes.add(scopes.getString(i));
                        }
                        // Makes the scope-free topic group in SCOPE_TO_TOPICS match during onOpen.
                        availableScopes.add("");

                        oauthValid = true;
                    }
                }
                else
                {
                    channelId = null;
                    availableScopes.clear();
                    oauthValid = false;
                    getLogger().error(LogType.SOCKET_STATUS, "Error validating OAuth key for " + getSocketType() + " " + getSocketId() + ": " + response.getStatusLine());
                }
            }
        }
        catch(IOException | JSONException e)
        {
            getLogger().error(LogType.SOCKET_STATUS, "Error validating OAuth key for " + getSocketType() + " " + getSocketId());
            e.printStackTrace();
        }
    }

    /**
     * Sends nothing unless the socket is open and not killed, so heartbeatTime only moves when a
     * PING actually went out.
     */
    public void sendHeartbeat()
    {
        if(socket != null && !socket.killed && socket.isOpen())
        {
            try
            {
                JSONObject ping = new JSONObject();
                ping.put("type", "PING");

                socket.send(ping.toString());

                heartbeatTime = timer;
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void itsAlive()
    {
        // nextInt(30) gives 0 to 29, so the next PING lands 240 to 269 ticks later; a PONG at tick
        // 100 with a draw of 12 schedules it for tick 352.
        heartbeatTime = timer + 240L + rand.nextInt(30);
    }

    @Override
    public String getSocketType()
    {
        return "TwitchPubSub";
    }

    @Override
    public String getSocketUrl()
    {
        return "wss://pubsub-edge.twitch.tv";
    }

    @Override
    public WebSocket createWebSocket() throws URISyntaxException
    {
        return new WebSocket(this, new URI(getSocketUrl()), getLogger(), getSocketType(), getSocketId())
        {

            @Override
            public void onOpen(ServerHandshake handshakedata)
            {
                super.onOpen(handshakedata);

                // The first PING goes out before LISTEN, and its PONG schedules the regular
                // heartbeat through itsAlive.
                ThreadTwitchPubSubSocket.this.sendHeartbeat();

                HashSet<String> topicTemplates = new HashSet<>();
                HashSet<String> topics = new HashSet<>();
                for(String availableScope : ThreadTwitchPubSubSocket.this.availableScopes)
                {
                    if(SCOPE_TO_TOPICS.containsKey(availableScope))
                    {
                        topicTemplates.addAll(SCOPE_TO_TOPICS.get(availableScope));
                    }
                    else
                    {
                        // A granted scope with no entry in SCOPE_TO_TOPICS adds no topics and is
                        // only logged.
                        getLogger().error(LogType.SOCKET_STATUS, "Unknown scope " + getSocketType() + " " + getSocketId() + ": " + availableScope);
                    }
                }
                for(String template : topicTemplates)
                {
                    // Example: with channel id 123, "automod-queue.%s.%s" becomes
                    // "automod-queue.123.123"; the set removes duplicate results.
                    topics.add(template.replaceAll("%s", ThreadTwitchPubSubSocket.this.channelId));
                }

                try
                {
                    JSONObject json = new JSONObject();
                    json.put("type", "LISTEN");
                    json.put("nonce", "TotallyRandomListenRequestNonce"); //fixed nonce, matched when handling the RESPONSE.
                    JSONObject data = new JSONObject();
                    // The topic set is sent as a JSON array; the token must also appear here,
                    // because PubSub authorizes each LISTEN request.
                    data.put("topics", topics);
                    data.put("auth_token", ThreadTwitchPubSubSocket.this.getSocketToken());
                    json.put("data", data);

                    send(json.toString());
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMessage(String message)
            {
                try
                {
                    getLogger().info(LogType.SOCKET_EVENT, "Event TP: " + message.trim());
                    JSONObject json = new JSONObject(message.trim());
                    // A frame with no type throws JSONException, which the catch below only
                    // prints.
                    String type = json.getString("type");
                    switch(type)
                    {
                        case "RECONNECT":
                        {
                            // Closing sends control to onClose, which starts a fresh copy unless
                            // the socket was killed.
                            close();
                            break;
                        }
                        case "PONG": //reset the heartbeat timer now
                        {
                            ThreadTwitchPubSubSocket.this.itsAlive();
                            break;
                        }
                        case "RESPONSE":
                        {
                            if(json.has("error"))
                            {
                                String error = json.getString("error");
                                if(!error.isEmpty())
                                {
                                    // Only an error carrying the LISTEN nonce is treated as fatal;
                                    // an empty error string means the LISTEN succeeded, and errors
                                    // with other nonces are ignored.
                                    if(json.has("nonce") && json.getString("nonce").equals("TotallyRandomListenRequestNonce")) //The error generated from our Listen request.
                                    {
                                        getLogger().error(LogType.SOCKET_STATUS, "Error listening to topics for " + getSocketType() + " - " + getSocketId() + ": " + error);
                                        EventHandler.triggerToast(new class_2585(getSocketType() + " - " + getSocketId()), new class_2588("cci.toast.pubsub.errorConsole"));
                                        ThreadTwitchPubSubSocket.this.killSocket();
                                    }
                                }
                            }
                            break;
                        }
                        case "MESSAGE":
                        {
                            GenericEvent event = ThreadTwitchPubSubSocket.this.parseMessage(json);
                            if(event != null)
                            {
                                // The event is triggered on the executor from
                                // class_310.method_1551() instead of on the socket's own thread.
                                class_310.method_1551().execute(() -> EventHandler.triggerOrQueueEvent(event));
                            }
                            break;
                        }
                    }
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote)
            {
                getLogger().error(LogType.SOCKET_STATUS, "Disconnected from " + getSocketType() + " - " + getSocketId() + ": " + code + " ; " + reason + " ; " + remote);
                EventHandler.triggerToast(new class_2585(getSocketType() + " - " + getSocketId()), new class_2588("cci.toast.disconnected"));

                // Publishes a connection/disconnected event tagged with this socket's config id,
                // so event configurations can react to drops.
                class_310.method_1551().execute(() -> EventHandler.triggerOrQueueEvent(new GenericEvent(getSocketType().toLowerCase(), "connection", "disconnected", Event.getRandomIdentifier(), new HashMap<String, Object>()
                {{
                    put("cci-type-configId", getSocketId());
                }})));

                if(!killed && canReconnect()) //the socket closed without being killed, so start a fresh copy of it.
                {
                    // This thread leaves SocketHandler.sockets, and its copy, with reset state,
                    // takes its place and revalidates the token before reconnecting.
                    close();
                    SocketHandler.sockets.remove(ThreadTwitchPubSubSocket.this);
                    ThreadWebSocket newSocket = ThreadTwitchPubSubSocket.this.copy();
                    SocketHandler.sockets.add(newSocket);
                    newSocket.setReconnectAttempt(reconnectAttempt);
                    newSocket.start();
                }
            }
        };
    }

    /**
     * The topic's channel id is stripped so that events are keyed by topic kind:
     * "channel-bits-events-v2.123" becomes "channel-bits-events-v2", dropping the dot before the
     * id.
     */
    public GenericEvent parseMessage(JSONObject json)
    {
        try
        {
            JSONObject data = json.getJSONObject("data");
            String topic = data.getString("topic");
            if(topic.contains("WEEK") || topic.contains("MONTH"))
            {
                // Leaderboard topics keep the period suffix:
                // "...bits-usage-by-channel-v1-123-WEEK" drops "-123" and becomes
                // "...bits-usage-by-channel-v1-WEEK".
                topic = topic.substring(0, topic.indexOf(channelId) - 1) + topic.substring(topic.indexOf(channelId) + channelId.length());
            }
            else
            {
                topic = topic.substring(0, topic.indexOf(channelId) - 1);
            }

            JSONObject message = new JSONObject(data.getString("message"));
            // If the inner message has no type of its own, the stripped topic doubles as the event
            // type.
            String type = topic;
            if(message.has("type"))
            {
                type = message.getString("type");
            }

            HashMap<String, Object> args;
            //Turn the JSONObject into a data object for the function to read.
            if(message.has("data"))
            {
                // The inner message arrives as a JSON string; its data object, or the whole
                // message if it has none, is turned into a map through Gson for event handlers to
                // read.
                args = EventConfiguration.GSON.fromJson(message.getJSONObject("data").toString(), new TypeToken<HashMap<String, Object>>(){}.getType());
            }
            else
            {
                args = EventConfiguration.GSON.fromJson(message.toString(), new TypeToken<HashMap<String, Object>>(){}.getType());
            }

            EventHandler.sortArgs(args);

            //Handle generic stuff here.
            args.put("cci-type-configId", getSocketId());
            args.put("cci-type-for", topic);
            args.put("cci-type-event", type);

            // The event id is the hash of the full frame text, so identical frames get identical
            // ids.
            return new GenericEvent(getSocketType().toLowerCase(Locale.ROOT), topic, type, String.valueOf(json.toString().hashCode()), args);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        // Reached only after a JSON error; onMessage skips null results.
        return null;
    }

    @Override
    public ThreadWebSocket copy()
    {
        // Makes a new thread with the same logger, token and id, so validation state, timer and
        // heartbeat start over.
        return new ThreadTwitchPubSubSocket(getLogger(), getSocketToken(), getSocketId());
    }
}
