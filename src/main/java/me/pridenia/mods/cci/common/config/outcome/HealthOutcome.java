/*
 * Heals or damages the entities picked by the target expression by the expanded amount. A positive
 * amount heals class_1309 targets through method_6025. A negative amount calls method_5643 with
 * class_1282.field_5869 on every target, of any entity type. Zero does nothing.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;
import java.util.List;

import me.pridenia.mods.cci.common.config.Event;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;

public class HealthOutcome extends Outcome
{
    public String target;

    public String amount; //if negative it means damage.

    public HealthOutcome()
    {
        type = "health";
    }

    @Override
    public boolean trigger(class_1657 player, HashMap<String, Object> args)
    {
        List<? extends class_1297> targets = Event.getTarget(player, Event.replaceStringWithVariables(target, args));

        double heal = Event.getAsDouble(Event.replaceStringWithVariables(amount, args));
        // An amount of 0 skips the loop entirely, but the method still returns true if any target
        // was found.
        if(heal != 0)
        {
            for(class_1297 entity : targets)
            {
                if(heal > 0)
                {
                    if(entity instanceof class_1309)
                    {
                        ((class_1309)entity).method_6025((float)heal);
                    }
                }
                else
                {
                    // The amount is negated so a positive number is passed: an amount of "-4"
                    // becomes 4.0F.
                    entity.method_5643(class_1282.field_5869, (float)-heal);
                }
            }
        }
        // The result only reports that targets were found. It is true even when nothing changed,
        // for example a positive amount with no class_1309 targets.
        return !targets.isEmpty();
    }

    @Override
    public boolean isValid()
    {
        return target != null && amount != null;
    }
}
