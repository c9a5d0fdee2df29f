/*
 * When field_1724 of class_310.method_1551() is non-null, sends a class_2799 built from
 * class_2799.class_2800.field_12775 through method_1562().method_2883; otherwise it does nothing.
 * It always returns true and is always valid, needing no configuration.
 */
package me.pridenia.mods.cci.common.config.condition.unconditional;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.condition.Condition;

import net.minecraft.class_2799;
import net.minecraft.class_310;

public class RequestStatisticsCondition extends Condition {

    public RequestStatisticsCondition() {
        this.type = "statsRequest";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args) {
        if(class_310.method_1551().field_1724 != null)
        {
            class_310.method_1551().method_1562().method_2883(new class_2799(class_2799.class_2800.field_12775));
        }
        return true;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
