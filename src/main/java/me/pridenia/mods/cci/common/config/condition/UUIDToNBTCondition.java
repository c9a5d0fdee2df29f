/*
 * Parses the resolved input as a UUID and stores it in args under the resolved variableResult
 * name, either as two decimal long strings or as the string form of the value from
 * class_2512.method_25929. A parse failure is logged and makes the condition false without writing
 * anything.
 */
package me.pridenia.mods.cci.common.config.condition;

import com.mojang.util.UUIDTypeAdapter;

import java.util.HashMap;
import java.util.UUID;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.logger.LogType;

import net.minecraft.class_2495;
import net.minecraft.class_2512;

@SuppressWarnings("unused")
public class UUIDToNBTCondition extends Condition
{
    public String input = null;
    public String variableResult = null;
    public Boolean convertToMostLeast = false;

    public UUIDToNBTCondition()
    {
        this.type = "uuidToNBT";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        String uuidString = Event.replaceStringWithVariables(this.input, args);
        try
        {
            String varResult = Event.replaceStringWithVariables(this.variableResult, args);
            UUID uuid = UUIDTypeAdapter.fromString(uuidString);
            // A null convertToMostLeast counts as false; when true, the name gets Most and Least
            // suffixes, so result becomes resultMost and resultLeast.
            if(this.convertToMostLeast != null && this.convertToMostLeast)
            {
                args.put(varResult + "Most", Long.toString(uuid.getMostSignificantBits()));
                args.put(varResult + "Least", Long.toString(uuid.getLeastSignificantBits()));
            }
            else
            {
                class_2495 arrayTag = class_2512.method_25929(uuid);
                args.put(varResult, arrayTag.toString());
            }

            return true;
        }
        catch(IllegalArgumentException e)
        {
            ContentCreatorIntegration.logger.error(LogType.EVENT, "Cannot parse string as UUID: " + uuidString);
        }
        return false;
    }

    @Override
    public boolean isValid()
    {
        return this.input != null && this.variableResult != null;
    }
}
