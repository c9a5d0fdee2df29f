/*
 * Drives EventHandler end to end on one started client that all tests share. Events enter through
 * triggerOrQueueEvent, are matched against the profile's configurations, and their narration is
 * captured from standard output. The tests cover the event cache, delayed queues advanced by
 * client ticks, cooldowns, statistics, sortArgs flattening, variable substitution, skipping broken
 * components, and toasts before the first tick. Configuration types are only removed after all
 * tests have run, and the event cache is shared, so each test uses its own types and event ids.
 */
package me.pridenia.mods.cci.common.event;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.pridenia.mods.cci.TestGame;
import me.pridenia.mods.cci.client.event.Toast;
import me.pridenia.mods.cci.client.toast.ToastGui;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;
import me.pridenia.mods.cci.common.module.streamlabs.event.StreamlabsEvents;

import net.minecraft.class_2585;
import net.minecraft.class_310;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The event engine: configured events reached by incoming events, and its rules.
 */
class EventHandlerTest
{
    /**
     * Started once and shared by all tests; tests that need queues or cooldowns to move on tick it
     * directly.
     */
    static class_310 client;

    @BeforeAll
    static void start() throws Exception
    {
        client = TestGame.start();
    }

    @AfterAll
    static void forget() throws Exception
    {
        EngineTests.forget("streamlabs", "enginecache", "enginequeue", "enginecooldown", "enginebroken");
    }

    /**
     * Unlike OutcomesTest's helper, this one skips sortArgs, so values reach the event exactly as
     * given.
     */
    static void trigger(String type, String eventType, String id, Object... keysAndValues)
    {
        HashMap<String, Object> args = new HashMap<>();
        for(int i = 0; i < keysAndValues.length; i += 2)
        {
            args.put((String)keysAndValues[i], keysAndValues[i + 1]);
        }
        EventHandler.triggerOrQueueEvent(new GenericEvent(type, "test", eventType, id, args));
    }

    /**
     * Scans the statistics for a layer and type; returns null when nothing has been recorded for
     * them yet.
     */
    static Statistics.Info stat(String layer, String type)
    {
        for(Statistics.Info info : EventHandler.stats.stats)
        {
            if(info.layer.equals(layer) && info.type.equals(type))
            {
                return info;
            }
        }
        return null;
    }

    @Test
    void aServiceEventRunsItsConfiguredOutcomesWithVariables() throws Exception
    {
        // The second configuration is for twitch_account, so a streamlabs donation must never
        // reach it; its "wrong for" line would show if it did.
        Files.writeString(ContentCreatorIntegration.cciProfileDir.resolve("streamlabs.json"), """
                {"type": "streamlabs", "configurations": [
                  {"for": "streamlabs", "events": {"donation": [
                    {"name": "vip", "conditions": [{"type": "array", "variableName": "badges", "variableResult": "VIP"}],
                     "outcomes": [{"type": "narrator", "message": "VIP $name from $from.country gave $amount to $streamer"}]},
                    {"name": "anyone", "outcomes": [{"type": "narrator", "message": "$name gave $amount"}]}]}},
                  {"for": "twitch_account", "events": {"donation": [{"outcomes": [{"type": "narrator", "message": "wrong for"}]}]}}]}
                """);
        EventConfiguration.readConfigurationFile("streamlabs");
        // Reads the stored totals first, so the later assertions hold whatever earlier runs left
        // in statistics.json.
        Statistics.Info before = stat("streamlabs/streamlabs", "donation");
        int count = before == null ? 0 : before.count;
        double amount = before == null || before.amount == null ? 0 : before.amount;

        String ann = "{\"type\": \"donation\", \"for\": \"streamlabs\", \"message\": [{\"_id\": \"donation-ann\", \"name\": \"Ann\", \"amount\": 5, \"badges\": [\"vip\", \"sub\"], \"from\": {\"country\": \"NZ\"}}]}";
        // Ann's badges include vip and the condition asks for VIP, so the vip event runs and the
        // anyone line does not follow. The amount 5 prints as 5.0, and from.country comes from the
        // nested from object.
        assertEquals("VIP Ann from NZ gave 5.0 to " + EventHandler.GLOBAL_VARIABLES.get("streamer"), EngineTests.narrated(() -> EventHandler.triggerOrQueueEvent(StreamlabsEvents.deserialize(new JSONObject(ann), 0))));
        // Bob's message is an object rather than an array, and his amount is a string; he has no
        // badges, so only the anyone event runs, with 2.5 read as a number.
        assertEquals("Bob gave 2.5", EngineTests.narrated(() -> EventHandler.triggerOrQueueEvent(StreamlabsEvents.deserialize(new JSONObject("{\"type\": \"donation\", \"for\": \"streamlabs\", \"message\": {\"_id\": \"donation-bob\", \"name\": \"Bob\", \"amount\": \"2.5\"}}"), 0))));
        // the same event again is in the cache
        assertEquals("", EngineTests.narrated(() -> EventHandler.triggerOrQueueEvent(StreamlabsEvents.deserialize(new JSONObject(ann), 0))));

        Statistics.Info info = stat("streamlabs/streamlabs", "donation");
        // Worked numbers: two counted donations, 5 plus 2.5 makes 7.5; the cached repeat adds
        // nothing.
        assertEquals(count + 2, info.count);
        assertEquals(amount + 7.5, info.amount);
        assertTrue(Files.readString(ContentCreatorIntegration.cciProfileDir.resolve("statistics.json")).contains("\"donation\""));
    }

