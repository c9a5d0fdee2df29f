/*
 * Checks how EventConfiguration's Gson instances pick an outcome or condition class from the
 * "type" field and write it back, and how reloadAllConfigurations rebuilds the live configuration
 * map from the profile and library directories. The first test needs no game. The second starts
 * the test game, writes files into the profile and libraries directories, puts an online
 * configuration into the shared static map, reloads, and then checks the map, the merged constants
 * and a deep copy. The map, the constants and the files are shared by every test, so the finally
 * block deletes what was written and rebuilds the constants so later tests see the earlier state.
 */
package me.pridenia.mods.cci.common.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParseException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeMap;

import me.pridenia.mods.cci.TestGame;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.condition.Condition;
import me.pridenia.mods.cci.common.config.condition.array.ArrayCondition;
import me.pridenia.mods.cci.common.config.outcome.ChatMessageOutcome;
import me.pridenia.mods.cci.common.config.outcome.ConditionalOutcome;
import me.pridenia.mods.cci.common.config.outcome.NarratorOutcome;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.event.EngineTests;
import me.pridenia.mods.cci.common.event.EventHandler;

import org.junit.jupiter.api.Test;

/**
 * How configurations are read, written, copied and reloaded.
 */
class EventConfigurationTest
{
    @Test
    void componentsAreReadAsTheClassTheirTypeNames()
    {
        String chat = "{\"type\": \"chat\", \"message\": \"hi\"}";
        // A chat object read as an Outcome comes back as ChatMessageOutcome, chosen by its "type"
        // value alone.
        assertInstanceOf(ChatMessageOutcome.class, EventConfiguration.GSON.fromJson(chat, Outcome.class));
        // what the editor's clipboard and CCIFromJsonOutcome rely on: an outcome is no condition,
        // and an object without a type is neither
        assertNull(EventConfiguration.GSON.fromJson(chat, Condition.class));
        // An unknown type yields null rather than an exception, while the next two reads show that
        // a missing or an explicit null type throws JsonParseException instead.
        assertNull(EventConfiguration.SIMPLE_GSON.fromJson("{\"type\": \"noSuchOutcome\"}", Outcome.class));
        assertThrows(JsonParseException.class, () -> EventConfiguration.GSON.fromJson("{\"name\": \"an event\"}", Condition.class));
        assertThrows(JsonParseException.class, () -> EventConfiguration.SERIALIZER_GSON.fromJson("{\"type\": null, \"message\": \"hi\"}", Outcome.class));

        // A conditional outcome nests a condition and another outcome, each resolved by its own
        // type, so the checks below hold only if nested objects are read the same way as top-level
        // ones.
        ConditionalOutcome conditional = (ConditionalOutcome)EventConfiguration.GSON.fromJson("{\"type\": \"conditional\", \"condition\": {\"type\": \"array\", \"variableName\": \"a\", \"variableResult\": \"b\"}, \"outcome\": {\"type\": \"narrator\", \"message\": \"m\"}}", Outcome.class);
        assertInstanceOf(ArrayCondition.class, conditional.condition);
        assertInstanceOf(NarratorOutcome.class, conditional.outcome);
        // Writing it back puts "type" first and drops all spacing, so the string must match
        // exactly, key order included.
        assertEquals("{\"type\":\"conditional\",\"condition\":{\"type\":\"array\",\"variableName\":\"a\",\"variableResult\":\"b\"},\"outcome\":{\"type\":\"narrator\",\"message\":\"m\"}}", EventConfiguration.SIMPLE_GSON.toJson(conditional, Outcome.class));

        // The JSON key "for" lands in the Java field _for, because for is a reserved word.
        EventConfiguration config = EventConfiguration.GSON.fromJson("{\"type\": \"t\", \"configurations\": [{\"for\": \"twitch\", \"events\": {\"e\": [{\"outcomes\": [" + chat + "]}]}}]}", EventConfiguration.class);
        assertEquals("twitch", config.configurations[0]._for);
        // Writing adds an empty conditions array the input lacked, so a read-then-write round trip
        // is not identical to the input text.
        assertEquals("{\"type\":\"t\",\"configurations\":[{\"for\":\"twitch\",\"events\":{\"e\":[{\"conditions\":[],\"outcomes\":[{\"type\":\"chat\",\"message\":\"hi\"}]}]}}]}", EventConfiguration.SIMPLE_GSON.toJson(config));
    }

