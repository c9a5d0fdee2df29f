/*
 * Base class for integrations that each connect to a socket.io server on their own daemon thread.
 * run makes sure the integration's event configuration is loaded, then builds the socket through
 * the subclass's createSocket and connects it. getDefaultSocket gives subclasses a socket wired to
 * log connection changes, show toasts and post a connection GenericEvent to the client thread. It
 * caps reconnect attempts with the counter behind canReconnect and resetReconnects. killSocket
 * disconnects and drops the field, which isOpen then reports as closed.
 */
package me.pridenia.mods.cci.common.thread;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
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

public abstract class ThreadSocket extends Thread implements ISocket
{
    private final Logger logger;
    /**
     * Kept for subclasses, which read it through getSocketToken.
     */
    private final String socketToken;
    /**
     * Config id used in log lines, in toasts and as the "cci-type-configId" event argument.
     */
    private final int socketId;

    /**
     * Counts reconnect attempts since the last successful connect; the socket's event callbacks
     * update it.
     */
    private int reconnectAttempt = 0;

    protected Socket socket = null;

    public ThreadSocket(Logger logger, String socketToken, int id)
    {
        // getSocketType is called here, before any subclass fields are initialised, so its result
        // must not depend on them.
        setName("CCI - " + getSocketType() + " Integration");
        setDaemon(true);
        this.logger = logger;
        this.socketToken = socketToken;
        this.socketId = id;
    }

    @Override
    public void run()
    {
        try
        {
            // The configuration is keyed by the lowercased socket type, and it is read from file
            // only when no entry exists yet.
            if(!EventConfiguration.eventConfigurations.containsKey(getSocketType().toLowerCase()))
            {
                EventConfiguration.readConfigurationFile(getSocketType().toLowerCase());
            }

            // Any exception from reading the config, from createSocket or from connect is logged,
            // and the thread ends with no retry.
            this.socket = createSocket();
            this.socket.connect();
        }
        catch(Exception e)
        {
            logger.error(LogType.SOCKET_STATUS, "We've encountered an error creating a socket for " + getSocketType() + ". Uh oh!");
            e.printStackTrace();
        }
    }

    @Override
    public void killSocket()
    {
        // The null check makes a second kill, or a kill before run, do nothing.
        if(this.socket != null)
        {
            this.socket.disconnect();
            // Clearing the field makes isOpen report false immediately.
            this.socket = null;
        }
    }

    @Override
    public boolean isOpen()
    {
        return socket != null && socket.connected();
    }

    protected void resetReconnects()
    {
        reconnectAttempt = 0;
    }

    protected boolean canReconnect()
    {
        // Increments before comparing, so with a maximum of 3 the attempts 1 to 3 pass and the
        // fourth returns false; a maximum of 0 refuses the first attempt.
        return ++reconnectAttempt <= ContentCreatorIntegration.configClient.maxAutomaticReconnects.get();
    }

    @Override
    public int getSocketId()
    {
        return socketId;
    }

    protected String getSocketToken()
    {
        return socketToken;
    }

    protected Logger getLogger()
    {
        return logger;
    }

