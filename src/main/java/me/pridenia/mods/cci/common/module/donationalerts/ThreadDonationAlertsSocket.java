/*
 * Builds the socket for one DonationAlerts token on ThreadSocket's default socket and adds two
 * listeners. One registers the token on each connect; the other turns every "donation" payload
 * into a DonationAlertsEvents tagged with this socket's id and hands it to class_310.method_1551()
 * to run.
 */
package me.pridenia.mods.cci.common.module.donationalerts;

import io.socket.client.Socket;

import java.net.URISyntaxException;

import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.logger.Logger;
import me.pridenia.mods.cci.common.module.donationalerts.event.DonationAlertsEvents;
import me.pridenia.mods.cci.common.thread.ThreadSocket;

import net.minecraft.class_310;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DonationAlerts' widget socket: after connecting it sends "add-user" with the secret token, then
 * receives every alert as a JSON string on the "donation" event.
 */
public class ThreadDonationAlertsSocket extends ThreadSocket
{
    public ThreadDonationAlertsSocket(Logger logger, String socketToken, int id)
    {
        super(logger, socketToken, id);
    }

    @Override
    public String getSocketType()
    {
        return "DonationAlerts";
    }

    @Override
    public String getSocketUrl()
    {
        return "https://socket.donationalerts.ru:443";
    }

    @Override
    public Socket createSocket() throws URISyntaxException
    {
        Socket socket = getDefaultSocket();

        // Added next to the default connect listener, so the connected toast and event still come
        // from there. The token is sent again on every reconnect.
        socket.on(Socket.EVENT_CONNECT, args -> {
            try
            {
                JSONObject user = new JSONObject();
                user.put("token", getSocketToken());
                user.put("type", "minor");
                socket.emit("add-user", user);
            }
            catch(JSONException e)
            {
                // Logged under SOCKET_STATUS, which unlike SOCKET_EVENT also reaches the console;
                // add-user is then not sent for this connect.
                getLogger().error(LogType.SOCKET_STATUS, "This shouldn't be happening!");
                e.printStackTrace();
            }
        }).on("donation", args -> {
            // One "donation" call may carry several arguments; each is handled alone, so one that
            // fails to parse does not drop the rest.
            for(Object arg : args)
            {
                // Logged before parsing, so the raw text reaches the file even when parsing fails.
                getLogger().info(LogType.SOCKET_EVENT, "Event DA: " + arg.toString());

                try
                {
                    DonationAlertsEvents event = DonationAlertsEvents.deserialize(new JSONObject(arg.toString()), getSocketId());
                    // deserialize gives null for an alert without arguments, which is dropped
                    // here.
                    if(event != null)
                    {
                        // execute hands the trigger to class_310.method_1551() instead of running
                        // it here, so EventHandler is not called from the socket thread.
                        class_310.method_1551().execute(() -> EventHandler.triggerOrQueueEvent(event));
                    }
                }
                catch(JSONException e)
                {
                    getLogger().error(LogType.SOCKET_EVENT, "Error parsing DonationAlerts event: " + arg);
                }
            }
        });

        return socket;
    }
}
