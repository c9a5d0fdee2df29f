/*
 * Copies each element of an array variable in args into its own numbered entry and records the
 * count. Any Object[] is accepted, including String[].
 */
package me.pridenia.mods.cci.common.config.condition.array;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

@SuppressWarnings("unused")
public class ArrayExplodeCondition extends Condition
{
    public String variableName;
    public String variableOutputName;

    public ArrayExplodeCondition()
    {
        this.type = "arrayExplode";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        String varName = Event.replaceStringWithVariables(this.variableName, args);
        String varOutput = Event.replaceStringWithVariables(this.variableOutputName, args);
        if(args.containsKey(varName) && args.get(varName) instanceof Object[])
        {
            Object[] objects = (Object[])args.get(varName);

            // With output name item and [x, y] this writes itemLength = 2 as an Integer, item0 = x
            // and item1 = y.
            args.put(varOutput + "Length", objects.length);
            for(int i = 0; i < objects.length; i++)
            {
                args.put(varOutput + i, objects[i]);
            }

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
