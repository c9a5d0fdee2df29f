/*
 * Routes incoming events to the configured Events and keeps the state that routing needs between
 * ticks. triggerOrQueueEvent and triggerGameEvent build args from the event's own plus
 * GLOBAL_VARIABLES, then tryEvents filters each Event through canRun, its conditions and
 * COOLDOWNS, and runs it or adds it to QUEUES. tick, called every client tick, counts cooldowns
 * down and plays the head of each queue. The read methods load profile files; combineConstants
 * merges the results of readConstants and readLibraries into collectiveConstants, which canRun
 * consults, so it runs after both.
 */
package me.pridenia.mods.cci.common.event;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import me.pridenia.mods.cci.api.Api;
import me.pridenia.mods.cci.api.event.IEvent;
import me.pridenia.mods.cci.api.event.IEvents;
import me.pridenia.mods.cci.client.event.Toast;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Constants;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.config.condition.Condition;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.module.mc.config.GameEventConfig;
import me.pridenia.mods.cci.common.thread.ThreadGetOnlineConfigs;

import net.minecraft.class_2561;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Runs incoming events through the configurations: finds the Events for an event's configuration
 * type, "for" and event type, checks their conditions and runs or queues their outcomes. Also holds
 * the profile's constants, libraries, notes and statistics. Used on the client thread.
 */
public class EventHandler
{
    /**
     * Variables every event gets ($streamer, $playerName, $mcVersion and the global ones conditions
     * set), unless the event has its own of that name.
     */
    public static final HashMap<String, Object> GLOBAL_VARIABLES = new HashMap<>();

    /**
     * Also used by the random single-outcome pick in Outcome.triggerOutcomes.
     */
    public static final Random RAND = new Random();

    /**
     * Events waiting for their delay or playing for their playTime, queued by event name. Each
     * queue plays its events one after another.
     */
    public static final LinkedHashMap<String, ArrayList<Event.Queue>> QUEUES = new LinkedHashMap<>();

    /**
     * The ids of the latest events (at most maxEventCache), oldest first, with the group each came
     * in. An id in here is not triggered again; the events viewer replays from here.
     */
    public static final LinkedHashMap<String, IEvents> EVENT_CACHE = new LinkedHashMap<>();

    /**
     * Ticks left before each Event may run again.
     */
    private static final IdentityHashMap<Event, Integer> COOLDOWNS = new IdentityHashMap<>();

    /**
     * Replaced, never changed in place, by readConstants; canRun sees it only after
     * combineConstants runs again.
     */
    public static Constants constants = new Constants();
    /**
     * A TreeMap, so combineConstants merges libraries in name order, which decides which library
     * wins a shared constant name.
     */
    public static TreeMap<String, Constants> libraries = new TreeMap<>();
    /**
     * The libraries' constants, then the profile's over them.
     */
    public static Constants collectiveConstants = new Constants();
    public static GameEventConfig gameEventConfig = new GameEventConfig();
    /**
     * Replaced by readStatistics and resetStats; written back to disk after every counted event.
     */
    public static Statistics stats = new Statistics();
    public static String notes = "";

    /**
     * The event and variable names of the latest command that asked to handle its feedback.
     * Nothing hands a command's feedback back to the client, so nothing reads them yet.
     */
    public static String commandFeedbackEvent;
    public static String[] commandFeedbackKeys;

    /**
     * Called once the client config has loaded: loads the configurations, makes the API live and
     * fetches the online configurations, after which the sockets start.
     */
    public static void init()
    {
        // Configurations load first, so they are in place before the API and the online-config
        // thread start.
        EventConfiguration.reloadAllConfigurations();
        Api.start();
        // The fetch runs on a new thread rather than the caller's.
        new ThreadGetOnlineConfigs(ContentCreatorIntegration.configClient.onlineConfigs.get()).start();
    }

