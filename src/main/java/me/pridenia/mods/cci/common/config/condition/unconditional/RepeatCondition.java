/*
 * Runs a nested condition repeatedly, either once per element of a String[] held in args or a
 * counted number of times. The loop index is exposed as "iteCount" and, in array mode, the element
 * as "arrayObject". After each pass the optional breakCondition is evaluated, and a true result
 * stops the loop. Results of the nested condition are ignored.
 */
package me.pridenia.mods.cci.common.config.condition.unconditional;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

public class RepeatCondition extends Condition {

    public String times;
    public String arrayVariable;
    public Condition condition;
    public Condition breakCondition;

    public RepeatCondition() {
        this.type = "repeat";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args) {
        // arrayVariable takes precedence; times is read only when arrayVariable is null.
        if (this.arrayVariable != null) {
            String arrayVar = Event.replaceStringWithVariables(this.arrayVariable, args);
            if (args.containsKey(arrayVar) && args.get(arrayVar) instanceof String[]) {
                String[] strings = (String[]) args.get(arrayVar);
                for (int i = 0; i < strings.length; i++) {
                    String element = strings[i];
                    args.put("iteCount", i);
                    args.put("arrayObject", element);
                    this.condition.meetsCondition(args);
                    if (this.breakCondition != null && this.breakCondition.meetsCondition(args)) {
                        break;
                    }
                }
                // Removal runs even if these keys held values before the loop, so those earlier
                // values are lost.
                args.remove("iteCount");
                args.remove("arrayObject");
                return true;
            }
            // Array mode reports false when the entry is missing or is not a String[]; every other
            // path reports true.
            return false;
        }
        else {
            int count = 0;
            try {
                // An unparsable count leaves count at 0, so the body never runs; a negative count
                // also skips it.
                count = Event.getAsInt(Event.replaceStringWithVariables(this.times, args));
            }
            catch (NumberFormatException ignored) {}
            for (int i = 0; i < count; i++) {
                args.put("iteCount", i);
                this.condition.meetsCondition(args);
                if (this.breakCondition != null && this.breakCondition.meetsCondition(args)) {
                    break;
                }
            }
            args.remove("iteCount");
        }

        return true;
    }

    @Override
    public boolean isValid() {
        return (this.times != null || this.arrayVariable != null) && this.condition != null;
    }
}
