// Stand-in for CompleteConfig's Config: fills the entries of its containers from a JSON file in
// the config folder (<modId>.json, or <modId>/<branch>.json when a branch is set) and writes them
// back. A ConfigGroup is a JSON object named after its class (first letter lower case) inside
// its parent; a plain container's entries sit in its parent's object. Each comment is kept as a
// "// name" member beside its entry ("//" for a group's own comment); reading skips them.
package me.lortseam.completeconfig.data;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import me.lortseam.completeconfig.api.ConfigContainer;
import me.lortseam.completeconfig.api.ConfigEntries;
import me.lortseam.completeconfig.api.ConfigEntry;
import me.lortseam.completeconfig.api.ConfigGroup;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Reads and writes the entries as pretty-printed JSON in a .json file, unlike CompleteConfig,
 * which stores its config as HOCON in a .conf file.
 */
public class Config
{
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private final Path file;
    private final List<Section> sections = new ArrayList<>();

    private Config(Path file, List<ConfigContainer> containers)
    {
        this.file = file;
        containers.forEach(container -> sections.add(new Section(container)));
    }

    public static Builder builder(String modId)
    {
        return new Builder(modId);
    }

    /**
     * A missing file, or one that is not a JSON object, leaves every entry at its default.
     */
    private void load()
    {
        JsonObject json = new JsonObject();
        if(Files.exists(file))
        {
            try
            {
                json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            }
            catch(IOException | RuntimeException e)
            {
                System.err.println("[config] cannot read " + file + ", using the defaults: " + e);
            }
        }
        for(Section section : sections)
        {
            section.load(json);
        }
    }

    private void save()
    {
        JsonObject json = new JsonObject();
        for(Section section : sections)
        {
            section.save(json);
        }
        try
        {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(json));
        }
        catch(IOException e)
        {
            System.err.println("[config] cannot write " + file + ": " + e);
        }
    }

    /**
     * One container with its entry fields and the sections of its transitive containers, made
     * once when the config is built.
     */
    private static class Section
    {
        private final ConfigContainer container;
        private final String name;
        private final List<Field> entries = new ArrayList<>();
        private final List<Section> children = new ArrayList<>();

        private Section(ConfigContainer container)
        {
            this.container = container;
            String simpleName = container.getClass().getSimpleName();
            this.name = container instanceof ConfigGroup ? Character.toLowerCase(simpleName.charAt(0)) + simpleName.substring(1) : null;
            for(Class<?> type = container.getClass(); type != Object.class; type = type.getSuperclass())
            {
                for(Field field : type.getDeclaredFields())
                {
                    int modifiers = field.getModifiers();
                    if(!Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
                        && (field.isAnnotationPresent(ConfigEntry.class) || type.isAnnotationPresent(ConfigEntries.class)))
                    {
                        field.setAccessible(true);
                        entries.add(field);
                    }
                }
            }
            for(Class<?> nested : container.getClass().getDeclaredClasses())
            {
                if(nested.isAnnotationPresent(ConfigContainer.Transitive.class))
                {
                    try
                    {
                        children.add(new Section((ConfigContainer) nested.getDeclaredConstructor().newInstance()));
                    }
                    catch(ReflectiveOperationException e)
                    {
                        throw new IllegalStateException("Cannot create config container " + nested.getName(), e);
                    }
                }
            }
            for(ConfigContainer transitive : container.getTransitives())
            {
                children.add(new Section(transitive));
            }
        }

        private void load(JsonObject parent)
        {
            JsonObject json = name == null ? parent : parent.get(name) instanceof JsonObject object ? object : new JsonObject();
            for(Field field : entries)
            {
                JsonElement element = json.get(field.getName());
                if(element == null || element.isJsonNull())
                {
                    continue;
                }
                try
                {
                    Object value = GSON.fromJson(element, field.getGenericType());
                    ConfigEntry.BoundedInteger bounds = field.getAnnotation(ConfigEntry.BoundedInteger.class);
                    if(bounds != null)
                    {
                        value = Math.max(bounds.min(), Math.min(bounds.max(), (Integer) value));
                    }
                    field.set(container, value);
                }
                catch(JsonParseException | ClassCastException e)
                {
                    System.err.println("[config] bad value for " + field.getName() + ", using the default: " + e);
                }
                catch(IllegalAccessException e)
                {
                    throw new IllegalStateException(e);
                }
            }
            children.forEach(child -> child.load(json));
        }

        private void save(JsonObject parent)
        {
            JsonObject json = parent;
            if(name != null)
            {
                json = new JsonObject();
                String comment = ((ConfigGroup) container).getComment();
                if(comment != null)
                {
                    json.addProperty("//", comment);
                }
                parent.add(name, json);
            }
            for(Field field : entries)
            {
                ConfigEntry entry = field.getAnnotation(ConfigEntry.class);
                if(entry != null && !entry.comment().isEmpty())
                {
                    json.addProperty("// " + field.getName(), entry.comment());
                }
                try
                {
                    json.add(field.getName(), GSON.toJsonTree(field.get(container)));
                }
                catch(IllegalAccessException e)
                {
                    throw new IllegalStateException(e);
                }
            }
            for(Section child : children)
            {
                child.save(json);
            }
        }
    }

    public static class Builder
    {
        private final String modId;
        private String[] branch = new String[0];
        private final List<ConfigContainer> containers = new ArrayList<>();
        private boolean saveOnExit;

        private Builder(String modId)
        {
            this.modId = modId;
        }

        public Builder setBranch(String[] branch)
        {
            this.branch = branch;
            return this;
        }

        public Builder add(ConfigContainer[] containers)
        {
            this.containers.addAll(List.of(containers));
            return this;
        }

        /**
         * The config is saved by a JVM shutdown hook, so an exit through System.exit saves it.
         */
        public Builder saveOnExit()
        {
            saveOnExit = true;
            return this;
        }

        /**
         * Creates the transitive containers and loads every entry from the file.
         */
        public Config build()
        {
            Path file = FabricLoader.getInstance().getConfigDir().resolve(branch.length == 0 ? modId + ".json" : modId);
            for(int i = 0; i < branch.length; i++)
            {
                file = file.resolve(i == branch.length - 1 ? branch[i] + ".json" : branch[i]);
            }
            Config config = new Config(file, containers);
            config.load();
            if(saveOnExit)
            {
                Runtime.getRuntime().addShutdownHook(new Thread(config::save));
            }
            return config;
        }
    }
}