    @Test
    void reloadMakesTheProfileFilesLiveAndKeepsOnlineConfigurations() throws Exception
    {
        TestGame.start();
        // The file's name, not its content, becomes the configuration's type, as the assertion on
        // type shows.
        Files.writeString(ContentCreatorIntegration.cciProfileDir.resolve("enginereload.json"), "{\"configurations\": [{\"events\": {\"e\": []}}]}");
        // A file whose name ends in -online is expected not to load as a configuration of its own.
        Files.writeString(ContentCreatorIntegration.cciProfileDir.resolve("enginereload-online.json"), "{\"configurations\": []}");
        Path constants = ContentCreatorIntegration.cciProfileDir.resolve("constants.json");
        // Any existing constants.json is kept in memory so the finally block restores it instead
        // of deleting a user's file.
        String oldConstants = Files.exists(constants) ? Files.readString(constants) : null;
        Files.writeString(constants, "{\"outcomes\": {\"greet\": {\"type\": \"narrator\", \"message\": \"profile\"}}}");
        // The library also defines greet, so the merge has to choose one, and it adds bye, which
        // only the library has.
        Files.writeString(ContentCreatorIntegration.cciLibsDir.resolve("enginelib.json"), "{\"outcomes\": {\"greet\": {\"type\": \"narrator\", \"message\": \"library\"}, \"bye\": {\"type\": \"null\"}}}");
        // An online configuration that lives only in memory, with no file in the profile; the
        // reload must keep it rather than drop it for lacking a file.
        EventConfiguration online = new EventConfiguration();
        online.online = true;
        online.from = "http://127.0.0.1/online.json";
        EventConfiguration.eventConfigurations.put("engineonline", online);
        try
        {
            EventConfiguration.reloadAllConfigurations();

            assertEquals("enginereload", EventConfiguration.eventConfigurations.get("enginereload").type);
            assertTrue(EventConfiguration.eventConfigurations.get("enginereload").configurations[0].events.containsKey("e"));
            assertTrue(EventConfiguration.eventConfigurations.get("engineonline").online);
            assertEquals("http://127.0.0.1/online.json", EventConfiguration.eventConfigurations.get("engineonline").from);
            assertTrue(EventConfiguration.eventConfigurations.containsKey("constants"));
            // Neither the -online file nor statistics.json turns into a configuration entry.
            assertTrue(!EventConfiguration.eventConfigurations.containsKey("enginereload-online") && !EventConfiguration.eventConfigurations.containsKey("statistics"));
            // the profile's constants over the library's
            assertEquals("profile", ((NarratorOutcome)EventHandler.collectiveConstants.outcomes.get("greet")).message);
            // Names that only the library defines still come through the merge.
            assertTrue(EventHandler.collectiveConstants.outcomes.containsKey("bye"));
            assertTrue(EventHandler.libraries.containsKey("enginelib"));

            TreeMap<String, EventConfiguration> copy = EventConfiguration.getCopyOfConfigurations();
            // The copy is deep: its nested configuration objects are new instances, yet it writes
            // the same JSON as the live map and keeps the online flag.
            assertNotSame(EventConfiguration.eventConfigurations.get("enginereload").configurations[0], copy.get("enginereload").configurations[0]);
            assertEquals(EventConfiguration.SIMPLE_GSON.toJson(EventConfiguration.eventConfigurations), EventConfiguration.SIMPLE_GSON.toJson(copy));
            assertTrue(copy.get("engineonline").online);
        }
        finally
        {
            // Cleanup runs even after a failed assertion, since the static map, constants and
            // files would otherwise leak into other tests.
            EngineTests.forget("enginereload", "enginereload-online", "engineonline");
            if(oldConstants != null)
            {
                Files.writeString(constants, oldConstants);
            }
            else
            {
                Files.delete(constants);
            }
            Files.delete(ContentCreatorIntegration.cciLibsDir.resolve("enginelib.json"));
            // Constants and libraries are read again before they are combined, which rebuilds
            // collectiveConstants without the test's greet and bye.
            EventHandler.readConstants();
            EventHandler.readLibraries();
            EventHandler.combineConstants();
        }
    }
}
