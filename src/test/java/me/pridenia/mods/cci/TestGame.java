/*
 * Shared harness for the services tests: start brings the mod up once per JVM, and the other
 * helpers drive and inspect it from the test thread. Work that other threads hand to
 * class_310.method_1551() runs only when a test ticks it, so tests wait with tickUntil, tickFor or
 * printed rather than plain sleeps.
 */
package me.pridenia.mods.cci;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import me.pridenia.mods.cci.api.event.IEvent;
import me.pridenia.mods.cci.api.event.IEvents;
import me.pridenia.mods.cci.client.event.Toast;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.ContentCreatorIntegrationClient;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.event.EventHandler;

import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_368;

/**
 * The mod started once through its entrypoints in a temp game folder, with the test thread as the
 * client thread, and what the services tests look at.
 */
public final class TestGame
{
    /**
     * Synchronised and guarded by configClient, so however many tests call it, the entrypoints run
     * once and later calls just return the client.
     */
    public static synchronized class_310 start() throws IOException
    {
        if(ContentCreatorIntegration.configClient == null)
        {
            // A host.gameDir that is already set is kept; otherwise a fresh temp folder is used.
            if(System.getProperty("host.gameDir") == null)
            {
                System.setProperty("host.gameDir", Files.createTempDirectory("cci-game").toString());
            }
            new ContentCreatorIntegration().onInitialize();
            new ContentCreatorIntegrationClient().onInitializeClient();
        }
        return class_310.method_1551();
    }

    /**
     * Ticks the client, which runs what other threads handed it, until the condition holds (at most
     * 20 seconds).
     */
    public static void tickUntil(String what, BooleanSupplier condition) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 20000L;
        while(!condition.getAsBoolean())
        {
            if(System.currentTimeMillis() > end)
            {
                fail("Timed out waiting for " + what);
            }
            class_310.method_1551().tick();
            // With a 10 ms pause per tick, the 20 seconds allow roughly 2000 ticks; fail throws,
            // which ends the wait and the test.
            Thread.sleep(10L);
        }
    }

    public static void tickFor(long millis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        // The condition turns true only once the span is over, so it ticks throughout; a span
        // above 20 seconds hits tickUntil's limit and fails.
        tickUntil("nothing", () -> System.currentTimeMillis() > end);
    }

    /**
     * The cached event of that configuration type, for and event type that came from the socket
     * with that id, or null.
     */
    public static IEvent event(String configurationType, String forType, String eventType, int socketId)
    {
        for(Map.Entry<String, IEvents> e : EventHandler.EVENT_CACHE.entrySet())
        {
            IEvents events = e.getValue();
            if(configurationType.equals(events.configurationType()) && forType.equals(events.forType()) && eventType.equals(events.eventType()))
            {
                for(int i = 0; i < events.eventCount(); i++)
                {
                    IEvent event = events.getEvent(i);
                    // The cache key must equal the event's own id, and the socket id is compared
                    // as an Integer, so a value stored as another number type does not match.
                    if(e.getKey().equals(event.getId()) && Integer.valueOf(socketId).equals(event.getArgs().get("cci-type-configId")))
                    {
                        return event;
                    }
                }
            }
        }
        return null;
    }

    /**
     * How many toasts titled "TYPE - ID" with that subtitle key wait in the toast queue.
     */
    public static int toasts(String title, String subtitleKey)
    {
        while(true)
        {
            try
            {
                int count = 0;
                // The queue is copied before counting; if another thread changes it during the
                // copy, the ConcurrentModificationException restarts the count.
                for(class_368 toast : new ArrayList<>(class_310.method_1551().method_1566().field_2240))
                {
                    if(toast instanceof Toast && title.equals(((Toast)toast).title.getString()) && ((Toast)toast).subtitle instanceof class_2588 && subtitleKey.equals(((class_2588)((Toast)toast).subtitle).method_11022()))
                    {
                        count++;
                    }
                }
                return count;
            }
            catch(ConcurrentModificationException ignored) {}
        }
    }

    /**
     * Loads a configuration given as JSON under its type, as if read from its file.
     */
    public static void configure(String type, String json)
    {
        EventConfiguration config = EventConfiguration.GSON.fromJson(json, EventConfiguration.class);
        // init gets the type before the configuration is put in eventConfigurations, replacing any
        // entry already under that type.
        config.init(type);
        EventConfiguration.eventConfigurations.put(type, config);
    }

    /**
     * Runs the task, then ticks until standard output (where the host stand-in prints chat lines)
     * shows the expected text, and returns what was printed meanwhile.
     */
    public static String printed(String expected, ThrowingRunnable task) throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try
        {
            task.run();
            tickUntil(expected, () -> bytes.toString().contains(expected));
        }
        finally
        {
            // Restored even when the task or the wait throws; the captured text is echoed to the
            // real output only on success.
            System.setOut(out);
        }
        String text = bytes.toString();
        out.print(text);
        return text;
    }

    public static String printed(ThrowingRunnable task) throws Exception
    {
        // An empty expected text is found at once, so this runs the task without ticking and
        // returns what it printed.
        return printed("", task);
    }

    public static List<String> lines(String text)
    {
        // \R matches \n, \r\n and other line breaks; split drops trailing empty strings, so a
        // final newline adds no empty line.
        return List.of(text.split("\\R"));
    }

    public interface ThrowingRunnable
    {
        void run() throws Exception;
    }
}
