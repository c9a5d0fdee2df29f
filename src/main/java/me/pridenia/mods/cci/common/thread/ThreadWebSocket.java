/*
 * Runs one integration's websocket connection on a background daemon thread; subclasses supply the
 * URL, build the client and copy themselves. run loads the event configuration for the socket type
 * if it is missing, builds the client through createWebSocket, hands it the current reconnect
 * count and connects. The nested client logs traffic, and on open and close it shows a toast and
 * fires a connection event on the game's main thread. When a close was not caused by killSocket
 * and retries remain, the client swaps its owning thread in SocketHandler.sockets for a fresh copy
 * that carries the retry count, and starts that copy, because a Thread cannot be started twice.
 */
package me.pridenia.mods.cci.common.thread;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import me.pridenia.mods.cci.api.socket.ISocket;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.logger.Logger;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;

import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public abstract class ThreadWebSocket extends Thread implements ISocket
{
    private final Logger logger;
    private final String socketToken;
    private final int socketId;

    protected WebSocket socket;
    /**
     * Retry count for this thread, set before start and passed into the client in run.
     */
    protected int reconnectAttempt;

    public ThreadWebSocket(Logger logger, String socketToken, int id)
    {
        // The daemon flag means an open connection thread does not keep the JVM running.
        this.setName("CCI - " + this.getSocketType() + " Integration");
        this.setDaemon(true);
        this.logger = logger;
        this.socketToken = socketToken;
        this.socketId = id;
    }

    public void setReconnectAttempt(int attempt) {
        this.reconnectAttempt = attempt;
    }

    @Override
    public void run()
    {
        try
        {
            // Configurations are keyed by the lower-cased socket type, so the file is read only
            // the first time that type connects.
            if(!EventConfiguration.eventConfigurations.containsKey(this.getSocketType().toLowerCase())) //if we don't have any data for this, read
                EventConfiguration.readConfigurationFile(this.getSocketType().toLowerCase());

            this.getLogger().info(LogType.SOCKET_STATUS, "Connecting to " + this.getSocketType() + " - " + this.getSocketId());
            socket = this.createWebSocket();
            // Carrying the count over lets canReconnect keep counting across the chain of copied
            // threads instead of starting again at zero.
            socket.reconnectAttempt = this.reconnectAttempt;
            // WebSocketClient.connect returns at once and runs the connection on its own thread,
            // so run ends here and later work happens in the callbacks.
            this.socket.connect();
        }
        catch(Exception e)
        {
            this.logger.error(LogType.SOCKET_STATUS, "We've encountered an error creating a socket for " + this.getSocketType() + " - " + this.getSocketId() + ". Uh oh!");
            e.printStackTrace();
        }
    }

    @Override
    public void killSocket() {
        if(socket != null) {
            // The flag must be set before close so that onClose sees it and skips the automatic
            // reconnect.
            socket.killed = true;
            socket.close();
            // Clearing the field makes isOpen report false and a second call do nothing.
            socket = null;
        }
    }

    @Override
    public boolean isOpen() {
        return socket != null && socket.isOpen();
    }

    @Override
    public int getSocketId() {
        return socketId;
    }

    protected String getSocketToken()
    {
        return this.socketToken;
    }

    protected Logger getLogger()
    {
        return this.logger;
    }

    /**
     * Ready-made client for createWebSocket implementations that need no custom callbacks.
     */
    protected WebSocket getDefaultWebSocket() throws URISyntaxException {
        return new WebSocket(this, new URI(this.getSocketUrl()), this.getLogger(), this.getSocketType(), this.getSocketId());
    }

    public abstract String getSocketUrl();

    public abstract WebSocket createWebSocket() throws URISyntaxException;

    /**
     * Used by the reconnect path to get a new, unstarted thread with the same token and id.
     */
    public abstract ThreadWebSocket copy();

    public static class WebSocket extends WebSocketClient
    {

        private final ThreadWebSocket initialiser;
        private final Logger logger;
        private final String socketType;
        private final int socketId;

        public int reconnectAttempt = 0;
        /**
         * Set only by killSocket; marks a deliberate close.
         */
        public boolean killed = false;

        public WebSocket(ThreadWebSocket initialiser, URI serverUri, Logger logger, String socketType, int socketId)
        {
            super(serverUri);
            this.initialiser = initialiser;
            this.logger = logger;
            this.socketType = socketType;
            this.socketId = socketId;
        }

        @Override
        public void onOpen(ServerHandshake handshakedata)
        {
            this.getLogger().info(LogType.SOCKET_STATUS, "Connected to " + this.getSocketType() + " - " + this.getSocketId());
            // Resetting on each successful open means the reconnect limit counts only consecutive
            // failed connections.
            this.resetReconnects();
            EventHandler.triggerToast(new class_2585(this.getSocketType() + " - " + this.getSocketId()), new class_2588("cci.toast.connected"));
            // The event is queued on the client's main thread; a socket type "Foo" gives the event
            // name "fooconnection", and the map carries the config id.
            class_310.method_1551().execute(() -> EventHandler.triggerOrQueueEvent(new GenericEvent("chat", this.getSocketType().toLowerCase() + "connection", "connected", Event.getRandomIdentifier(), new HashMap<String, Object>() {{
                put("cci-type-configId", WebSocket.this.getSocketId());
            }})));
        }

        @Override
        public void onMessage(String message)
        {
            this.getLogger().info(LogType.SOCKET_EVENT, message);
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            this.getLogger().info(LogType.SOCKET_EVENT, "DASKLHJ WHY WOULD WE RECEIVE BYTES?");
            this.getLogger().info(LogType.SOCKET_EVENT, bytes);
        }

        @Override
        public void onClose(int code, String reason, boolean remote)
        {
            this.getLogger().error(LogType.SOCKET_STATUS, "Disconnected from " + this.getSocketType() + " - " + this.getSocketId() + ": " + code + " ; " + reason + " ; " + remote);
            EventHandler.triggerToast(new class_2585(this.getSocketType() + " - " + this.getSocketId()), new class_2588("cci.toast.disconnected"));
            class_310.method_1551().execute(() -> EventHandler.triggerOrQueueEvent(new GenericEvent("chat", this.getSocketType().toLowerCase() + "connection", "disconnected", Event.getRandomIdentifier(), new HashMap<String, Object>() {{
                put("cci-type-configId", WebSocket.this.getSocketId());
            }})));
            // Short-circuiting means a killed socket never calls canReconnect and so never bumps
            // the counter.
            if(!killed && canReconnect())
            {
                this.close();
                // The old thread leaves the registry before its copy is added, so the list holds
                // one entry per connection.
                SocketHandler.sockets.remove(this.initialiser);
                ThreadWebSocket newSocket = this.initialiser.copy();
                SocketHandler.sockets.add(newSocket);
                // This must happen before start, since run reads the count when it creates the new
                // client.
                newSocket.setReconnectAttempt(reconnectAttempt);
                newSocket.start();
            }
        }

        @Override
        public void onError(Exception ex)
        {
            this.getLogger().error(LogType.SOCKET_STATUS, "An error occurred with " + this.getSocketType());
            ex.printStackTrace();
        }

        protected void resetReconnects()
        {
            this.reconnectAttempt = 0;
        }

        protected boolean canReconnect()
        {
            // The count is raised before the check: with a limit of 3, closes one to three
            // reconnect and the fourth stops; a limit of 0 never reconnects.
            this.reconnectAttempt++;
            return this.reconnectAttempt <= ContentCreatorIntegration.configClient.maxAutomaticReconnects.get();
        }

        public Logger getLogger()
        {
            return this.logger;
        }

        public String getSocketType()
        {
            return this.socketType;
        }

        public int getSocketId() {
            return this.socketId;
        }
    }
}
