/*
 * Stores the length of a String[] variable in args under the resolved output name and returns
 * true; any other value or a missing name gives false.
 */
package me.pridenia.mods.cci.common.config.condition.array;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

@SuppressWarnings("unused")
public class ArrayLengthCondition extends Condition
{
    public String variableName;
    public String variableOutputName;

    public ArrayLengthCondition()
    {
        this.type = "arrayLength";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        String varName = Event.replaceStringWithVariables(this.variableName, args);
        String varOutput = Event.replaceStringWithVariables(this.variableOutputName, args);
        if(args.containsKey(varName) && args.get(varName) instanceof String[])
        {
            // The length is stored as an Integer, not a string, so [a, b, c] gives 3.
            args.put(varOutput, ((String[])args.get(varName)).length);
            return true;
        }
        return false;
    }

    @Override
    public boolean isValid()
    {
        return this.variableName != null && this.variableOutputName != null;
    }
}
