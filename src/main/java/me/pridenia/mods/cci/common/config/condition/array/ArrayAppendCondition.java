/*
 * Appends one resolved string to a String[] variable in args, optionally creating the variable
 * first and optionally mirroring the result into EventHandler.GLOBAL_VARIABLES. The stored array
 * is a new one, so the previous array object is left unchanged.
 */
package me.pridenia.mods.cci.common.config.condition.array;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;
import me.pridenia.mods.cci.common.event.EventHandler;

@SuppressWarnings("unused")
public class ArrayAppendCondition extends Condition
{
    public String variableName;
    public String stringToAdd;
    public Boolean create;
    public Boolean isGlobal;

    public ArrayAppendCondition()
    {
        this.type = "arrayAppend";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        String varName = Event.replaceStringWithVariables(this.variableName, args);

        ArrayList<String> strings = null;

        if(args.containsKey(varName) && args.get(varName) instanceof String[])
        {
            // A value under the name that is not a String[] is treated as absent: with create set
            // it is replaced by a one-element array, without it the condition is false.
            strings = new ArrayList<>(Arrays.asList((String[])args.get(varName)));
        }
        else if(this.create != null && this.create)
        {
            strings = new ArrayList<>();
        }

        if(strings != null)
        {
            strings.add(Event.replaceStringWithVariables(this.stringToAdd, args));

            // Example: [a, b] plus c stores [a, b, c] under the same name.
            String[] results = strings.toArray(new String[0]);
            args.put(varName, results);

            if(this.isGlobal != null && this.isGlobal)
            {
                EventHandler.GLOBAL_VARIABLES.put(varName, results);
            }

            return true;
        }
        return false;
    }

    @Override
    public boolean isValid()
    {
        return this.variableName != null && this.stringToAdd != null;
    }
}