    /**
     * Called every client tick. The first tick marks the client as started and shows the toasts
     * queued until then. Then held server outcomes go if a server now allows them, cooldowns count
     * down and each queue plays on.
     */
    public static void tick()
    {
        // postInit flips on the first tick, so the toasts queued before it are pushed only once.
        if(!ContentCreatorIntegration.postInit)
        {
            ContentCreatorIntegration.postInit = true;
            ContentCreatorIntegration.eventHandlerClient.pushToastsToMinecraft();
        }

        // Held outcomes go before the queues play, so ones held on earlier ticks run before
        // anything queued playing adds this tick.
        Outcome.releaseHeldOutcomes();

        // Example: a cooldown of 3 set during tick T reads 2, 1 and then 0 on ticks T+1 to T+3,
        // and is removed on T+3, so the Event can run again from then on. A cooldown of 0 still
        // blocks until the next tick's removal.
        COOLDOWNS.replaceAll((event, ticks) -> ticks - 1);
        COOLDOWNS.values().removeIf(ticks -> ticks <= 0);

        // Playing an event may queue more or clear the queues, so this goes over a copy.
        for(ArrayList<Event.Queue> queue : new ArrayList<>(QUEUES.values()))
        {
            // A queue can be left empty when something run earlier this tick emptied it.
            if(queue.isEmpty())
            {
                continue;
            }
            Event.Queue head = queue.get(0);
            // The delay counts down first; the event plays on the tick it reaches 0.
            if(head.delay > 0 && --head.delay > 0)
            {
                continue;
            }
            // Then it plays, and occupies the queue for eventPlayTime more ticks, running its
            // playTimeEvent on each of them.
            if(head.playTime == 0)
            {
                // The first playing tick, with playTime 0, runs the event itself; later ticks run
                // only its playTimeEvent.
                head.event.trigger(head.args);
            }
            else if(head.event.playTimeEvent != null)
            {
                // playTimeEvent goes through tryEvents, so its own conditions and cooldown apply
                // on every tick.
                tryEvents(new Event[]{head.event.playTimeEvent}, head.args);
            }
            // Example: eventPlayTime 2 plays on ticks with playTime 0, 1 and 2 and removes the
            // head when playTime becomes 3, so the next entry of this queue starts on the
            // following tick.
            if(++head.playTime > head.eventPlayTime)
            {
                queue.remove(head);
            }
        }
        // Emptied queues are dropped, so a later Event with the same name starts a fresh queue.
        QUEUES.values().removeIf(List::isEmpty);
    }

    /**
     * Runs each event of the group whose id is not in the event cache: its args, with the global
     * variables added, go through the Events configured for its configuration type, "for" and
     * event type. Each one is counted in the statistics.
     */
    public static void triggerOrQueueEvent(IEvents events)
    {
        // Each event of the group is handled on its own; a cached id skips only that event.
        for(int i = 0; i < events.eventCount(); i++)
        {
            IEvent event = events.getEvent(i);
            // An event without an id is never cached, so it is never stopped as a repeat.
            if(event.getId() != null)
            {
                if(EVENT_CACHE.containsKey(event.getId()))
                {
                    ContentCreatorIntegration.logger.info(LogType.EVENT, "Event " + event.getId() + " was seen before, not triggering it again.");
                    continue;
                }
                // With maxEventCache 0 or less nothing is cached, so repeated ids are not caught.
                int maxEventCache = ContentCreatorIntegration.configClient.maxEventCache.get();
                if(maxEventCache > 0)
                {
                    // The new id goes in last and the oldest are dropped from the front until the
                    // size fits. Example: with maxEventCache 2 and ids a and b cached, adding c
                    // removes a. The whole group is stored as the value.
                    EVENT_CACHE.put(event.getId(), events);
                    Iterator<String> ite = EVENT_CACHE.keySet().iterator();
                    while(EVENT_CACHE.size() > maxEventCache)
                    {
                        ite.next();
                        ite.remove();
                    }
                }
            }

            // Not "Event: ...", which the debug replay would take for a Streamlabs event.
            ContentCreatorIntegration.logger.info(LogType.EVENT, "Handling event " + events.configurationType() + "/" + events.forType() + "/" + events.eventType() + ", id " + event.getId());

            // Copied so the global variables added below never reach the event's own map.
            HashMap<String, Object> args = new HashMap<>(event.getArgs());
            GLOBAL_VARIABLES.forEach(args::putIfAbsent);

            if(ContentCreatorIntegration.configClient.stats.get())
            {
                Object amount = args.get("amount");
                // Example: configuration type A with forType B is counted under layer "A/B", and
                // with no forType under "A"; amount is converted only when present.
                stats.count(events.forType() == null ? events.configurationType() : events.configurationType() + "/" + events.forType(), events.eventType(), amount == null ? null : Event.getAsDouble(amount));
                // The statistics file is rewritten after every counted event.
                writeStatistics();
            }

            EventConfiguration config = EventConfiguration.eventConfigurations.get(events.configurationType());
            if(config != null)
            {
                for(EventConfiguration.Configuration configuration : config.configurations)
                {
                    // A configuration with no _for, or an empty one, takes every forType;
                    // otherwise the match ignores case.
                    if(configuration._for == null || configuration._for.isEmpty() || configuration._for.equalsIgnoreCase(events.forType()))
                    {
                        Event[] configured = configuration.events.get(events.eventType());
                        if(configured != null)
                        {
                            // Each matching configuration gets its own tryEvents pass, so a
                            // short-circuit in one does not stop the next configuration.
                            tryEvents(configured, args);
                        }
                    }
                }
            }
        }
    }

