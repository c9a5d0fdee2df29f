/*
 * Does nothing: trigger, isValid and isClientSide all return true, and neither the player nor the
 * args are read.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;

import net.minecraft.class_1657;

public class NullOutcome extends Outcome
{
    public NullOutcome()
    {
        type = "null";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return true;
    }

    @Override
    public boolean trigger(class_1657 player, HashMap<String, Object> args)
    {
        return true;
    }

    @Override
    public boolean isValid()
    {
        return true;
    }
}
