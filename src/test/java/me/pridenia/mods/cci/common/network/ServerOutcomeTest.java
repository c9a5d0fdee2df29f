/*
 * End-to-end tests of outcomes that run on the integrated server. Each test registers a
 * "servertest" event configuration and joins a singleplayer world. It then waits until
 * Outcome.canDoServerOutcomes reports that the login ping arrived, triggers a GenericEvent, and
 * ticks until the effect shows on the player or in chat. The finally blocks disconnect and remove
 * the configuration so the shared TestGame state does not carry into other tests.
 */
package me.pridenia.mods.cci.common.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.List;

import me.pridenia.mods.cci.TestGame;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

class ServerOutcomeTest
{
    @Test
    void serverOutcomeTriggeredOnTheClientChangesThePlayer() throws Exception
    {
        class_310 client = TestGame.start();
        // "$damage" is filled from the event's args, so the "-4" sent below makes the health
        // outcome take 4 from the player.
        TestGame.configure("servertest", "{\"configurations\":[{\"events\":{\"hurt\":[{\"outcomes\":[{\"type\":\"health\",\"target\":\"@s\",\"amount\":\"$damage\"}]}]}}]}");
        try
        {
            client.join(true);
            // the singleplayer host is told at login that it may send outcomes
            TestGame.tickUntil("the login ping", Outcome::canDoServerOutcomes);
            // Health is read before the trigger so the target value is relative: a player at 20
            // must reach 16.
            float health = client.field_1724.method_6032();

            HashMap<String, Object> args = new HashMap<>();
            args.put("damage", "-4");
            EventHandler.triggerOrQueueEvent(new GenericEvent("servertest", "test", "hurt", "hurt-1", args));

            // The outcome takes effect over later ticks, not during the trigger call, so the test
            // waits for the value instead of asserting it at once.
            TestGame.tickUntil("the damage", () -> client.field_1724.method_6032() == health - 4);
        }
        finally
        {
            client.disconnect();
            EventConfiguration.eventConfigurations.remove("servertest");
        }
    }

    @Test
    void sendToPlayerRunsItsOutcomeOnThatPlayersClient() throws Exception
    {
        class_310 client = TestGame.start();
        TestGame.configure("servertest", "{\"configurations\":[{\"events\":{\"greet\":[{\"outcomes\":[{\"type\":\"cciSendToPlayer\",\"player\":\"$target\",\"outcome\":{\"type\":\"chat\",\"message\":\"Greetings from $from\"}}]}]}}]}");
        List<? extends String> whitelist = ContentCreatorIntegration.configServer.whitelistedUsers.get();
        // The whitelist is narrowed to "Player", the name the event sends to. The old list is
        // saved first and put back in finally.
        ContentCreatorIntegration.configServer.whitelistedUsers.set(List.of("Player"));
        try
        {
            client.join(true);
            TestGame.tickUntil("the login ping", Outcome::canDoServerOutcomes);

            HashMap<String, Object> args = new HashMap<>();
            args.put("target", "Player");
            args.put("from", "Ann");
            // $target picks the receiving player and $from fills the message, so the chat line
            // must read "Greetings from Ann".
            TestGame.printed("[chat] Greetings from Ann", () -> EventHandler.triggerOrQueueEvent(new GenericEvent("servertest", "test", "greet", "greet-1", args)));
        }
        finally
        {
            ContentCreatorIntegration.configServer.whitelistedUsers.set(whitelist);
            client.disconnect();
            EventConfiguration.eventConfigurations.remove("servertest");
        }
    }
}
