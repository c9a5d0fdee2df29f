/*
 * Runs ThreadDonationAlertsSocket against a local SocketIoServer over polling, checking that it
 * logs in with an add-user event, turns alerts into configured outcomes, and reports a refused
 * connection. Each test gets a fresh server. Teardown kills the socket, stops the server,
 * disconnects the game client and removes the donationalerts configuration, so that no outcome or
 * socket carries over into later tests.
 */
package me.pridenia.mods.cci.common.module.donationalerts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.concurrent.TimeUnit;

import me.pridenia.mods.cci.TestGame;
import me.pridenia.mods.cci.api.event.IEvent;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.module.SocketIoServer;

import net.minecraft.class_310;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DonationAlertsSocketTest
{
    private SocketIoServer server;
    private ThreadDonationAlertsSocket socket;

    @BeforeEach
    void start() throws Exception
    {
        TestGame.start();
        server = new SocketIoServer();
    }

    @AfterEach
    void stop() throws Exception
    {
        // Assumes connect ran in the test. Otherwise socket is null here.
        socket.killSocket();
        server.stop();
        class_310.method_1551().disconnect();
        // The configuration is registered by TestGame.configure in the first test and is global
        // state.
        EventConfiguration.eventConfigurations.remove("donationalerts");
    }

    private void connect(String token, int id)
    {
        socket = new ThreadDonationAlertsSocket(ContentCreatorIntegration.logger, token, id)
        {
            @Override
            public String getSocketUrl()
            {
                // The polling address has no query, because this socket sends its token in a
                // Socket.IO event after connecting rather than in the URL.
                return server.pollingUrl("");
            }
        };
        socket.start();
    }

    @Test
    void alertRunsItsConfiguredOutcome() throws Exception
    {
        // A chat outcome whose $username, $amount and $currency are filled from the alert's args.
        TestGame.configure("donationalerts", "{\"configurations\":[{\"for\":\"donationalerts\",\"events\":{\"donation\":[{\"outcomes\":[{\"type\":\"chat\",\"message\":\"$username gave $amount $currency\"}]}]}}]}");
        class_310.method_1551().join(true);
        connect("secret", 5);

        // Connection events are looked up by configuration type "connection", event name and the
        // socket's id 5.
        TestGame.tickUntil("connected", () -> TestGame.event("donationalerts", "connection", "connected", 5) != null);
        assertEquals(1, TestGame.toasts("DonationAlerts - 5", "cci.toast.connected"));
        // The first message the client sends is 42["add-user",{...}]. substring(2) strips the "42"
        // so that the rest parses as a JSON array.
        JSONArray addUser = new JSONArray(server.received.poll(10, TimeUnit.SECONDS).substring(2));
        assertEquals("add-user", addUser.getString(0));
        assertEquals("secret", addUser.getJSONObject(1).getString("token"));

        // DonationAlerts sends each alert as a JSON string.
        String alert = new JSONObject().put("id", 9001).put("alert_type", "1").put("username", "Alice").put("amount", "100").put("currency", "RUB").toString();
        // Waits until emitting the alert makes the outcome print the filled chat line, here "Alice
        // gave 100 RUB".
        TestGame.printed("[chat] Alice gave 100 RUB", () -> server.emit("donation", alert));

        IEvent event = TestGame.event("donationalerts", "donationalerts", "donation", 5);
        // The numeric id 9001 is stored as the string "9001".
        assertEquals("9001", event.getId());
        assertEquals("1", event.getArgs().get("alert_type"));
    }

    @Test
    void refusedConnectionGivesTheFailureToastAndEvent() throws Exception
    {
        int reconnects = ContentCreatorIntegration.configClient.maxAutomaticReconnects.get();
        // With no automatic reconnects allowed, the single refused handshake must end the socket's
        // attempts.
        ContentCreatorIntegration.configClient.maxAutomaticReconnects.set(0);
        try
        {
            // Every polling handshake now gets 401.
            server.refuse = true;
            connect("wrong", 6);

            TestGame.tickUntil("the connect error", () -> TestGame.event("donationalerts", "connection", "connectError", 6) != null);
            TestGame.tickUntil("reconnects to stop", () -> TestGame.toasts("DonationAlerts - 6", "cci.toast.disablingReconnects") == 1);
            assertEquals(1, TestGame.toasts("DonationAlerts - 6", "cci.toast.failed"));
            // Takes the one refused handshake off the queue.
            assertNotNull(server.handshakes.poll());
            TestGame.tickFor(2500);
            // After 2.5 s of game ticks no further handshake has arrived, which shows that no
            // reconnect was tried.
            assertEquals(0, server.handshakes.size());
        }
        finally
        {
            // Restores the shared limit even when an assertion failed.
            ContentCreatorIntegration.configClient.maxAutomaticReconnects.set(reconnects);
        }
    }
}
