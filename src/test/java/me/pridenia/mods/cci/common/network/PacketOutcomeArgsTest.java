/*
 * Checks that PacketOutcome writes its outcome JSON and args into a class_2540 buffer and reads
 * them back. It also checks which arg types survive the trip, and that readArgs refuses an array
 * length that the buffer cannot hold.
 */
package me.pridenia.mods.cci.common.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import me.pridenia.mods.cci.TestGame;
import me.pridenia.mods.cci.common.network.packet.PacketOutcome;

import net.minecraft.class_2540;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PacketOutcomeArgsTest
{
    @BeforeAll
    static void start() throws Exception
    {
        // an unsupported arg is logged
        TestGame.start();
    }

    @Test
    void argsSurviveTheRoundTrip()
    {
        HashMap<String, Object> args = new HashMap<>();
        args.put("double", 1.5D);
        args.put("int", 3);
        args.put("string", "text");
        args.put("bool", true);
        args.put("list", new ArrayList<>(Arrays.asList("a", null, 2)));
        args.put("array", new String[]{"x", "y"});
        args.put("null", null);
        args.put("long", 5L);

        class_2540 buf = new class_2540();
        // The same buffer is written and then read, so it acts as the wire between writeTo and
        // readFrom.
        new PacketOutcome("{\"type\":\"null\"}", args).writeTo(buf);
        PacketOutcome read = new PacketOutcome();
        read.readFrom(buf);

        assertEquals("{\"type\":\"null\"}", read.outcomeJson);
        assertEquals(1.5D, read.args.get("double"));
        assertEquals(3, read.args.get("int"));
        assertEquals("text", read.args.get("string"));
        assertEquals(true, read.args.get("bool"));
        // a list arrives as the strings of its elements
        assertArrayEquals(new String[]{"a", "", "2"}, (String[])read.args.get("list"));
        assertArrayEquals(new String[]{"x", "y"}, (String[])read.args.get("array"));
        assertTrue(read.args.containsKey("null"));
        assertNull(read.args.get("null"));
        // an unsupported value is left out, and what follows it still reads
        assertFalse(read.args.containsKey("long"));
        // Eight args were written; only the long is lost, which leaves 7.
        assertEquals(7, read.args.size());
    }

    @Test
    void aBadArrayLengthIsRefused()
    {
        class_2540 buf = new class_2540();
        // A hand-built stream: the key "list" and its tag byte, then a declared length of 1000
        // with no elements behind it, then the end marker. readArgs has to throw
        // IllegalArgumentException instead of trying to read 1000 entries.
        buf.method_10814("list");
        buf.writeByte(4);
        buf.writeInt(1000);
        buf.method_10814("##endPacket");
        assertThrows(IllegalArgumentException.class, () -> PacketOutcome.readArgs(buf, new HashMap<>()));
    }
}
