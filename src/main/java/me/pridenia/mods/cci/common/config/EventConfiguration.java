/*
 * Loads, reloads and copies the per-type event configurations kept in the static
 * eventConfigurations map, and builds the Gson instances that read and write them.
 * readConfigurationFile parses one profile file and runs init on it before storing it.
 * reloadAllConfigurations first rereads the shared constants and libraries, then rebuilds the map
 * from the previous keys plus the profile's .json files. Copies are made by a JSON round trip,
 * with the transient online and from fields carried over by hand. ComponentAdapter makes
 * conditions and outcomes polymorphic: the "type" field picks the class from
 * Condition.CONDITION_TYPES or Outcome.OUTCOME_TYPES.
 */
package me.pridenia.mods.cci.common.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.Supplier;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.condition.Condition;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;

import org.apache.commons.io.FileUtils;

/**
 * The events of one configuration type, read from "<type>.json" in the profile folder (or fetched
 * from an onlineConfigs URL). Each Configuration applies to the events whose "for" it names (or to
 * all when it names none) and lists Events by event type.
 */
public class EventConfiguration
{
    /**
     * GSON writes the files (pretty printed), SIMPLE_GSON gives the compact form the editor compares
     * and SERIALIZER_GSON the compact form sent in packets. All three read and write conditions and
     * outcomes by their "type".
     */
    public static final Gson GSON = builder().setPrettyPrinting().create();
    public static final Gson SIMPLE_GSON = builder().create();
    /**
     * Built exactly like SIMPLE_GSON, but kept as a separate instance.
     */
    public static final Gson SERIALIZER_GSON = builder().create();

    /**
     * The live configurations by type. "constants" is always present so the editor can edit and
     * save the profile's constants under it; it holds no events.
     */
    public static TreeMap<String, EventConfiguration> eventConfigurations = new TreeMap<>();

    /**
     * Not transient, so it is written to JSON. init overwrites it with the name the configuration
     * was loaded under, so a "type" inside the file never decides its key.
     */
    public String type;

    /**
     * Set for configurations fetched from an onlineConfigs URL. The editor saves those to
     * "<type>-online.json", which is never read back: online configurations are fetched anew.
     */
    public transient boolean online;
    /**
     * Transient like online, so Gson drops it and copy restores it by hand.
     */
    public transient String from;

    /**
     * Starts empty, so a file that leaves out "configurations" still gives an array that init can
     * loop over.
     */
    public Configuration[] configurations = new Configuration[0];

    public static class Configuration
    {
        @SerializedName("for")
        public String _for;

        /**
         * Keyed by event type. The TreeMap keeps the types sorted.
         */
        public TreeMap<String, Event[]> events = new TreeMap<>();
    }

