/*
 * Looks up a shared outcome by its substituted name in EventHandler.collectiveConstants.outcomes.
 * It triggers that outcome with the same player and args via doTriggerOrWait. It reports false
 * when no constants are loaded or when the name is unknown, logging a warning in the latter case.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;

import net.minecraft.class_1657;

public class ConstantOutcome extends Outcome {

    public String name;

    public ConstantOutcome() {
        this.type = "constant";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args) {
        return true;
    }

    @Override
    public boolean trigger(class_1657 player, HashMap<String, Object> args) {
        if(EventHandler.collectiveConstants == null)
        {
            return false;
        }

        Outcome outcome = EventHandler.collectiveConstants.outcomes.get(Event.replaceStringWithVariables(this.name, args));

        if(outcome == null)
        {
            // The name is substituted again for the log text, against the same args.
            ContentCreatorIntegration.logger.warn(LogType.EVENT, "No such constant outcome: " + Event.replaceStringWithVariables(this.name, args));
            return false;
        }

        return outcome.doTriggerOrWait(player, args);
    }

    @Override
    public boolean isValid() {
        return this.name != null && !this.name.isEmpty();
    }
}
