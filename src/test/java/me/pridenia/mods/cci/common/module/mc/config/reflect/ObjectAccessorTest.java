/*
 * Builds an ObjectAccessor from JSON with the configuration Gson and applies it to objects of two
 * classes. It checks that a string gets its length() stored under argName, and that an integer,
 * which has no length(), adds nothing and throws nothing.
 */
package me.pridenia.mods.cci.common.module.mc.config.reflect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import me.pridenia.mods.cci.TestGame;
import me.pridenia.mods.cci.common.config.EventConfiguration;

import org.junit.jupiter.api.Test;

/**
 * One reflection step of a game event configuration.
 */
class ObjectAccessorTest
{
    @Test
    void aRefOfAnotherClassThanTheFirstIsLoggedNotThrown() throws Exception
    {
        TestGame.start();
        ObjectAccessor accessor = EventConfiguration.GSON.fromJson("{\"function\": \"length()\", \"argName\": \"len\"}", ObjectAccessor.class);
        HashMap<String, Object> args = new HashMap<>();
        // "four".length() is 4, stored under "len".
        accessor.process("four", args);
        assertEquals(4, args.get("len"));
        args.clear();
        accessor.process(7, args);
        // The Integer run leaves args empty instead of throwing, after the accessor was first used
        // on a String.
        assertTrue(args.isEmpty());
    }
}
