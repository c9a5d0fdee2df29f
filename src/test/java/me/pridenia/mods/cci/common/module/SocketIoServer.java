/*
 * Fake Socket.IO server that speaks Engine.IO v3 over long-polling and over websocket, so the
 * mod's sockets can connect to it without a real service. A polling session is a queue of outgoing
 * packets keyed by its sid: a GET hands out one queued packet and a POST feeds packets in.
 * onPacket is shared by both transports. It answers pings with pongs and records message packets
 * in received. emit and drop push packets to every session and connection, and tests read
 * handshakes and received to see what the client did.
 */
package me.pridenia.mods.cci.common.module;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.json.JSONArray;

/**
 * A minimal Engine.IO v3 / Socket.IO v2 server on 127.0.0.1 for socket.io-client 1.0.x: the
 * polling transport on an HttpServer, the websocket transport on Java-WebSocket, the default
 * namespace and text packets only (ASCII).
 */
public class SocketIoServer
{
    /**
     * Engine.IO open packet, type 0, carrying the session id. It lists no upgrades, so a polling
     * client stays on polling.
     */
    private static final String OPEN = "0{\"sid\":\"%s\",\"upgrades\":[],\"pingInterval\":25000,\"pingTimeout\":60000}";

    /** Socket.IO packets the clients sent, such as 42["add-user",{...}]. */
    public final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    /** The query string of every new connection. */
    public final BlockingQueue<String> handshakes = new LinkedBlockingQueue<>();
    /** Answers new polling connections with 401. */
    public volatile boolean refuse;

    /**
     * Outgoing packets per polling session id, filled by emit, drop and pong replies and drained
     * by GET requests.
     */
    private final Map<String, BlockingQueue<String>> polls = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final LocalWebSocketServer ws;

    public SocketIoServer() throws Exception
    {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/socket.io/", ex -> {
            String query = ex.getRequestURI().getRawQuery();
            // Pulls the sid query parameter out of the raw query. A request without one is a new
            // handshake.
            String sid = query.contains("sid=") ? query.replaceAll(".*sid=([^&]*).*", "$1") : null;
            String body = "ok";
            if(sid == null)
            {
                handshakes.add(query);
                if(refuse)
                {
                    // A refused handshake gets status 401 and no body, which the client treats as
                    // a connect error.
                    ex.sendResponseHeaders(401, -1);
                    ex.close();
                    return;
                }
                String newSid = UUID.randomUUID().toString();
                polls.put(newSid, new LinkedBlockingQueue<>());
                // The open packet and then "40", the Socket.IO connect to the default namespace,
                // are sent in one payload, e.g. "2:40" for the second.
                body = payload(String.format(OPEN, newSid)) + payload("40");
            }
            else if(!polls.containsKey(sid))
            {
                // A sid that is unknown or already closed, e.g. after drop, gets status 400.
                ex.sendResponseHeaders(400, -1);
                ex.close();
                return;
            }
            else if(ex.getRequestMethod().equals("POST"))
            {
                // Pong replies go onto the queue of the session that sent the ping, to be returned
                // by its next GET.
                decode(ex.getRequestBody().readAllBytes(), p -> onPacket(p, polls.get(sid)::add));
            }
            else
            {
                String packet = null;
                try
                {
                    // Long-poll: waits up to one second for a packet. If none comes, the client
                    // gets "6", a noop, and polls again.
                    packet = polls.get(sid).poll(1, TimeUnit.SECONDS);
                }
                catch(InterruptedException ignored) {}
                body = payload(packet == null ? "6" : packet);
                if("1".equals(packet))
                {
                    // Once the close packet "1" has gone out, the session is forgotten, so later
                    // requests for it get 400.
                    polls.remove(sid);
                }
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            ex.sendResponseHeaders(200, bytes.length);
            try(OutputStream out = ex.getResponseBody())
            {
                out.write(bytes);
            }
        });
        http.start();

        // On websocket, replies go straight back on the connection.
        ws = new LocalWebSocketServer((conn, message) -> onPacket(message, conn::send))
        {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake)
            {
                // Records the path and query, e.g. with transport=websocket, then sends the open
                // packet with sid "ws" and the namespace connect, just as in the polling
                // handshake.
                handshakes.add(handshake.getResourceDescriptor());
                conn.send(String.format(OPEN, "ws"));
                conn.send("40");
            }
        };
    }

    /** For the polling transport, with the given query, e.g. "?token=abc". */
    public String pollingUrl(String query)
    {
        return "http://127.0.0.1:" + http.getAddress().getPort() + query;
    }

    public String websocketUrl()
    {
        // Uses the http scheme, like the polling address. Which transport the client then uses is
        // up to its own options.
        return "http://127.0.0.1:" + ws.getPort();
    }

    /** Sends a Socket.IO event to every connected client. */
    public void emit(String event, Object data)
    {
        // Event packet: "42" followed by the JSON array [event, data], e.g.
        // 42["donation","{...}"].
        String packet = "42" + new JSONArray().put(event).put(data);
        polls.values().forEach(q -> q.add(packet));
        ws.getConnections().forEach(c -> c.send(packet));
    }

    /** Closes every polling connection from the server's side. */
    public void drop()
    {
        // The close packet only goes out on each session's next GET, after which the session is
        // removed.
        polls.values().forEach(q -> q.add("1"));
    }

    public void stop() throws InterruptedException
    {
        http.stop(0);
        // Waits up to 1000 ms for the websocket connections to close.
        ws.stop(1000);
    }

    private void onPacket(String packet, Consumer<String> reply)
    {
        // Engine.IO ping "2" is answered with pong "3" and the same rest, e.g. "2probe" gets
        // "3probe".
        if(packet.startsWith("2"))
        {
            reply.accept("3" + packet.substring(1));
        }
        else if(packet.startsWith("4"))
        {
            // Only message packets (type 4) are recorded, so received holds Socket.IO packets such
            // as 42[...].
            received.add(packet);
        }
    }

    private static String payload(String packet)
    {
        // Text payload framing "length:packet", e.g. "40" becomes "2:40".
        return packet.length() + ":" + packet;
    }

    /** Reads a polling payload, either "length:packet" text or the binary form (0, digits, 255, packet). */
    private static void decode(byte[] data, Consumer<String> packets)
    {
        int i = 0;
        while(i < data.length)
        {
            int length = 0;
            // A leading byte 0 or 1 marks the binary framing. Its length digits are raw byte
            // values from 0 to 9, ended by 255, so no '0' is subtracted from them.
            boolean binary = data[i] == 0 || data[i] == 1;
            if(binary)
            {
                for(i++; data[i] != (byte)255; i++)
                {
                    length = length * 10 + data[i];
                }
            }
            else
            {
                // Text framing reads ASCII digits up to the colon, e.g. "2:40" gives length 2.
                for(; data[i] != ':'; i++)
                {
                    length = length * 10 + (data[i] - '0');
                }
            }
            // Skips the 255 or ':' separator. The length is then used as a byte count, which
            // matches the character count only for the ASCII text this server handles.
            i++;
            packets.accept(new String(data, i, length, StandardCharsets.UTF_8));
            i += length;
        }
    }
}
