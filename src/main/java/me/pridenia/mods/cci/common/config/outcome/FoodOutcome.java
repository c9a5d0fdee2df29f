/*
 * Changes the food state of the players picked by the target expression. If both level and
 * saturation are set, each class_1657 target gets method_7585(level, sat) on its method_7344().
 * Otherwise the exhaustion value goes to method_7583. The result is true only when at least one
 * target was a class_1657.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;
import java.util.List;

import me.pridenia.mods.cci.common.config.Event;

import net.minecraft.class_1297;
import net.minecraft.class_1657;

public class FoodOutcome extends Outcome
{
    public String target;

    public String level;
    public String saturation;
    public String exhaustion;

    public FoodOutcome()
    {
        type = "food";
    }

    @Override
    public boolean trigger(class_1657 player, HashMap<String, Object> args)
    {
        List<? extends class_1297> targets = Event.getTarget(player, Event.replaceStringWithVariables(this.target, args));

        boolean changed = false;

        // The level/saturation pair takes priority. Exhaustion is read only when one of the pair
        // is missing, and isValid makes sure exhaustion is non-null in that case.
        if(this.level != null && saturation != null)
        {
            // Values are parsed once before the loop, so every matching target gets the same
            // numbers.
            int level = Event.getAsInt(Event.replaceStringWithVariables(this.level, args));
            float sat = (float)Event.getAsDouble(Event.replaceStringWithVariables(saturation, args));
            for(class_1297 target : targets)
            {
                if(target instanceof class_1657)
                {
                    ((class_1657)target).method_7344().method_7585(level, sat);
                    changed = true;
                }
            }
        }
        else //exhaustion
        {
            float ex = (float)Event.getAsDouble(Event.replaceStringWithVariables(exhaustion, args));
            for(class_1297 target : targets)
            {
                if(target instanceof class_1657)
                {
                    ((class_1657)target).method_7344().method_7583(ex);
                    changed = true;
                }
            }
        }

        return changed;
    }

    @Override
    public boolean isValid()
    {
        return target != null
                && ((level != null && saturation != null)
                || exhaustion != null);
    }
}