    /**
     * A game hook's event: its args, with the global variables added, go through the given Events.
     */
    public static void triggerGameEvent(IEvent event, Event[] events)
    {
        // Unlike triggerOrQueueEvent there is no event cache, statistics count or configuration
        // lookup here.
        HashMap<String, Object> args = new HashMap<>(event.getArgs());
        GLOBAL_VARIABLES.forEach(args::putIfAbsent);
        tryEvents(events, args);
    }

    /**
     * Goes through the Events in order. An Event that is disabled, has a condition of unknown type
     * or an invalid one, or whose conditions are not met is passed over. One on cooldown is passed
     * over too, but still stops the ones after it unless disableShortCircuitWhenOnCooldown is set.
     * Otherwise it starts its cooldown and runs (or is queued when it has a delay or playTime), and
     * the ones after it are tried only if allowsOtherEventsToTrigger is set.
     */
    public static void tryEvents(Event[] events, HashMap<String, Object> args)
    {
        for(Event event : events)
        {
            // A passed-over Event never stops the ones after it. canRun comes before
            // meetsCondition, so meetsCondition is reached only once canRun found no missing or
            // invalid condition.
            if(event == null || (event.disabled != null && event.disabled) || !canRun(event, args) || !event.meetsCondition(args))
            {
                continue;
            }
            // Cooldowns are keyed by the Event object itself, so two equal Events loaded
            // separately cool down apart.
            if(COOLDOWNS.containsKey(event))
            {
                ContentCreatorIntegration.logger.info(LogType.EVENT, "Event " + event.name + " is on cooldown.");
                // Without this flag it falls through to the short-circuit check below even though
                // it did not run.
                if(event.disableShortCircuitWhenOnCooldown != null && event.disableShortCircuitWhenOnCooldown)
                {
                    continue;
                }
            }
            else
            {
                // The cooldown starts before the Event runs or is queued, so it counts from now
                // rather than from when a delayed Event plays; a null cooldown sets none.
                Integer cooldown = event.getCooldown(args);
                if(cooldown != null)
                {
                    COOLDOWNS.put(event, cooldown);
                }
                // A delay or a playTime sends it to the queue of its name, so Events sharing a
                // name play one after another, and unnamed ones all share one queue.
                if(event.getDelay(args) != null || event.getPlayTime(args) != null)
                {
                    QUEUES.computeIfAbsent(event.name == null ? "" : event.name, name -> new ArrayList<>()).add(new Event.Queue(event, args));
                }
                else
                {
                    event.trigger(args);
                }
            }
            // Reached both after running and after a cooldown without the flag, so by default the
            // first Event that passes the checks above is the last one tried.
            if(event.allowsOtherEventsToTrigger == null || !event.allowsOtherEventsToTrigger)
            {
                break;
            }
        }
    }

