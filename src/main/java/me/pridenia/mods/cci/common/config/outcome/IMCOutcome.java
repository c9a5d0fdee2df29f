/*
 * Expands the message, mod id and subject with the event's args and passes them to
 * triggerClientSide. trigger always reports success, and isValid requires all three fields to be
 * non-null.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;

public class IMCOutcome extends Outcome
{
    public String modId;
    public String subject;
    public String message;

    public IMCOutcome()
    {
        type = "imc";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return true;
    }

    @Override
    public boolean trigger(class_1657 player, HashMap<String, Object> args)
    {
        // The order of the parameters differs from the order of the fields: message comes first,
        // then modId, then subject.
        triggerClientSide(Event.replaceStringWithVariables(message, args), Event.replaceStringWithVariables(modId, args), Event.replaceStringWithVariables(subject, args));
        return true;
    }

    @Override
    public boolean isValid()
    {
        return modId != null && subject != null && message != null;
    }

    @Environment(EnvType.CLIENT)
    public void triggerClientSide(String msg, String id, String sub)
    {
    }
}
