/*
 * Rewrites one entry in the client's options file and then has the client settings object
 * (class_315) act on it. handleClient reads the file named by field_1897 line by line and splits
 * each line at its first colon. A line whose key equals the expanded key is replaced with
 * key:value, and every other line is copied as it is. The file is written back, and method_1636
 * and method_1640 are called, only when at least one line matched. An IOException is logged rather
 * than thrown.
 */
package me.pridenia.mods.cci.common.config.outcome;

import com.google.common.base.Splitter;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.logger.LogType;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_315;

public class GameSettingsOutcome extends Outcome
{
    public String key = null;
    public String value = null;

    public GameSettingsOutcome()
    {
        type = "gameSettings";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return true;
    }

    @Override
    public boolean trigger(class_1657 player, HashMap<String, Object> args)
    {
        return handleClient(player, args);
    }

    @Override
    public boolean isValid()
    {
        return key != null && !key.isEmpty() && value != null && !value.isEmpty();
    }


    @Environment(EnvType.CLIENT)
    public boolean handleClient(class_1657 player, HashMap<String, Object> args)
    {
        boolean changed = false;
        try
        {
            String keyVar = Event.replaceStringWithVariables(key, args);

            class_315 gs = class_310.method_1551().field_1690;
            BufferedReader reader = new BufferedReader(new FileReader(gs.field_1897));
            StringBuilder inputBuffer = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null)
            {
                // limit(2) keeps colons inside the value: "a:b:c" splits into "a" and "b:c". A
                // line with no colon gives one element, so it matches only if the whole line
                // equals the key, and it is then rewritten as key:value.
                List<String> split = Splitter.on(":").limit(2).splitToList(line);
                if (!split.isEmpty() && split.get(0).equals(keyVar))
                {
                    // Every matching line is rewritten, so a key that appears twice gets the new
                    // value twice.
                    inputBuffer.append(split.get(0)).append(":").append(Event.replaceStringWithVariables(value, args)).append("\n");
                    changed = true;
                }
                else
                {
                    // Each line is given a plain "\n" whatever its original ending was, so the
                    // rebuilt file always ends in a newline.
                    inputBuffer.append(line).append("\n");
                }
            }
            reader.close();
            // When nothing matched, the file is left untouched and no settings calls are made, so
            // an unknown key adds no new entry.
            if(changed)
            {
                FileOutputStream opts = new FileOutputStream(gs.field_1897);
                // getBytes() with no argument encodes using the platform default charset.
                opts.write(inputBuffer.toString().getBytes());
                opts.close();
                //only do the below if we've made changes to the file.
                gs.method_1636();
                gs.method_1640();
            }
        }
        catch (IOException e)
        {
            ContentCreatorIntegration.logger.error(LogType.EVENT, "Error writing game settings key: " + key);
        }

        return changed;
    }
}