    @Test
    void anIdIsNotRetriggeredWhileInTheCacheOfAtMostMaxEventCache() throws Exception
    {
        TestGame.configure("enginecache", "{\"configurations\": [{\"events\": {\"e\": [{\"outcomes\": [{\"type\": \"narrator\", \"message\": \"$n\"}]}]}}]}");
        int max = ContentCreatorIntegration.configClient.maxEventCache.get();
        // A cache of two lets the third distinct id push out the oldest.
        ContentCreatorIntegration.configClient.maxEventCache.set(2);
        try
        {
            // "b again" has b's id, so it is skipped; c then pushes out a, leaving cache-b and
            // cache-c in insertion order.
            assertEquals("a\nb\nc", EngineTests.narrated(() ->
            {
                trigger("enginecache", "e", "cache-a", "n", "a");
                trigger("enginecache", "e", "cache-b", "n", "b");
                trigger("enginecache", "e", "cache-b", "n", "b again");
                trigger("enginecache", "e", "cache-c", "n", "c");
            }));
            assertEquals(List.of("cache-b", "cache-c"), new ArrayList<>(EventHandler.EVENT_CACHE.keySet()));
            // a fell out of the cache, c is taken out of it
            EventHandler.removeEventFromCache("cache-c");
            // b stays silent because its id is still cached.
            assertEquals("a\nc", EngineTests.narrated(() ->
            {
                trigger("enginecache", "e", "cache-a", "n", "a");
                trigger("enginecache", "e", "cache-b", "n", "b");
                trigger("enginecache", "e", "cache-c", "n", "c");
            }));
        }
        finally
        {
            // The setting is shared, so it is put back even if an assertion fails.
            ContentCreatorIntegration.configClient.maxEventCache.set(max);
        }
    }

    @Test
    void delayedEventsPlayInTurnForTheirPlayTime() throws Exception
    {
        // A delay of 2 queues the event instead of running it, and playTime names the arg len,
        // whose value sets how many ticks the playTimeEvent repeats.
        TestGame.configure("enginequeue", """
                {"configurations": [{"events": {"alert": [{"name": "alert", "delay": "2", "playTime": "len",
                  "outcomes": [{"type": "narrator", "message": "alert $n"}],
                  "playTimeEvent": {"outcomes": [{"type": "narrator", "message": "playing $n"}]}}]}}]}
                """);
        assertEquals("", EngineTests.narrated(() ->
        {
            trigger("enginequeue", "alert", "queue-a", "n", "A", "len", 3);
            // len is given once as a number and once as a string, and both count ticks.
            trigger("enginequeue", "alert", "queue-b", "n", "B", "len", "1");
        }));
        assertEquals(2, EventHandler.QUEUES.get("alert").size());
        List<String> ticks = new ArrayList<>();
        for(int i = 0; i < 10; i++)
        {
            ticks.add(EngineTests.narrated(client::tick));
        }
        // Trace: A plays on the second tick, playing A follows on each of the next 3 ticks (len
        // 3), one tick passes, then B plays with 1 playing tick (len "1"), and the emptied queue's
        // key is removed.
        assertEquals(List.of("", "alert A", "playing A", "playing A", "playing A", "", "alert B", "playing B", "", ""), ticks);
        assertFalse(EventHandler.QUEUES.containsKey("alert"));
    }

