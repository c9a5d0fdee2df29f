/*
 * Speaks the expanded message through the narrator held in class_333.field_2054.field_2055. It
 * speaks only when that narrator exists and active() is true, yet trigger reports success either
 * way.
 */
package me.pridenia.mods.cci.common.config.outcome;

import com.mojang.text2speech.Narrator;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_333;

public class NarratorOutcome extends Outcome
{
    public String message;
    public Boolean interrupts;

    public NarratorOutcome()
    {
        type = "narrator";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return true;
    }

    @Override
    public boolean trigger(class_1657 player, HashMap<String, Object> args)
    {
        triggerClientSide(Event.replaceStringWithVariables(message, args));
        return true;
    }

    @Override
    public boolean isValid()
    {
        return message != null;
    }

    @Environment(EnvType.CLIENT)
    public void triggerClientSide(String msg)
    {
        Narrator narrator = class_333.field_2054.field_2055;
        if(narrator != null && narrator.active())
        {
            // A null interrupts counts as false, and checking for null first avoids unboxing a
            // null Boolean.
            narrator.say(msg, interrupts != null && interrupts);
        }
    }
}
