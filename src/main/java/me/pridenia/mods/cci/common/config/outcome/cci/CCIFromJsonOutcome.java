/*
 * Outcome that parses its variable-substituted source as JSON and runs it as the first kind of
 * component that parses validly. It tries an outcome first, then a condition, then an event. A
 * valid outcome is triggered or scheduled through doTriggerOrWait, a condition is evaluated, and
 * an event is passed to EventHandler.tryEvents. The method returns false when nothing matches or
 * every attempt throws.
 */
package me.pridenia.mods.cci.common.config.outcome.cci;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.config.condition.Condition;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.event.EventHandler;

import net.minecraft.class_1657;

public class CCIFromJsonOutcome extends Outcome
{
    /**
     * JSON text; placeholders are replaced before parsing, so variables can supply parts of the
     * component.
     */
    public String source;

    public CCIFromJsonOutcome()
    {
        this.type = "cciFromJson";
    }

    @Override
    public boolean isClientSide(HashMap<String,Object> variables)
    {
        return true;
    }

    @Override
    public boolean trigger(class_1657 player, HashMap<String,Object> variables)
    {
        String json = Event.replaceStringWithVariables(source, variables);
        try
        {
            // If this parse throws, control jumps to the catch, skipping the condition and event
            // attempts here and leaving only the retry below.
            Outcome outcome = EventConfiguration.GSON.fromJson(json, Outcome.class);
            if(outcome != null && outcome.isValid())
            {
                outcome.doTriggerOrWait(player, variables);
                return true;
            }

            Condition condition = EventConfiguration.GSON.fromJson(json, Condition.class);
            if(condition != null && condition.isValid())
            {
                // The condition's result is discarded; returning true only means that a valid
                // condition was evaluated.
                condition.meetsCondition(variables);
                return true;
            }

            Event event = EventConfiguration.GSON.fromJson(json, Event.class);
            // An event counts only if it has a name, at least one condition or at least one
            // outcome. If name is null, the array checks run, and an exception from them lands in
            // the catch.
            if(event != null && (event.name != null || event.conditions.length != 0 || event.outcomes.length != 0))
            {
                EventHandler.tryEvents(new Event[]{event}, variables);
                return true;
            }
        }
        catch(Exception ignored)
        {
        }

        // Event parsing is tried again on its own, so an exception thrown by the outcome or
        // condition attempt above does not stop an event from being run.
        try
        {
            Event event = EventConfiguration.GSON.fromJson(json, Event.class);
            if(event != null && (event.name != null || event.conditions.length != 0 || event.outcomes.length != 0))
            {
                EventHandler.tryEvents(new Event[]{event}, variables);
                return true;
            }
        }
        catch(Exception ignored)
        {
        }

        return false;
    }

    @Override
    public boolean isValid()
    {
        return source != null;
    }
}
