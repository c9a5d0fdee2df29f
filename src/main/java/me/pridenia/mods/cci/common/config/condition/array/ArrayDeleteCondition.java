/*
 * Removes every entry equal to the resolved stringToRemove from a String[] variable in args and
 * stores the shortened copy back under the same name. The comparison is case-sensitive, and the
 * result is true whenever the variable is a String[], even if nothing was removed.
 */
package me.pridenia.mods.cci.common.config.condition.array;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

@SuppressWarnings("unused")
public class ArrayDeleteCondition extends Condition
{
    public String variableName;
    public String stringToRemove;

    public ArrayDeleteCondition()
    {
        this.type = "arrayDelete";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        String varName = Event.replaceStringWithVariables(this.variableName, args);
        if(args.containsKey(varName))
        {
            if(args.get(varName) instanceof String[])
            {
                ArrayList<String> strings = new ArrayList<>(Arrays.asList((String[])args.get(varName)));

                // Walking from the end keeps the indices of entries not yet visited valid after a
                // removal; [a, b, a] with a gives [b].
                for(int i = strings.size() - 1; i >= 0; i--)
                {
                    if(strings.get(i).equals(Event.replaceStringWithVariables(this.stringToRemove, args)))
                    {
                        strings.remove(i);
                    }
                }

                args.put(varName, strings.toArray(new String[strings.size()]));

                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isValid()
    {
        return this.variableName != null && this.stringToRemove != null;
    }
}