    /**
     * An Event with a constantName runs the conditions of the constant event it names, so those
     * are the ones checked.
     */
    private static boolean canRun(Event event, HashMap<String, Object> args)
    {
        // The constant's name may contain variables, filled in from args before the lookup; a name
        // that finds no constant falls back to this Event's own conditions.
        Event constant = event.constantName == null || event.constantName.isEmpty() ? null : collectiveConstants.events.get(Event.replaceStringWithVariables(event.constantName, args));
        if(constant != null)
        {
            // Follows a chain of constant names down to the last one, whose conditions are
            // checked.
            return canRun(constant, args);
        }
        // Only that conditions are present and valid is checked here; whether they are met is left
        // to meetsCondition. The first bad one stops the check.
        for(Condition condition : event.conditions)
        {
            if(condition == null || !condition.isValid())
            {
                ContentCreatorIntegration.logger.warn(LogType.EVENT, "Skipping event " + event.name + ": it has " + (condition == null ? "a condition of unknown type." : "an invalid condition: " + EventConfiguration.SIMPLE_GSON.toJson(condition)));
                return false;
            }
        }
        return true;
    }

    /**
     * Takes an id out of the event cache, so that event can be triggered again.
     */
    public static void removeEventFromCache(String id)
    {
        EVENT_CACHE.remove(id);
    }

    /**
     * Makes args parsed from JSON fit the conditions: a list becomes a String[] (of its strings,
     * other elements as JSON), and a nested map is replaced by its entries under "parent.child"
     * keys, at any depth.
     */
    public static void sortArgs(HashMap<String, Object> args)
    {
        // The keys are copied because the loop removes and adds keys in args.
        for(String key : new ArrayList<>(args.keySet()))
        {
            Object value = args.get(key);
            if(value instanceof Map)
            {
                // Example: "user" holding {"name": "x", "tags": ["a"]} becomes "user.name" = "x"
                // and "user.tags" = {"a"}; the recursive call flattens and converts the children
                // before they are merged in.
                HashMap<String, Object> children = new HashMap<>();
                ((Map<?, ?>)value).forEach((k, v) -> children.put(key + "." + k, v));
                sortArgs(children);
                args.remove(key);
                args.putAll(children);
            }
            else if(value instanceof List)
            {
                // Non-string elements are written as JSON, so a nested object becomes its JSON
                // text in the array.
                args.put(key, ((List<?>)value).stream().map(o -> o instanceof String ? (String)o : EventConfiguration.SIMPLE_GSON.toJson(o)).toArray(String[]::new));
            }
        }
    }

    /**
     * Shows an informational toast, only while enableInformationToasts is on.
     */
    public static void triggerToast(class_2561 title, @Nullable class_2561 subtitle)
    {
        if(ContentCreatorIntegration.configClient.enableInformationToasts.get())
        {
            ContentCreatorIntegration.eventHandlerClient.addOrQueueToast(new Toast(title, 0xFFFFFF00, subtitle, 0xFFFFFFFF, 0));
        }
    }

    public static void addCommandFeedbackListener(String event, String[] keys)
    {
        // Each call replaces the last, so only the latest listener is kept.
        commandFeedbackEvent = event;
        commandFeedbackKeys = keys;
    }

    /**
     * Reads the profile's constants.json; none (or an unreadable one) gives empty constants.
     */
    public static void readConstants()
    {
        Constants read = readJson(new File(ContentCreatorIntegration.cciProfileDir.toFile(), "constants.json"), Constants.class);
        // A missing or unreadable file gives empty constants rather than keeping the old ones.
        constants = read != null ? read : new Constants();
    }