    @Test
    void anEventOnCooldownStopsTheEventsAfterItUnlessItSaysOtherwise() throws Exception
    {
        TestGame.configure("enginecooldown", """
                {"configurations": [{"events": {
                  "hard": [{"cooldown": "2", "outcomes": [{"type": "narrator", "message": "first"}]}, {"outcomes": [{"type": "narrator", "message": "second"}]}],
                  "soft": [{"cooldown": "2", "disableShortCircuitWhenOnCooldown": true, "outcomes": [{"type": "narrator", "message": "first"}]}, {"outcomes": [{"type": "narrator", "message": "second"}]}],
                  "both": [{"allowsOtherEventsToTrigger": true, "outcomes": [{"type": "narrator", "message": "first"}]}, {"outcomes": [{"type": "narrator", "message": "second"}]}]}}]}
                """);
        // hard: the first event starts a cooldown of 2, and while it lasts the second event is not
        // reached either, so cd-2 narrates nothing.
        assertEquals("first", EngineTests.narrated(() -> trigger("enginecooldown", "hard", "cd-1")));
        assertEquals("", EngineTests.narrated(() -> trigger("enginecooldown", "hard", "cd-2")));
        // soft: with disableShortCircuitWhenOnCooldown, the event on cooldown is passed over but
        // the next one still runs.
        assertEquals("first", EngineTests.narrated(() -> trigger("enginecooldown", "soft", "cd-3")));
        assertEquals("second", EngineTests.narrated(() -> trigger("enginecooldown", "soft", "cd-4")));
        // Two ticks end hard's cooldown of 2, so its first event runs again.
        client.tick();
        client.tick();
        assertEquals("first", EngineTests.narrated(() -> trigger("enginecooldown", "hard", "cd-5")));
        // both: allowsOtherEventsToTrigger lets the next event run after a match.
        assertEquals("first\nsecond", EngineTests.narrated(() -> trigger("enginecooldown", "both", "cd-6")));
    }

    @Test
    void statisticsAreCountedOnlyWhileStatsIsOnAndResetInTheProfile() throws Exception
    {
        // resetStats empties the stats and writes an empty list to the file, as the exact JSON
        // shows.
        EventHandler.resetStats();
        assertEquals("{\n  \"stats\": []\n}", Files.readString(ContentCreatorIntegration.cciProfileDir.resolve("statistics.json")));
        // No configuration exists for these types, yet they are still counted, under the layer
        // type/platform.
        trigger("enginestats", "tip", "stats-1", "amount", 2);
        trigger("enginestats", "follow", "stats-2");
        trigger("otherstats", "tip", "stats-3", "amount", "1.5");
        trigger("enginestats", "tip", "stats-4", "amount", 3);
        // With stats off, the tip of 100 must leave no trace; it is switched back on in finally
        // because the setting is shared.
        ContentCreatorIntegration.configClient.stats.set(false);
        try
        {
            trigger("enginestats", "tip", "stats-5", "amount", 100);
        }
        finally
        {
            ContentCreatorIntegration.configClient.stats.set(true);
        }
        // A fresh Statistics filled from the file shows the counts were saved, not just held in
        // memory.
        EventHandler.stats = new Statistics();
        EventHandler.readStatistics();
        List<String> read = new ArrayList<>();
        for(Statistics.Info info : EventHandler.stats.stats)
        {
            read.add(info.layer + " " + info.type + " " + info.count + " " + info.amount);
        }
        // a layer's types stay together
        assertEquals(List.of("enginestats/test tip 2 5.0", "enginestats/test follow 1 null", "otherstats/test tip 1 1.5"), read);
    }

    @Test
    void sortArgsTurnsListsIntoStringArraysAndNestedMapsIntoDottedKeys()
    {
        // Lists become String arrays, with a number turned into text and a map inside a list into
        // JSON; nested maps become keys joined by dots, and the original user key is gone.
        HashMap<String, Object> args = new HashMap<>(Map.of("name", "Ann", "badges", List.of("vip", 2.0, Map.of("a", "b")),
                "user", Map.of("id", 7.0, "channel", Map.of("name", "ann_tv", "tags", List.of("en")))));
        EventHandler.sortArgs(args);
        assertEquals(Map.of("name", "Ann", "user.id", 7.0, "user.channel.name", "ann_tv"), Map.of("name", args.get("name"), "user.id", args.get("user.id"), "user.channel.name", args.get("user.channel.name")));
        assertArrayEquals(new String[]{"vip", "2.0", "{\"a\":\"b\"}"}, (String[])args.get("badges"));
        assertArrayEquals(new String[]{"en"}, (String[])args.get("user.channel.tags"));
        // Five keys: name, badges, user.id, user.channel.name and user.channel.tags.
        assertEquals(5, args.size());
    }

