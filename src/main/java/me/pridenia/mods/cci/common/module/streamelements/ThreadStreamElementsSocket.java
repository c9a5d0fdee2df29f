/*
 * Connects one StreamElements JWT token to the realtime socket.io service and turns its messages
 * into mod events. createSocket takes ThreadSocket's default socket and replaces its connect
 * handler with one that logs, resets the reconnect count, shows a toast, sends authentication and
 * queues a "connected" GenericEvent. An "authenticated" reply queues a matching event. Four event
 * channels all go through handleEvent, which deserializes each payload into StreamElementsEvents.
 * getOptions limits the transport to websocket.
 */
package me.pridenia.mods.cci.common.module.streamelements;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.logger.Logger;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;
import me.pridenia.mods.cci.common.module.streamelements.event.StreamElementsEvents;
import me.pridenia.mods.cci.common.thread.ThreadSocket;

import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreadStreamElementsSocket extends ThreadSocket
{
    public ThreadStreamElementsSocket(Logger logger, String socketToken, int id)
    {
        super(logger, socketToken, id);
    }

    @Override
    public String getSocketType()
    {
        return "StreamElements";
    }

    @Override
    public String getSocketUrl()
    {
        return "https://realtime.streamelements.com";
    }

    @Override
    public Socket createSocket() throws URISyntaxException
    {
        Socket socket = getDefaultSocket();

        // off("connect") removes any connect listener already registered on the default socket, so
        // only this handler runs on connect.
        socket.off("connect").on("connect", args ->
        {
            getLogger().info(LogType.SOCKET_STATUS, "Connected to " + getSocketType() + " - " + getSocketId());
            // A successful connection clears the reconnect count.
            resetReconnects();
            EventHandler.triggerToast(new class_2585(getSocketType() + " - " + getSocketId()), new class_2588("cci.toast.connected"));

            try
            {
                JSONObject auth = new JSONObject();
                auth.putOpt("method", "jwt");
                auth.putOpt("token", getSocketToken());
                // Sends {"method":"jwt","token":...} with a null ack, so no reply callback is
                // attached. The server's answer arrives as the separate "authenticated" message.
                socket.emit("authenticate", new Object[] {auth}, null);
            }
            catch(JSONException e)
            {
                getLogger().error(LogType.SOCKET_STATUS, "This shouldn't be happening!");
                e.printStackTrace();
            }

            // The event is handed to execute instead of being fired directly on the socket
            // callback thread. The cci-type-configId argument records which socket produced it.
            class_310.method_1551().execute(() -> EventHandler.triggerOrQueueEvent(
                new GenericEvent(getSocketType().toLowerCase(), "connection", "connected", Event.getRandomIdentifier(),
                    new HashMap<String, Object>() {{put("cci-type-configId", getSocketId());}}
                )
            ));
        }).on("authenticated", args ->
        {
            getLogger().info(LogType.SOCKET_STATUS, "Authenticated with " + getSocketType() + " - " + getSocketId());
            EventHandler.triggerToast(new class_2585(getSocketType() + " - " + getSocketId()), new class_2588("cci.toast.authenticated"));
            class_310.method_1551().execute(() -> EventHandler.triggerOrQueueEvent(
                new GenericEvent(getSocketType().toLowerCase(), "connection", "authenticated", Event.getRandomIdentifier(),
                new HashMap<String, Object>() {{put("cci-type-configId", getSocketId());}}
                )
            ));

        }).on("event", this::handleEvent)
        .on("event:test", this::handleEvent)
        .on("event:update", this::handleEvent)
        .on("event:reset", this::handleEvent);

        return socket;
    }

    /**
     * Each payload is cast to JSONObject, so a payload of another type throws ClassCastException
     * here. Payloads that deserialize to null are logged but raise no event.
     */
    public void handleEvent(Object... args)
    {
        for(Object arg : args)
        {
            getLogger().info(LogType.SOCKET_EVENT, "Event SE: " + arg.toString());
            StreamElementsEvents event = StreamElementsEvents.deserialize((JSONObject)arg, getSocketId());
            if(event != null)
            {
                // The deserialized event is queued through execute rather than triggered on the
                // socket thread.
                class_310.method_1551().execute(() -> EventHandler.triggerOrQueueEvent(event));
            }
        }
    }

    @Override
    protected IO.Options getOptions()
    {
        IO.Options options = new IO.Options();
        // Allows only the websocket transport, with no fallback to long-polling.
        options.transports = new String[]{"websocket"};
        return options;
    }
}
