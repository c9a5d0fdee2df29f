/*
 * Concatenates two String[] variables from args into a new array stored under the resolved output
 * name, with the first array's items before the second's. If either name is missing or holds
 * something other than a String[], nothing is written and the result is false.
 */
package me.pridenia.mods.cci.common.config.condition.array;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

@SuppressWarnings("unused")
public class ArrayCombineCondition extends Condition
{
    public String variableName1;
    public String variableName2;
    public String variableOutputName;

    public ArrayCombineCondition()
    {
        this.type = "arrayCombine";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        String varName1 = Event.replaceStringWithVariables(this.variableName1, args);
        String varName2 = Event.replaceStringWithVariables(this.variableName2, args);
        if(args.containsKey(varName1) && args.get(varName1) instanceof String[] &&
                args.containsKey(varName2) && args.get(varName2) instanceof String[])
        {
            ArrayList<String> strings = new ArrayList<>();

            strings.addAll(Arrays.asList((String[])args.get(varName1)));
            strings.addAll(Arrays.asList((String[])args.get(varName2)));

            // The output name may match an input, which replaces that input; giving the same name
            // for both inputs doubles the array, so [a, b] becomes [a, b, a, b].
            args.put(Event.replaceStringWithVariables(this.variableOutputName, args), strings.toArray(new String[strings.size()]));

            return true;
        }
        return false;
    }

    @Override
    public boolean isValid()
    {
        return this.variableName1 != null && this.variableName2 != null && this.variableOutputName != null;
    }
}
