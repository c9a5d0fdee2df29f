/*
 * Checks outcomes that configured events run in a started test game. Chat and narration lines go
 * to standard output, settings and profile changes land in files and config, and toasts appear in
 * the game's toast list. Outcomes that need a server are held until the client joins or are
 * dropped, depending on a setting. A singleOutcomeOnly event picks just one runnable outcome. Each
 * test writes its configuration with TestGame.configure and removes it in finally, because
 * configurations, the profile and settings are shared static state.
 */
package me.pridenia.mods.cci.common.config.outcome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;

import me.pridenia.mods.cci.TestGame;
import me.pridenia.mods.cci.client.event.Toast;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.event.EngineTests;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;

import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_368;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

/**
 * Client outcomes in a configured event, and where outcomes that need a server go.
 */
class OutcomesTest
{
    /**
     * Reads the arguments as alternating keys and values, so an odd count would index past the
     * end; sortArgs flattens the args before the event is sent on the "test" platform.
     */
    static void trigger(String type, String eventType, String id, Object... keysAndValues)
    {
        HashMap<String, Object> args = new HashMap<>();
        for(int i = 0; i < keysAndValues.length; i += 2)
        {
            args.put((String)keysAndValues[i], keysAndValues[i + 1]);
        }
        EventHandler.sortArgs(args);
        EventHandler.triggerOrQueueEvent(new GenericEvent(type, "test", eventType, id, args));
    }

    /**
     * Reports whether a Toast whose translatable title has the given key is in the toast list
     * after one tick.
     */
    static boolean toast(String key)
    {
        // the first tick hands the toasts queued before it to the game
        class_310.method_1551().tick();
        for(class_368 toast : class_310.method_1551().method_1566().field_2240)
        {
            // Only Toast instances with a class_2588 title are compared, by the key that
            // method_11022 returns; all other toasts are skipped.
            if(toast instanceof Toast && ((Toast)toast).title instanceof class_2588 && ((class_2588)((Toast)toast).title).method_11022().equals(key))
            {
                return true;
            }
        }
        return false;
    }

    @Test
    void clientOutcomesOfAConfiguredEventRun() throws Exception
    {
        class_310 client = TestGame.start();
        Path library = ContentCreatorIntegration.cciLibsDir.resolve("engineoutcomes.json");
        // The library defines greet, which the constant outcome below names; reading libraries and
        // then combining constants makes it visible before the event runs.
        Files.writeString(library, "{\"outcomes\": {\"greet\": {\"type\": \"narrator\", \"message\": \"constant $name\"}}}");
        EventHandler.readLibraries();
        EventHandler.combineConstants();
        TestGame.configure("engineoutcomes", """
                {"configurations": [{"events": {
                  "go": [{"outcomes": [
                    {"type": "chat", "message": "chat $name"},
                    {"type": "narrator", "message": "narrator $name"},
                    {"type": "constant", "name": "greet"},
                    {"type": "conditional", "condition": {"type": "array", "variableName": "badges", "variableResult": "vip"},
                     "outcome": {"type": "narrator", "message": "conditional yes"}, "conditionNotMetOutcome": {"type": "narrator", "message": "conditional no"}},
                    {"type": "event", "events": [{"outcomes": [{"type": "narrator", "message": "event"}]}]},
                    {"type": "null"},
                    {"type": "imc", "modId": "other", "subject": "s", "message": "m"},
                    {"type": "narrator", "message": "disabled", "disabled": true},
                    {"type": "cciFromJson", "source": "{\\"type\\": \\"narrator\\", \\"message\\": \\"from json $name\\"}"},
                    {"type": "cciSendEventToSocket", "configType": "engineoutcomes", "platform": "test", "eventType": "second"},
                    {"type": "gameSettings", "key": "renderDistance", "value": "$distance"}]}],
                  "second": [{"outcomes": [{"type": "narrator", "message": "sent $name"}]}],
                  "later": [{"delay": "100", "outcomes": [{"type": "narrator", "message": "never"}]}],
                  "clear": [{"outcomes": [{"type": "cciClearQueue"}]}],
                  "profile": [{"outcomes": [{"type": "cciChangeProfile", "profile": "$profile"}]}]}}]}
                """);
        try
        {
            client.join(true);
            // The expected list leaves out the null, imc and disabled outcomes, and also the
            // conditional's not-met branch, since badges holds vip. Only chat and narrator lines
            // are kept, with the stripped bracket put back. The sent line comes from
            // cciSendEventToSocket triggering the second event.
            assertEquals(List.of("[chat] chat Ann", "[narrator] narrator Ann", "[narrator] constant Ann", "[narrator] conditional yes", "[narrator] event", "[narrator] from json Ann", "[narrator] sent Ann"),
                    EngineTests.lines("[", () -> trigger("engineoutcomes", "go", "outcomes-go", "name", "Ann", "badges", List.of("vip"), "distance", 8)).stream().filter(line -> line.startsWith("chat") || line.startsWith("narrator")).map(line -> "[" + line).toList());
            // gameSettings wrote the substituted $distance, 8, into the file at
            // client.field_1690.field_1897.
            assertTrue(Files.readAllLines(client.field_1690.field_1897.toPath()).contains("renderDistance:8"));

            // later has a delay of 100, so it waits in a queue; clearing the queues removes it
            // before it narrates and shows a toast.
            trigger("engineoutcomes", "later", "outcomes-later");
            trigger("engineoutcomes", "clear", "outcomes-clear");
            assertTrue(EventHandler.QUEUES.isEmpty());
            assertTrue(toast("cci.gui.eventViewer.queuesCleared"));

            // Changing profile moves the profile directory and stores the new default profile;
            // both are checked next.
            trigger("engineoutcomes", "profile", "outcomes-profile", "profile", "engineoutcomes");
            assertEquals("engineoutcomes", ContentCreatorIntegration.cciProfileDir.getFileName().toString());
            assertEquals("engineoutcomes", ContentCreatorIntegration.configClient.defaultProfile.get());
            assertTrue(toast("cci.command.profile.profileChanged"));
        }
        finally
        {
            // Undoes every shared change: switches back to the default profile, reads statistics
            // and configurations for it again, and deletes the engineoutcomes profile directory
            // the change created.
            client.disconnect();
            Files.delete(library);
            ContentCreatorIntegration.setProfile("default");
            ContentCreatorIntegration.configClient.defaultProfile.set("default");
            EventHandler.readStatistics();
            EventConfiguration.reloadAllConfigurations();
            FileUtils.deleteDirectory(ContentCreatorIntegration.cciProfileDir.resolveSibling("engineoutcomes").toFile());
            EngineTests.forget("engineoutcomes");
        }
    }

