// Stand-in for Minecraft's I18n (class_1074): translates from every assets/*/lang/en_us.json on the
// class path (read once), fills the arguments with String.format, and gives the key back when no
// file has it.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class class_1074
{
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
    private static Map<String, String> translations;

    public static String method_4662(String key, Object... args)
    {
        String template = lookup(key);
        try
        {
            return String.format(template, args);
        }
        catch(IllegalFormatException e)
        {
            return "Format error: " + template;
        }
    }

    /**
     * The translation of key, or key itself.
     */
    static String lookup(String key)
    {
        return translations().getOrDefault(key, key);
    }

    /**
     * Fills %s, %d and %n$s with the arguments (a text argument gives its string) and %% with %.
     */
    static String fill(String template, Object[] args)
    {
        Matcher matcher = ARG.matcher(template);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while(matcher.find())
        {
            String replacement;
            if(matcher.group(2).equals("%"))
            {
                replacement = "%";
            }
            else
            {
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                Object arg = index >= 0 && index < args.length ? args[index] : "";
                replacement = arg instanceof class_2561 ? ((class_2561)arg).getString() : String.valueOf(arg);
            }
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * The translations are built on first use and kept for the run. Minecraft instead rebuilds
     * them from the chosen language and resource packs on each resource reload.
     */
    private static synchronized Map<String, String> translations()
    {
        if(translations == null)
        {
            translations = new HashMap<>();
            try
            {
                for(URL root : Collections.list(class_1074.class.getClassLoader().getResources("assets")))
                {
                    if(root.getProtocol().equals("jar"))
                    {
                        JarFile jar = ((JarURLConnection)root.openConnection()).getJarFile();
                        Enumeration<JarEntry> entries = jar.entries();
                        while(entries.hasMoreElements())
                        {
                            JarEntry entry = entries.nextElement();
                            if(LANG_FILE.matcher(entry.getName()).matches())
                            {
                                read(jar.getInputStream(entry));
                            }
                        }
                    }
                    else if(root.getProtocol().equals("file"))
                    {
                        Path assets = Paths.get(root.toURI());
                        try(Stream<Path> namespaces = Files.list(assets))
                        {
                            for(Path file : (Iterable<Path>)namespaces.map(ns -> ns.resolve("lang/en_us.json"))::iterator)
                            {
                                if(Files.isRegularFile(file))
                                {
                                    read(Files.newInputStream(file));
                                }
                            }
                        }
                    }
                }
            }
            catch(IOException e)
            {
                throw new UncheckedIOException(e);
            }
            catch(URISyntaxException e)
            {
                throw new IllegalStateException(e);
            }
        }
        return translations;
    }

    private static void read(InputStream in) throws IOException
    {
        try(Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8))
        {
            for(Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet())
            {
                translations.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
    }
}
