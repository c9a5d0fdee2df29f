/*
 * Draws a random number between two bounds and stores it in args under a substituted variable
 * name, always returning true. Each bound is read from the args entry named by its substituted
 * string, or else parsed as a literal. Values that cannot be read become 0. The randomness comes
 * from RAND, which this class does not declare.
 */
package me.pridenia.mods.cci.common.config.condition.unconditional;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

public class RandomNumberCondition extends Condition {

    public String value1;
    public String value2;
    public String variableName;
    /**
     * When true, a drawn value is stored as an Integer; null counts as false.
     */
    public Boolean roundNumber;

    public RandomNumberCondition() {
        this.type = "randomNumber";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args) {
        String varName = Event.replaceStringWithVariables(this.variableName, args);

        // A key present in args wins. A Number is widened to double, other entries are parsed from
        // toString, and anything unreadable becomes 0.
        String val1 = Event.replaceStringWithVariables(this.value1, args);
        double num1;
        if (args.containsKey(val1)) {
            num1 = 0;
            if (args.get(val1) instanceof Number) {
                num1 = ((Number)args.get(val1)).doubleValue();
            } else if (args.get(val1) != null) {
                try {
                    num1 = Double.parseDouble(args.get(val1).toString());
                } catch (NumberFormatException ignored) {
                }
            }
        } else {
            try {
                num1 = Double.parseDouble(val1);
            } catch (NumberFormatException ignored) {
                num1 = 0;
            }
        }

        String val2 = Event.replaceStringWithVariables(this.value2, args);
        double num2;
        if (args.containsKey(val2)) {
            num2 = 0;
            if (args.get(val2) instanceof Number) {
                num2 = ((Number)args.get(val2)).doubleValue();
            } else if (args.get(val2) != null) {
                try {
                    num2 = Double.parseDouble(args.get(val2).toString());
                } catch (NumberFormatException ignored) {
                }
            }
        } else {
            try {
                num2 = Double.parseDouble(val2);
            } catch (NumberFormatException ignored) {
                num2 = 0;
            }
        }

        double result = num1;

        if(num1 != num2)
        {
            // The span is truncated to int before scaling. For bounds 2 and 7.5 the span is 5, so
            // the result is 2 plus five times the random float. The order of the two bounds does
            // not matter.
            result = Math.min(num1, num2) + RAND.nextFloat() * (int)Math.abs(num1 - num2);
            if(this.roundNumber != null && this.roundNumber)
            {
                args.put(varName, (int)Math.round(result));
            }
            else
            {
                args.put(varName, result);
            }
        }
        else
        {
            // Equal bounds store num1 unchanged as a Double, even when roundNumber is set.
            args.put(varName, result);
        }
        return true;
    }

    @Override
    public boolean isValid() {
        return this.value1 != null && !this.value1.isEmpty() && this.value2 != null && !this.value2.isEmpty() && this.variableName != null && !this.variableName.isEmpty();
    }
}