    @Test
    void serverOutcomesWaitForAServerThatAllowsThemOrAreDropped() throws Exception
    {
        class_310 client = TestGame.start();
        TestGame.configure("engineheld", """
                {"configurations": [{"events": {"hurt": [{"outcomes": [{"type": "health", "target": "@s", "amount": "-$damage"}, {"type": "health", "target": "@s", "amount": "-9", "disabled": true}]}]}}]}
                """);
        // Stored so the finally block can put the setting back.
        boolean wait = ContentCreatorIntegration.configClient.allowOutcomesRequiringServerWait.get();
        try
        {
            // No server outcomes can run before the client joins, so the first hurt event's
            // outcome is held.
            assertFalse(Outcome.canDoServerOutcomes());
            trigger("engineheld", "hurt", "held-1", "damage", 2);
            // With waiting turned off, the second hurt event's health outcome is dropped instead
            // of held.
            ContentCreatorIntegration.configClient.allowOutcomesRequiringServerWait.set(false);
            trigger("engineheld", "hurt", "held-2", "damage", 5);
            client.join(true);
            float health = client.field_1724.method_6032();
            // Once joined, the held outcome applies -$damage with damage 2, so health falls by
            // exactly 2; the 300 further ticks give a dropped or disabled outcome time to show.
            TestGame.tickUntil("the held outcome", () -> client.field_1724.method_6032() == health - 2);
            TestGame.tickFor(300);
            // the dropped one and the disabled one never ran
            assertEquals(health - 2, client.field_1724.method_6032());
        }
        finally
        {
            ContentCreatorIntegration.configClient.allowOutcomesRequiringServerWait.set(wait);
            client.disconnect();
            EngineTests.forget("engineheld");
        }
    }

    @Test
    void singleOutcomeOnlyRunsOneEnabledValidOutcome() throws Exception
    {
        TestGame.start();
        TestGame.configure("enginesingle", """
                {"configurations": [{"events": {"one": [{"singleOutcomeOnly": true, "outcomes": [
                  {"type": "narrator", "message": "a"}, {"type": "narrator", "message": "b", "disabled": true}, {"type": "narrator"}, {"type": "narrator", "message": "c"}]}]}}]}
                """);
        // b is disabled and the narrator without a message is invalid, so each of the 20 runs must
        // narrate exactly a or c; many runs make a wrong pick likely to show.
        for(int i = 0; i < 20; i++)
        {
            // A distinct id per run keeps the event cache from skipping the repeats.
            int id = i;
            String narrated = EngineTests.narrated(() -> trigger("enginesingle", "one", "single-" + id));
            assertTrue(narrated.equals("a") || narrated.equals("c"), narrated);
        }
        EngineTests.forget("enginesingle");
    }
}
