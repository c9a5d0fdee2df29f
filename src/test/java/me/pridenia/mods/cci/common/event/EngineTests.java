/*
 * Lets the engine tests read what a task printed and take their configurations away again. lines
 * swaps System.out for a buffer while the task runs and then filters the captured text by prefix;
 * narrated builds on it for narrator lines. forget undoes what tests add to the shared static map
 * and the profile directory.
 */
package me.pridenia.mods.cci.common.event;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.pridenia.mods.cci.TestGame;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.EventConfiguration;

/**
 * What the engine tests share: what a task printed to standard output (where the host stand-in
 * prints chat lines and narration), and taking their configurations out again.
 */
public final class EngineTests
{
    /**
     * @return the printed lines that start with the prefix, without it.
     */
    public static List<String> lines(String prefix, TestGame.ThrowingRunnable task) throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush is on, so everything printed reaches the buffer before it is read.
        System.setOut(new PrintStream(bytes, true));
        try
        {
            task.run();
        }
        finally
        {
            // Restored in finally so a failing task cannot leave System.out captured for later
            // tests; the exception still propagates, and no lines are returned.
            System.setOut(out);
        }
        // The captured text is echoed to the real output, so the test log still shows it.
        out.print(bytes);
        List<String> lines = new ArrayList<>();
        // \R splits on any line break, so both CRLF and LF endings work; lines without the prefix
        // are dropped.
        for(String line : bytes.toString().split("\\R"))
        {
            if(line.startsWith(prefix))
            {
                lines.add(line.substring(prefix.length()));
            }
        }
        return lines;
    }

    /**
     * Takes the configuration types out of the live configurations and their files out of the
     * profile, so other tests' editors do not list them.
     */
    public static void forget(String... types) throws IOException
    {
        for(String type : types)
        {
            EventConfiguration.eventConfigurations.remove(type);
            // deleteIfExists lets this work for types that only ever lived in memory.
            Files.deleteIfExists(ContentCreatorIntegration.cciProfileDir.resolve(type + ".json"));
        }
    }

    public static String narrated(TestGame.ThrowingRunnable task) throws Exception
    {
        // Example: printed lines "[narrator] a" and "[narrator] b" give "a\nb", and nothing
        // printed gives the empty string.
        return String.join("\n", lines("[narrator] ", task));
    }
}
