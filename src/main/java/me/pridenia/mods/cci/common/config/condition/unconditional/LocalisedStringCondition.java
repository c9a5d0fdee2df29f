/*
 * Writes into args the String that class_1074.method_4662 returns for a translation key. Both the
 * key and the target variable name first pass through Event.replaceStringWithVariables. It always
 * reports true, and isValid needs both strings to be non-empty.
 */
package me.pridenia.mods.cci.common.config.condition.unconditional;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

import net.minecraft.class_1074;

public class LocalisedStringCondition extends Condition {

    public String value;
    public String variableResult;

    public LocalisedStringCondition() {
        this.type = "localisedString";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args) {
        String translationKey = Event.replaceStringWithVariables(this.value, args);

        String varResult = Event.replaceStringWithVariables(this.variableResult, args);
        // Overwrites any existing entry with the same name.
        args.put(varResult, class_1074.method_4662(translationKey));
        return true;
    }

    @Override
    public boolean isValid() {
        return this.value != null && !this.value.isEmpty() && this.variableResult != null && !this.variableResult.isEmpty();
    }
}
