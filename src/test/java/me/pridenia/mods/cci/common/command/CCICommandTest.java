/*
 * Drives the /cci commands from a joined test client: whitelisting lets the server run outcomes
 * the client sends, and edit opens the config editor. The first test registers a servertest
 * configuration whose hurt event lowers health by 4. Before whitelisting, neither a directly sent
 * outcome packet nor a fired event changes health; once the whitelist ping sets
 * canDoServerOutcomes, the held outcome runs exactly once. Both tests disconnect in finally, and
 * the first also removes its configuration, so later tests do not see it.
 */
package me.pridenia.mods.cci.common.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import me.pridenia.mods.cci.TestGame;
import me.pridenia.mods.cci.client.gui.cci.WorkspaceConfigs;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;
import me.pridenia.mods.cci.common.network.packet.PacketOutcome;

import net.minecraft.class_1074;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

class CCICommandTest
{
    private static boolean whitelisted(String name)
    {
        // Reads the server config's live list, so a command's effect shows as soon as it has been
        // applied.
        return ContentCreatorIntegration.configServer.whitelistedUsers.get().contains(name);
    }

    @Test
    void whitelistLetsAPlayerSendOutcomes() throws Exception
    {
        class_310 client = TestGame.start();
        TestGame.configure("servertest", "{\"configurations\":[{\"events\":{\"hurt\":[{\"outcomes\":[{\"type\":\"health\",\"target\":\"@s\",\"amount\":\"-4\"}]}]}}]}");
        try
        {
            client.join(false);
            // 200 ticks give any whitelist ping time to arrive, so the false that follows is more
            // than an early check.
            TestGame.tickFor(200);
            assertFalse(Outcome.canDoServerOutcomes());
            // Starting health; the only change expected is the held outcome's -4.
            float health = client.field_1724.method_6032();

            // The server runs nothing for a player that is not on the whitelist...
            ContentCreatorIntegration.channel.sendToServer(new PacketOutcome("{\"type\":\"health\",\"target\":\"@s\",\"amount\":\"-4\"}", new HashMap<>()));
            // ...so the client holds its server outcomes meanwhile.
            EventHandler.triggerOrQueueEvent(new GenericEvent("servertest", "test", "hurt", "hurt-2", new HashMap<>()));

            // The command must print the whitelisted message for Player to chat.
            TestGame.printed("[chat] " + class_1074.method_4662("cci.command.userWhitelisted", "Player"), () -> client.field_1724.method_3142("/cci whitelist Player"));
            assertTrue(whitelisted("Player"));
            TestGame.tickUntil("the whitelist ping", Outcome::canDoServerOutcomes);
            TestGame.tickUntil("the held outcome", () -> client.field_1724.method_6032() < health);
            // A further 200 ticks after the first drop confirm the -4 applies once: neither the
            // rejected packet nor a second copy of the held outcome runs later.
            TestGame.tickFor(200);
            assertEquals(health - 4, client.field_1724.method_6032());

            client.field_1724.method_3142("/cci dewhitelist Player");
            TestGame.tickUntil("the dewhitelist", () -> !whitelisted("Player"));
        }
        finally
        {
            client.disconnect();
            EventConfiguration.eventConfigurations.remove("servertest");
        }
    }

    @Test
    void editOpensTheEditorAndWhitelistIsNotForSingleplayer() throws Exception
    {
        class_310 client = TestGame.start();
        try
        {
            client.join(true);
            // Whitelist is sent first, so the check at the end shows it had no effect in this
            // world.
            client.field_1724.method_3142("/cci whitelist Player");
            client.field_1724.method_3142("/cci edit");
            TestGame.tickUntil("the editor", () -> client.field_1755 instanceof WorkspaceConfigs);
            assertFalse(whitelisted("Player"));
        }
        finally
        {
            client.disconnect();
        }
    }
}