    /**
     * Reads every .json file of the libs folder as a library of constants, named by its file name.
     */
    public static void readLibraries()
    {
        // A new map replaces the old one, so libraries removed from disk drop out.
        libraries = new TreeMap<>();
        // listFiles gives null when the folder is missing or cannot be listed, hence the check
        // below.
        File[] files = ContentCreatorIntegration.cciLibsDir.toFile().listFiles((dir, name) -> name.endsWith(".json"));
        if(files != null)
        {
            for(File file : files)
            {
                Constants library = readJson(file, Constants.class);
                if(library != null)
                {
                    // Stored under the file name without ".json"; example: core.json becomes
                    // "core". An unreadable file is left out.
                    libraries.put(file.getName().substring(0, file.getName().length() - ".json".length()), library);
                }
            }
        }
    }

    /**
     * Builds collectiveConstants: the libraries in name order, then the profile's constants, each
     * replacing same-named entries before it.
     */
    public static void combineConstants()
    {
        // Built in a new object and assigned at the end, so collectiveConstants is never seen
        // half-merged. Example: if libraries a and b and the profile all define x, the profile's x
        // wins, and b's beats a's.
        Constants combined = new Constants();
        for(Constants library : libraries.values())
        {
            combined.events.putAll(library.events);
            combined.outcomes.putAll(library.outcomes);
        }
        combined.events.putAll(constants.events);
        combined.outcomes.putAll(constants.outcomes);
        collectiveConstants = combined;
    }

    /**
     * Reads the profile's gamehooks.json. Nothing feeds game hooks on Fabric, so it is only edited.
     */
    public static void readGameEventConfig()
    {
        GameEventConfig read = readJson(new File(ContentCreatorIntegration.cciProfileDir.toFile(), "gamehooks.json"), GameEventConfig.class);
        gameEventConfig = read != null ? read : new GameEventConfig();
    }

    /**
     * Reads the profile's notes.txt, or none.
     */
    public static void readNotes()
    {
        File file = new File(ContentCreatorIntegration.cciProfileDir.toFile(), "notes.txt");
        // Cleared first, so a missing or unreadable file leaves no notes from before.
        notes = "";
        if(file.exists())
        {
            try
            {
                notes = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
            }
            catch(IOException e)
            {
                ContentCreatorIntegration.logger.error(LogType.CCI, "Error reading notes: " + e);
            }
        }
    }

    /**
     * Reads the profile's statistics.json, or starts empty ones.
     */
    public static void readStatistics()
    {
        Statistics read = readJson(new File(ContentCreatorIntegration.cciProfileDir.toFile(), "statistics.json"), Statistics.class);
        stats = read != null ? read : new Statistics();
    }

    public static void resetStats()
    {
        // The empty statistics are written at once, so the file matches.
        stats = new Statistics();
        writeStatistics();
    }

    private static void writeStatistics()
    {
        File file = new File(ContentCreatorIntegration.cciProfileDir.toFile(), "statistics.json");
        try
        {
            // The whole file is replaced each time.
            FileUtils.writeStringToFile(file, EventConfiguration.GSON.toJson(stats), StandardCharsets.UTF_8);
        }
        catch(IOException e)
        {
            ContentCreatorIntegration.logger.error(LogType.CCI, "Error writing statistics: " + e);
        }
    }

    /**
     * @return the file read as the given class, or null when it does not exist or cannot be read
     * (which is logged).
     */
    @Nullable
    private static <T> T readJson(File file, Class<T> clz)
    {
        // A missing file is not an error and is not logged.
        if(!file.exists())
        {
            return null;
        }
        try
        {
            // Any exception, a JSON syntax error included, is caught below, so one bad file does
            // not stop the others from loading.
            return EventConfiguration.GSON.fromJson(FileUtils.readFileToString(file, StandardCharsets.UTF_8), clz);
        }
        catch(Exception e)
        {
            ContentCreatorIntegration.logger.error(LogType.CCI, "Error reading " + file.getName() + ": " + e);
            return null;
        }
    }
}