    /**
     * Called once the configuration is loaded under the given type: sets its type, drops the empty
     * configurations and events a trailing comma in a list reads as, and logs the components that
     * cannot run. Those are skipped when the events run.
     */
    public void init(String type)
    {
        this.type = type;

        // Nulls have to go before the loop below, which dereferences each configuration.
        configurations = Arrays.stream(configurations).filter(Objects::nonNull).toArray(Configuration[]::new);
        for(Configuration configuration : configurations)
        {
            // replaceAll swaps each array for a filtered copy and keeps the keys. An event type
            // whose list held only nulls stays, with an empty array.
            configuration.events.replaceAll((eventType, events) -> Arrays.stream(events).filter(Objects::nonNull).toArray(Event[]::new));
            for(Map.Entry<String, Event[]> e : configuration.events.entrySet())
            {
                for(Event event : e.getValue())
                {
                    for(Condition condition : event.conditions)
                    {
                        // A null here comes from ComponentAdapter returning null for an unknown
                        // "type". Every bad condition is logged; the loop does not stop at the
                        // first.
                        if(condition == null || !condition.isValid())
                        {
                            // The place is written as type/for/eventType. For example,
                            // "chat/null/message" means the configuration has no "for". An invalid
                            // condition is shown in compact JSON.
                            ContentCreatorIntegration.logger.warn(LogType.EVENT, type + "/" + configuration._for + "/" + e.getKey() + " event " + event.name + " has " + (condition == null ? "a condition of unknown type" : "an invalid condition: " + SIMPLE_GSON.toJson(condition)) + ". The event will not run.");
                        }
                    }
                    for(Outcome outcome : event.outcomes)
                    {
                        if(outcome == null || !outcome.isValid())
                        {
                            // Unlike a bad condition, which stops the whole event, a bad outcome
                            // only skips that outcome.
                            ContentCreatorIntegration.logger.warn(LogType.EVENT, type + "/" + configuration._for + "/" + e.getKey() + " event " + event.name + " has " + (outcome == null ? "an outcome of unknown type" : "an invalid outcome: " + SIMPLE_GSON.toJson(outcome)) + ". It will be skipped.");
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads "<configurationName>.json" from the profile folder into eventConfigurations. A missing
     * file gives an empty configuration of that type; a file that cannot be read is logged and
     * leaves eventConfigurations as it was.
     */
    public static void readConfigurationFile(String configurationName)
    {
        // The file sits directly in the profile folder, named by configurationName plus ".json".
        File file = new File(ContentCreatorIntegration.cciProfileDir.toFile(), configurationName + ".json");
        EventConfiguration config = null;
        if(file.exists())
        {
            try
            {
                config = GSON.fromJson(FileUtils.readFileToString(file, StandardCharsets.UTF_8), EventConfiguration.class);
            }
            catch(Exception e)
            {
                ContentCreatorIntegration.logger.error(LogType.CCI, "Error reading configuration file " + file.getName() + ", it is not loaded: " + e);
                // Returning here leaves any earlier entry for that name in place. During
                // reloadAllConfigurations, which starts from a new map, it means the type is
                // simply absent after the reload.
                return;
            }
        }
        // Gson gives null for an empty file, so an empty file and a missing file both end up as an
        // empty configuration.
        if(config == null)
        {
            config = new EventConfiguration();
        }
        // init runs before put, so the map never holds a configuration whose nulls are still in
        // place.
        config.init(configurationName);
        eventConfigurations.put(configurationName, config);
        ContentCreatorIntegration.logger.info(LogType.CCI, "Loaded configuration: " + configurationName);
    }

    /**
     * Rereads the constants, the libraries and every configuration file of the profile (what the
     * editor saved is then live). The types loaded before stay loaded, and online configurations
     * are kept over the local ones.
     */
    public static void reloadAllConfigurations()
    {
        // Constants and libraries are reread and combined before any configuration file is read.
        EventHandler.readConstants();
        EventHandler.readLibraries();
        EventHandler.combineConstants();

        // The old map is kept to know which types were loaded and which were online. Until the
        // loop ends, the static field holds the new, partly filled map.
        TreeMap<String, EventConfiguration> old = eventConfigurations;
        eventConfigurations = new TreeMap<>();

        ArrayList<String> names = new ArrayList<>(old.keySet());
        // listFiles returns null when the folder cannot be listed; that case is checked next.
        File[] files = ContentCreatorIntegration.cciProfileDir.toFile().listFiles((dir, name) -> name.endsWith(".json"));
        if(files != null)
        {
            for(File file : files)
            {
                // Strips the extension: "chat.json" gives "chat".
                String name = file.getName().substring(0, file.getName().length() - ".json".length());
                // Names already known are not added twice. Files ending in "-online", plus
                // "gamehooks" and "statistics", are never loaded as configurations here.
                if(!names.contains(name) && !name.endsWith("-online") && !name.equals("gamehooks") && !name.equals("statistics"))
                {
                    names.add(name);
                }
            }
        }
        for(String name : names)
        {
            // An online configuration is carried over as a copy and its local file is not read.
            // "constants" is never read as a file; it is added below.
            if(old.containsKey(name) && old.get(name).online)
            {
                eventConfigurations.put(name, copy(old.get(name)));
            }
            else if(!name.equals("constants"))
            {
                readConfigurationFile(name);
            }
        }
        // Always added last as an empty configuration, replacing any entry the loop put under
        // "constants".
        EventConfiguration constants = new EventConfiguration();
        constants.type = "constants";
        eventConfigurations.put("constants", constants);
    }

    /**
     * @return a deep copy of eventConfigurations, for the editor to change without touching the
     * live configurations.
     */
    public static TreeMap<String, EventConfiguration> getCopyOfConfigurations()
    {
        TreeMap<String, EventConfiguration> copy = new TreeMap<>();
        for(Map.Entry<String, EventConfiguration> e : eventConfigurations.entrySet())
        {
            copy.put(e.getKey(), copy(e.getValue()));
        }
        return copy;
    }

    private static EventConfiguration copy(EventConfiguration config)
    {
        // Deep copy by writing to JSON and reading back. Transient fields are not written, which
        // is why online and from are set afterwards.
        EventConfiguration copy = GSON.fromJson(GSON.toJson(config), EventConfiguration.class);
        copy.online = config.online;
        copy.from = config.from;
        return copy;
    }

    /**
     * Maps each class to the "type" its constructor sets.
     */
    @SafeVarargs
    public static <T> LinkedHashMap<String, Class<? extends T>> componentTypes(Class<? extends T>... classes)
    {
        LinkedHashMap<String, Class<? extends T>> types = new LinkedHashMap<>();
        for(Class<? extends T> clz : classes)
        {
            try
            {
                // Each class needs a public no-argument constructor and a public "type" field,
                // since getField finds only public fields. InputOutcome, for example, sets
                // "input", so "input" maps to InputOutcome.class. If two classes set the same
                // type, the later class replaces the earlier one at the earlier position.
                types.put((String)clz.getField("type").get(clz.getDeclaredConstructor().newInstance()), clz);
            }
            catch(ReflectiveOperationException e)
            {
                // This is thrown while the static type maps are built, so the class holding the
                // map fails to initialise.
                throw new IllegalStateException("Cannot register component " + clz.getName(), e);
            }
        }
        return types;
    }

    private static GsonBuilder builder()
    {
        // The suppliers defer reading CONDITION_TYPES and OUTCOME_TYPES until a component is
        // actually read. Building Condition.CONDITION_TYPES calls componentTypes, which starts
        // EventConfiguration's static setup and this builder, before that map has been assigned.
        return new GsonBuilder()
                .registerTypeAdapter(Condition.class, new ComponentAdapter<Condition>(() -> Condition.CONDITION_TYPES))
                .registerTypeAdapter(Outcome.class, new ComponentAdapter<Outcome>(() -> Outcome.OUTCOME_TYPES))
                .disableHtmlEscaping();
    }

    /**
     * Reads a condition or outcome as the class its "type" names: no "type" throws, an unknown one
     * gives null. Writes it with all its fields, "type" first.
     */
    private static class ComponentAdapter<T> implements JsonSerializer<T>, JsonDeserializer<T>
    {
        private final Supplier<Map<String, Class<? extends T>>> types;

        private ComponentAdapter(Supplier<Map<String, Class<? extends T>>> types)
        {
            this.types = types;
        }

        @Override
        public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
        {
            // A non-object, a missing "type" or a JSON null "type" all throw, which makes
            // readConfigurationFile log the file and skip it.
            if(!json.isJsonObject() || json.getAsJsonObject().get("type") == null || json.getAsJsonObject().get("type").isJsonNull())
            {
                throw new JsonParseException("A condition or outcome needs a \"type\": " + json);
            }
            Class<? extends T> clz = types.get().get(json.getAsJsonObject().get("type").getAsString());
            // An unknown type gives null rather than an error, and init then reports it as
            // unknown.
            return clz == null ? null : context.deserialize(json, clz);
        }

        @Override
        public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context)
        {
            // Serialising with the runtime class picks up the subclass's fields. Serialising with
            // the declared type would come back to this adapter.
            JsonObject fields = context.serialize(src, src.getClass()).getAsJsonObject();
            JsonObject json = new JsonObject();
            // "type" is taken out and added first, and the remaining fields follow in the order
            // the runtime class gave them.
            json.add("type", fields.remove("type"));
            for(Map.Entry<String, JsonElement> e : fields.entrySet())
            {
                json.add(e.getKey(), e.getValue());
            }
            return json;
        }
    }
}
