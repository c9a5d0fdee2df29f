/*
 * Tests how the mod's Logger sends each LogType to the console and to the day's log file. The
 * first test drives the shared game logger through the client config, changing its log types and
 * restoring them afterwards. The second builds its own Logger over a proxied log4j logger and a
 * temporary file, so it can record what would reach the console.
 */
package me.pridenia.mods.cci.common.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import me.pridenia.mods.cci.TestGame;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What goes to the console and to the day's log file.
 */
class LoggerTest
{
    @Test
    void theConfiguredLogTypesGoToTheDaysFile() throws Exception
    {
        TestGame.start();
        // The day's file sits in a logs folder beside the profile directory and is named after
        // today's date, e.g. 2024-05-01.log style from LocalDate.toString.
        Path file = ContentCreatorIntegration.cciProfileDir.getParent().resolve("logs").resolve(LocalDate.now() + ".log");
        // Saved so the finally block can put back the shared config that every later test sees.
        List<? extends String> logTypes = ContentCreatorIntegration.configClient.logTypes.get();
        try
        {
            // With the config from TestGame, SOCKET_EVENT lines must already go to the file, and
            // the file holds only the message, with no level or type prefix.
            ContentCreatorIntegration.logger.info(LogType.SOCKET_EVENT, "Event SL: {\"logger\": 1}");
            assertTrue(Files.readAllLines(file).contains("Event SL: {\"logger\": 1}"));

            // The unknown name is dropped when the config is read, which leaves EVENT as the only
            // enabled type.
            ContentCreatorIntegration.configClient.logTypes.set(List.of("EVENT", "noSuchType"));
            // Reloading is what rebuilds Logger.ENABLED_LOG_TYPES. Setting the value alone leaves
            // the old set in force.
            ContentCreatorIntegration.configClient.onConfigLoaded();
            assertEquals(EnumSet.of(LogType.EVENT), Set.copyOf(Logger.ENABLED_LOG_TYPES));
            ContentCreatorIntegration.logger.warn(LogType.EVENT, "logger event line");
            ContentCreatorIntegration.logger.error(LogType.CCI, "logger cci line");
            List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
            assertTrue(lines.contains("logger event line"));
            assertFalse(lines.contains("logger cci line"));
        }
        finally
        {
            // Restores the saved types and reloads them, even when an assertion failed, so other
            // tests log as before.
            ContentCreatorIntegration.configClient.logTypes.set(logTypes);
            ContentCreatorIntegration.configClient.onConfigLoaded();
        }
    }

    @Test
    void socketEventsNeverGoToTheConsole(@TempDir Path dir)
    {
        List<String> console = new ArrayList<>();
        // The proxy records only two-argument log(level, message) calls as "LEVEL message" and
        // returns null for every other method.
        org.apache.logging.log4j.Logger log4j = (org.apache.logging.log4j.Logger)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{org.apache.logging.log4j.Logger.class}, (proxy, method, args) ->
        {
            if(method.getName().equals("log") && args.length == 2)
            {
                console.add(args[0] + " " + args[1]);
            }
            return null;
        });
        Logger logger = new Logger(log4j, dir.resolve("day.log").toFile());
        logger.info(LogType.SOCKET_EVENT, "raw");
        logger.error(LogType.SOCKET_STATUS, "dropped");
        logger.warn(LogType.DEBUG, 42);
        // SOCKET_EVENT never reaches the console. Other types are printed as "[type in lower case]
        // message", and a non-string message such as 42 goes through its string form.
        assertEquals(List.of("ERROR [socket_status] dropped", "WARN [debug] 42"), console);
    }
}
