/*
 * Outcome that injects a new event into the event pipeline. It substitutes variables into the
 * configuration type, platform and event type, then builds a GenericEvent with a fresh random
 * identifier and the caller's variables. That event goes to EventHandler.triggerOrQueueEvent. It
 * returns false without firing when the substituted configuration type is not a key of
 * EventConfiguration.eventConfigurations.
 */
package me.pridenia.mods.cci.common.config.outcome.cci;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;

import net.minecraft.class_1657;

public class CCISendEventToSocketOutcome extends Outcome
{
    public String configType;
    public String platform;
    public String eventType;

    public CCISendEventToSocketOutcome()
    {
        this.type = "cciSendEventToSocket";
    }

    @Override
    public boolean isClientSide(HashMap<String,Object> variables)
    {
        return true;
    }

    @Override
    public boolean trigger(class_1657 player, HashMap<String,Object> variables)
    {
        String configurationType = Event.replaceStringWithVariables(this.configType, variables);
        // The check runs on the substituted value, so a placeholder in configType resolves to the
        // real key before the lookup.
        if(!EventConfiguration.eventConfigurations.containsKey(Event.replaceStringWithVariables(this.configType, variables)))
        {
            return false;
        }
        EventHandler.triggerOrQueueEvent(new GenericEvent(configurationType, Event.replaceStringWithVariables(this.platform, variables), Event.replaceStringWithVariables(this.eventType, variables), Event.getRandomIdentifier(), variables));

        return true;
    }

    @Override
    public boolean isValid()
    {
        // platform is not checked here, only configType and eventType.
        return this.configType != null && !this.configType.isEmpty() && this.eventType != null && !this.eventType.isEmpty();
    }
}