    @Test
    void variablesThatReferToEachOtherStopAfterAPassPerArg()
    {
        // a and b refer to each other, so repeated substitution could loop forever; the timeout
        // turns a hang into a failure.
        HashMap<String, Object> args = new HashMap<>(Map.of("a", "$b", "b", "$a", "c", "$b!"));
        String line = assertTimeoutPreemptively(Duration.ofSeconds(5), () -> Event.replaceStringWithVariables("$c", args));
        // Which literal is left depends on the order the HashMap yields its args, so both are
        // accepted.
        assertTrue(line.equals("$a!") || line.equals("$b!"), line);
    }

    @Test
    void brokenComponentsAreLoggedAndSkipped() throws Exception
    {
        // An outcome without a type makes the whole file fail to read, so the type never enters
        // the live map.
        Files.writeString(ContentCreatorIntegration.cciProfileDir.resolve("enginebroken.json"), "{\"configurations\": [{\"events\": {\"e\": [{\"outcomes\": [{\"message\": \"no type\"}]}]}}]}");
        EventConfiguration.readConfigurationFile("enginebroken");
        assertFalse(EventConfiguration.eventConfigurations.containsKey("enginebroken"));

        Files.writeString(ContentCreatorIntegration.cciProfileDir.resolve("enginebroken.json"), """
                {"configurations": [{"events": {"e": [
                  {"conditions": [{"type": "noSuchCondition"}], "outcomes": [{"type": "narrator", "message": "unknown condition ran"}]},
                  {"conditions": [{"type": "math"}], "outcomes": [{"type": "narrator", "message": "invalid condition ran"}]},
                  {"constantName": "engineBroken"},
                  {"outcomes": [{"type": "noSuchOutcome"}, {"type": "narrator"}, {"type": "conditional", "condition": {"type": "statsRequest"}, "outcome": {"type": "narrator"}},
                    {"type": "narrator", "message": "valid"}]},]}},]}
                """);
        EventConfiguration.readConfigurationFile("enginebroken");
        // the trailing commas read as empty entries; a constant event's conditions and a nested
        // outcome are checked too
        EventHandler.collectiveConstants.events.put("engineBroken", EventConfiguration.GSON.fromJson("{\"conditions\": [{\"type\": \"noSuchCondition\"}], \"outcomes\": [{\"type\": \"narrator\", \"message\": \"constant ran\"}]}", Event.class));
        // Only "valid" narrates. The events with an unknown or an incomplete condition do not run,
        // nor does the constant event with an unknown condition. Of the last event's outcomes, the
        // unknown type, the narrator without a message and the conditional with an invalid nested
        // outcome are skipped.
        assertEquals("valid", EngineTests.narrated(() -> trigger("enginebroken", "e", "broken-1")));
        EventHandler.collectiveConstants.events.remove("engineBroken");

        // The log is the file for today's date in the logs directory beside the profile directory,
        // read as UTF-8.
        String log = Files.readString(ContentCreatorIntegration.cciProfileDir.getParent().resolve("logs").resolve(LocalDate.now() + ".log"), StandardCharsets.UTF_8);
        assertTrue(log.contains("Error reading configuration file enginebroken.json"), log);
        assertTrue(log.contains("enginebroken/null/e event null has a condition of unknown type"), log);
        assertTrue(log.contains("Skipping an invalid outcome: {\"type\":\"narrator\"}"), log);
    }

    @Test
    void toastsWaitForTheFirstClientTickAndInformationToastsForTheirSetting() throws Exception
    {
        // Clearing postInit makes toasts wait for the first client tick, as if the game had just
        // started.
        ContentCreatorIntegration.postInit = false;
        EventHandler.triggerToast(new class_2585("engine toast"), null);
        // With enableInformationToasts off, the second toast never shows, as the final count of 1
        // proves.
        ContentCreatorIntegration.configClient.enableInformationToasts.set(false);
        try
        {
            EventHandler.triggerToast(new class_2585("engine toast off"), null);
        }
        finally
        {
            ContentCreatorIntegration.configClient.enableInformationToasts.set(true);
        }
        assertEquals(0, toasts());
        // overrideToastGui is on by default, so the game's toast manager was replaced at start.
        assertInstanceOf(ToastGui.class, client.method_1566());
        // The first tick sets postInit and hands the waiting toast to the game.
        client.tick();
        assertTrue(ContentCreatorIntegration.postInit);
        assertEquals(1, toasts());
    }

    /**
     * Counts the Toasts whose title text starts with "engine toast", a prefix that both test
     * titles share.
     */
    static int toasts()
    {
        int count = 0;
        for(Object toast : client.method_1566().field_2240)
        {
            if(toast instanceof Toast && ((Toast)toast).title.getString().startsWith("engine toast"))
            {
                count++;
            }
        }
        return count;
    }
}
