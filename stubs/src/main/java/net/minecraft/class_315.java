// Stand-in for Minecraft's GameOptions (class_315): the options file (options.txt in the game
// folder) of key:value lines, every line kept; the gui scale is the one option the game reads.
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_315
{
    public int field_1868;
    public boolean field_1842;
    public final File field_1897;
    private final Map<String, String> values = new LinkedHashMap<>();

    public class_315(class_310 client, File gameDir)
    {
        field_1897 = new File(gameDir, "options.txt");
        values.put("version", "2586");
        values.put("guiScale", "0");
        values.put("fov", "0.0");
        values.put("gamma", "0.0");
        values.put("renderDistance", "12");
        values.put("maxFps", "120");
        values.put("narrator", "0");
        values.put("lang", "en_us");
        method_1636();
        method_1640();
    }

    /**
     * Reads every key:value line (split at the first colon); a bad gui scale keeps the old one.
     */
    public void method_1636()
    {
        if(!field_1897.exists())
        {
            return;
        }
        try
        {
            for(String line : Files.readAllLines(field_1897.toPath(), StandardCharsets.UTF_8))
            {
                int colon = line.indexOf(':');
                if(colon > 0)
                {
                    values.put(line.substring(0, colon), line.substring(colon + 1));
                }
            }
        }
        catch(IOException e)
        {
            // A read failure throws, unlike Minecraft, which logs the error and keeps the
            // defaults.
            throw new UncheckedIOException(e);
        }
        try
        {
            field_1868 = Integer.parseInt(values.get("guiScale"));
        }
        catch(NumberFormatException e)
        {
            values.put("guiScale", Integer.toString(field_1868));
        }
    }

    public void method_1640()
    {
        values.put("guiScale", Integer.toString(field_1868));
        List<String> lines = new ArrayList<>();
        values.forEach((key, value) -> lines.add(key + ":" + value));
        try
        {
            field_1897.getParentFile().mkdirs();
            Files.write(field_1897.toPath(), lines, StandardCharsets.UTF_8);
        }
        catch(IOException e)
        {
            // A write failure throws, unlike Minecraft, which only logs it.
            throw new UncheckedIOException(e);
        }
    }
}
