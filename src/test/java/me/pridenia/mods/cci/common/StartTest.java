/*
 * Runs host.Main twice as a child JVM on the same temporary game folder and checks what the first
 * start leaves on disk, and that a value edited between the runs is loaded, bounded and written
 * again by the second. start sends quit on standard input, closes it so the process ends by
 * itself, and returns everything it printed, errors included.
 */
package me.pridenia.mods.cci.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The host stand-in started as its users start it, in a fresh game folder, twice.
 */
class StartTest
{
    private static String start(Path game) throws Exception
    {
        // The same java binary and class path as the test's make the child run the code under
        // test.
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Dhost.gameDir=" + game, "-cp", System.getProperty("java.class.path"), "host.Main")
            .redirectErrorStream(true).start();
        // quit is written and the stream closed before any output is read, so readAllBytes returns
        // once the process closes its output.
        process.getOutputStream().write("quit\n".getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().close();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Fails, showing the output, if the process is still running 60 seconds after its output
        // has closed.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), output);
        return output;
    }

    @Test
    void startMakesTheWorkingFoldersGzipsOldLogsAndSavesTheConfigsAtExit() throws Exception
    {
        Path game = Files.createTempDirectory("cci-start");
        Path cci = game.resolve("config").resolve(ContentCreatorIntegration.MOD_ID);
        Path logs = Files.createDirectories(cci.resolve("logs"));
        // A log from an earlier day, which the start is expected to compress and remove.
        Files.writeString(logs.resolve("2020-01-01.log"), "old");

        String output = start(game);

        assertTrue(output.contains("Initialising. Log types: "), output);
        assertTrue(Files.isDirectory(cci.resolve("libs")));
        assertTrue(Files.isDirectory(cci.resolve("default")));
        assertTrue(Files.exists(logs.resolve(LocalDate.now() + ".log")));
        assertTrue(Files.exists(logs.resolve("2020-01-01.log.gz")));
        assertFalse(Files.exists(logs.resolve("2020-01-01.log")));

        Path client = cci.resolve(ContentCreatorIntegration.MOD_ID + ".json");
        String saved = Files.readString(client);
        assertTrue(saved.contains("\"maxEventCache\": 20"), saved);
        // 500 replaces the saved default of 20 before the second start.
        Files.writeString(client, saved.replace("\"maxEventCache\": 20", "\"maxEventCache\": 500"));

        start(game);

        // Loaded, clamped to its bound and saved again at exit.
        assertEquals(1, Files.readString(client).split("\"maxEventCache\": 200", -1).length - 1);
    }
}