    protected Socket getDefaultSocket() throws URISyntaxException
    {
        // The handlers below use this local socket, not the field, so they still reach it after
        // killSocket has cleared the field. forceNew gives each thread a connection of its own,
        // where socket.io-client would share one between sockets to the same host.
        IO.Options options = getOptions() == null ? new IO.Options() : getOptions();
        options.forceNew = true;
        Socket socket = IO.socket(getSocketUrl(), options);

        // The handlers are chained, and each one logs, shows a toast and posts a "connection"
        // GenericEvent carrying the socket id. The only exception is a refused reconnect, which
        // posts no event.
        socket.on("connecting", args -> {
                getLogger().info(LogType.SOCKET_STATUS, "Connecting to " + getSocketType() + " - " + getSocketId());
                EventHandler.triggerToast(new class_2585(getSocketType() + " - " + getSocketId()), new class_2588("cci.toast.connecting"));

                //TODO do we need this synchronised? can we even trigger these in another thread safely?
                class_310.method_1551().execute(() -> EventHandler.triggerOrQueueEvent(new GenericEvent(getSocketType().toLowerCase(), "connection", "connecting", Event.getRandomIdentifier(), new HashMap<String, Object>(){{put("cci-type-configId", getSocketId());}})));
            })
            .on(Socket.EVENT_CONNECT_ERROR, args -> {
                getLogger().error(LogType.SOCKET_STATUS, "Failed to connect to " + getSocketType() + " - " + getSocketId());
                // Logs each argument the library passes, and prints a stack trace for any argument
                // that is an exception.
                for(Object arg : args)
                {
                    getLogger().error(LogType.SOCKET_STATUS, "---" + arg);
                    if(arg instanceof Exception)
                    {
                        ((Exception)arg).printStackTrace();
                    }
                }
                EventHandler.triggerToast(new class_2585(getSocketType() + " - " + getSocketId()), new class_2588("cci.toast.failed"));

                class_310.method_1551().execute(() -> EventHandler.triggerOrQueueEvent(new GenericEvent(getSocketType().toLowerCase(), "connection", "connectError", Event.getRandomIdentifier(), new HashMap<String, Object>(){{put("cci-type-configId", getSocketId());}})));
            })
            .on(Socket.EVENT_CONNECT, args -> {
                getLogger().info(LogType.SOCKET_STATUS, "Connected to " + getSocketType() + " - " + getSocketId());

                // A successful connect sets the counter back to zero, so later drops get the full
                // number of attempts again.
                resetReconnects();

                EventHandler.triggerToast(new class_2585(getSocketType() + " - " + getSocketId()), new class_2588("cci.toast.connected"));

                class_310.method_1551().execute(() -> EventHandler.triggerOrQueueEvent(new GenericEvent(getSocketType().toLowerCase(), "connection", "connected", Event.getRandomIdentifier(),  new HashMap<String, Object>(){{put("cci-type-configId", getSocketId());}})));
            })
            .on(Socket.EVENT_DISCONNECT, args -> {
                getLogger().error(LogType.SOCKET_STATUS, "Disconnected from " + getSocketType() + " - " + getSocketId());
                for(Object arg : args)
                {
                    getLogger().error(LogType.SOCKET_STATUS, "---" + arg);
                    if(arg instanceof Exception)
                    {
                        ((Exception)arg).printStackTrace();
                    }
                }
                EventHandler.triggerToast(new class_2585(getSocketType() + " - " + getSocketId()), new class_2588("cci.toast.disconnected"));

                class_310.method_1551().execute(() -> EventHandler.triggerOrQueueEvent(new GenericEvent(getSocketType().toLowerCase(), "connection", "disconnected", Event.getRandomIdentifier(), new HashMap<String, Object>(){{put("cci-type-configId", getSocketId());}})));
            })
            .on(Socket.EVENT_RECONNECTING, args -> {
                // This handler is where attempts are counted, because canReconnect increments once
                // per reconnecting event.
                if(canReconnect())
                {
                    getLogger().info(LogType.SOCKET_STATUS, "Reconnecting to " + getSocketType() + " - " + getSocketId());

                    EventHandler.triggerToast(new class_2585(getSocketType() + " - " + getSocketId()), new class_2588("cci.toast.reconnecting"));

                    class_310.method_1551().execute(() -> EventHandler.triggerOrQueueEvent(new GenericEvent(getSocketType().toLowerCase(), "connection", "reconnecting", Event.getRandomIdentifier(),  new HashMap<String, Object>(){{put("cci-type-configId", getSocketId());}})));
                }
                else
                {
                    // canReconnect has already pushed the counter one past the limit, so
                    // subtracting one reports the allowed number; e.g. a limit of 3 logs "3
                    // tries".
                    getLogger().error(LogType.SOCKET_STATUS, "Failed to reconnect to " + getSocketType() + " - " + getSocketId() + " after " + (reconnectAttempt - 1) + " tries. Will stop attempting to reconnect.");
                    // A manual disconnect in socket.io-client stops its reconnect loop, and no
                    // reconnect event is posted in this branch.
                    socket.disconnect();

                    EventHandler.triggerToast(new class_2585(getSocketType() + " - " + getSocketId()), new class_2588("cci.toast.disablingReconnects"));
                }
            })
            .on(Socket.EVENT_RECONNECT_FAILED, args -> {
                getLogger().info(LogType.SOCKET_STATUS, "Failed to reconnect to " + getSocketType() + " - " + getSocketId());
                EventHandler.triggerToast(new class_2585(getSocketType() + " - " + getSocketId()), new class_2588("cci.toast.failedReconnect"));

                class_310.method_1551().execute(() -> EventHandler.triggerOrQueueEvent(new GenericEvent(getSocketType().toLowerCase(), "connection", "reconnectFailed", Event.getRandomIdentifier(),  new HashMap<String, Object>(){{put("cci-type-configId", getSocketId());}})));
            });

        // Returned unconnected; run calls connect on whatever createSocket returns.
        return socket;
    }

    /**
     * The URL that getDefaultSocket passes to IO.socket.
     */
    public abstract String getSocketUrl();

    /**
     * Called by run on this thread; implementations may return getDefaultSocket, possibly after
     * adding their own handlers.
     */
    public abstract Socket createSocket() throws URISyntaxException;

    /**
     * Subclasses may override this. The default null means default options; getDefaultSocket sets
     * forceNew on either.
     */
    protected IO.Options getOptions()
    {
        return null;
    }
}
