/*
 * Tests whether a String[] variable in args contains a given string. The resolved variableResult
 * text is the value searched for, not where a result is stored, and the first match returns true;
 * a missing name, a non-array value or an empty array gives false.
 */
package me.pridenia.mods.cci.common.config.condition.array;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

@SuppressWarnings("unused")
public class ArrayCondition extends Condition
{
    public String variableName;
    public String variableResult;
    public Boolean caseSensitive;

    public ArrayCondition()
    {
        this.type = "array";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        String varName = Event.replaceStringWithVariables(this.variableName, args);
        String varResult = Event.replaceStringWithVariables(this.variableResult, args);
        if(args.containsKey(varName) && args.get(varName) instanceof String[])
        {
            String[] strings = (String[])args.get(varName);
            for(String string : strings)
            {
                // A null or false caseSensitive means case is ignored, so A matches a.
                if(this.caseSensitive != null && this.caseSensitive ? varResult.equals(string) : varResult.equalsIgnoreCase(string))
                {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean isValid()
    {
        return variableName != null && variableResult != null;
    }
}
