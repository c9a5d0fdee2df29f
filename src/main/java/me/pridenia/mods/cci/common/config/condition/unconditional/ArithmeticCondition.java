/*
 * Evaluates a configured arithmetic operation and writes its result into the shared args map, so
 * it acts as an action step rather than a test. Both operands and the target name first go through
 * Event.replaceStringWithVariables. Each operand is then either looked up in args or parsed as a
 * literal. meetsCondition returns true on every path, and isValid requires all four strings to be
 * non-null and non-empty.
 */
package me.pridenia.mods.cci.common.config.condition.unconditional;

import com.google.common.primitives.Ints;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

public class ArithmeticCondition extends Condition {

    /**
     * Operator keyword matched by the switch in meetsCondition; a keyword no case matches stores
     * 0.
     */
    public String calc;
    /**
     * Either the name of an args entry or a numeric literal; one-argument operators such as sqrt
     * or sin read only this operand, though isValid still requires value2.
     */
    public String value1;
    public String value2;
    /**
     * Name, after variable substitution, under which the result is written into args, replacing
     * any existing entry.
     */
    public String variableName;

    public ArithmeticCondition() {
        this.type = "math";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args) {
        String varName = Event.replaceStringWithVariables(this.variableName, args);

        // A key present in args wins over parsing, so a key named "5" would shadow the literal. A
        // Number entry is widened to double, any other non-null entry is parsed from its toString,
        // and a null or unparsable entry gives 0. Example: with args {hp=20}, "hp" gives 20.0,
        // "3.5" gives 3.5 and "abc" gives 0.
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

        // Resolved exactly like value1.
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

        // Stays 0 for an operator name no case matches.
        double result = 0;
        switch (this.calc) {
            case "+": {
                result = num1 + num2;
                break;
            }
            case "-": {
                result = num1 - num2;
                break;
            }
            case "x":
            case "*": {
                result = num1 * num2;
                break;
            }
            case "÷":
            case "/": {
                // Division by zero leaves result at 0 instead of storing an infinity or NaN, so 5
                // / 0 stores 0.0.
                if (num2 != 0D) {
                    result = num1 / num2;
                }
                break;
            }
            case "pow": {
                result = Math.pow(num1, num2);
                break;
            }
            case "sqrt": {
                result = Math.sqrt(num1);
                break;
            }
            case "cbrt": {
                result = Math.cbrt(num1);
                break;
            }
            case "mod": {
                // Java's floating-point remainder keeps the sign of num1: -7 mod 3 gives -1.0.
                result = num1 % num2;
                break;
            }
            case "min": {
                result = Math.min(num1, num2);
                break;
            }
            case "max": {
                result = Math.max(num1, num2);
                break;
            }
            case "round": {
                // round, floor and ceil return early so the stored value is an Integer rather than
                // a Double. saturatedCast clamps a rounded value outside the int range to the
                // nearest int limit. Examples: 2.5 rounds to 3, and -2.5 rounds to -2.
                args.put(varName, Ints.saturatedCast(Math.round(num1)));
                return true;
            }
            case "floor": {
                // Floor of -1.2 stores -2, while ceil of -1.2 stores -1.
                args.put(varName, (int)Math.floor(num1));
                return true;
            }
            case "ceil": {
                args.put(varName, (int)Math.ceil(num1));
                return true;
            }
            case "log": {
                // Natural logarithm; zero gives negative infinity and a negative operand gives
                // NaN.
                result = Math.log(num1);
                break;
            }
            case "signum": {
                result = Math.signum(num1);
                break;
            }
            case "abs": {
                result = Math.abs(num1);
                break;
            }
            case "sin": {
                // Trigonometric cases take num1 in degrees, so sin of 30 stores about 0.5.
                result = Math.sin(Math.toRadians(num1));
                break;
            }
            case "cos": {
                result = Math.cos(Math.toRadians(num1));
                break;
            }
            case "tan": {
                result = Math.tan(Math.toRadians(num1));
                break;
            }
            case "asin": {
                // Inverse functions convert back to degrees, so asin of 1 stores 90.0; for asin
                // and acos, inputs outside -1..1 give NaN.
                result = Math.toDegrees(Math.asin(num1));
                break;
            }
            case "acos": {
                result = Math.toDegrees(Math.acos(num1));
                break;
            }
            case "atan": {
                result = Math.toDegrees(Math.atan(num1));
                break;
            }
        }

        // Every case that does not return early stores its result as a Double.
        args.put(varName, result);
        return true;
    }

    @Override
    public boolean isValid() {
        return this.calc != null && !this.calc.isEmpty() && this.value1 != null && !this.value1.isEmpty() && this.value2 != null && !this.value2.isEmpty() && this.variableName != null && !this.variableName.isEmpty();
    }
}
