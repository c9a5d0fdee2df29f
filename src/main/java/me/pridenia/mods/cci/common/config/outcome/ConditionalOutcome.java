/*
 * Evaluates a condition against args and triggers one of two outcomes through doTriggerOrWait.
 * isClientSide always answers true, and isValid needs both the condition and the main outcome.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.condition.Condition;

import net.minecraft.class_1657;

public class ConditionalOutcome extends Outcome {

    public Condition condition;
    public Outcome outcome;
    public Outcome conditionNotMetOutcome;

    public ConditionalOutcome() {
        this.type = "conditional";
    }

    @Override
    public boolean trigger(class_1657 player, HashMap<String, Object> args) {
        boolean met = this.condition.meetsCondition(args);
        boolean inverse = this.condition.inverseMatch != null && this.condition.inverseMatch;

        // inverseMatch flips the test. Met true with inverse false, or met false with inverse
        // true, runs outcome. Otherwise conditionNotMetOutcome runs, or false is returned when it
        // is null.
        if(inverse != met) {
            return this.outcome.doTriggerOrWait(player, args);
        }
        return this.conditionNotMetOutcome != null && this.conditionNotMetOutcome.doTriggerOrWait(player, args);
    }

    @Override
    public boolean isValid() {
        return this.condition != null && this.outcome != null;
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args) {
        return true;
    }
}
