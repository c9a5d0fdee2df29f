package me.pridenia.mods.cci.common.module;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * A WebSocket server on a free port of 127.0.0.1, started at once: each text message it gets is
 * queued in received and handed to the handler.
 */
public class LocalWebSocketServer extends WebSocketServer
{
    /**
     * Filled on the server's threads and read by tests, hence a blocking, thread-safe queue.
     */
    public final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final BiConsumer<WebSocket, String> handler;
    private final CountDownLatch started = new CountDownLatch(1);

    public LocalWebSocketServer(BiConsumer<WebSocket, String> handler) throws InterruptedException
    {
        // Port 0 lets the system choose a free port.
        super(new InetSocketAddress("127.0.0.1", 0));
        this.handler = handler;
        start();
        // Blocks until onStart counts down or 5 seconds pass, so that callers normally get a
        // server that is already listening.
        started.await(5, TimeUnit.SECONDS);
    }

    public String url()
    {
        // Valid only once the server has started, because the port is chosen on bind.
        return "ws://127.0.0.1:" + getPort();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {}

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {}

    @Override
    public void onMessage(WebSocket conn, String message)
    {
        received.add(message);
        handler.accept(conn, message);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {}

    @Override
    public void onStart()
    {
        // Releases the constructor's wait.
        started.countDown();
    }
}
