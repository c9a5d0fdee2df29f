/*
 * Socket thread for Streamlabs: it builds the connection URL from the token and registers a
 * listener that turns each incoming "event" message into StreamlabsEvents.
 */
package me.pridenia.mods.cci.common.module.streamlabs;

import io.socket.client.Socket;

import java.net.URISyntaxException;

import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.logger.Logger;
import me.pridenia.mods.cci.common.module.streamlabs.event.StreamlabsEvents;
import me.pridenia.mods.cci.common.thread.ThreadSocket;

import net.minecraft.class_310;

import org.json.JSONObject;

public class ThreadStreamlabsSocket extends ThreadSocket
{
    public ThreadStreamlabsSocket(Logger logger, String socketToken, int id)
    {
        super(logger, socketToken, id);
    }

    @Override
    public String getSocketType()
    {
        return "Streamlabs";
    }

    @Override
    public String getSocketUrl()
    {
        // The token is passed as the token query parameter of the connection URL.
        return "https://sockets.streamlabs.com?token=" + getSocketToken();
    }

    @Override
    public Socket createSocket()
            throws URISyntaxException
    {
        Socket socket = getDefaultSocket();
        // Each argument is logged, cast to JSONObject and deserialized with this socket's id;
        // non-null results go through execute on class_310.method_1551(), so triggerOrQueueEvent
        // runs as a submitted task rather than inside the socket callback.
        socket.on("event", (args) -> {
            for(Object arg : args)
            {
                getLogger().info(LogType.SOCKET_EVENT, "Event SL: " + arg.toString());

                StreamlabsEvents event = StreamlabsEvents.deserialize((JSONObject)arg, getSocketId());

                if(event != null)
                {
                    class_310.method_1551().execute(() -> {
                        EventHandler.triggerOrQueueEvent(event);
                    });
                }
            }
        });

        return socket;
    }
}
