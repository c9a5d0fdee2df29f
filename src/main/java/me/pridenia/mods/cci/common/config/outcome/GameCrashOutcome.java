/*
 * Ends or breaks the running game depending on the expanded crashType. Type 1 exits with status 0.
 * Type 2 calls class_3673.method_15973 and then throws an Error. Type 3 throws an Error directly.
 * Type 4 recurses without a base case. Type 5 spins forever. Any other number returns false.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.logger.LogType;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_3673;

public class GameCrashOutcome extends Outcome
{
    public String crashType;

    public GameCrashOutcome()
    {
        type = "crash";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return true;
    }

    @Override
    public boolean trigger(class_1657 player, HashMap<String, Object> args)
    {
        ContentCreatorIntegration.logger.info(LogType.EVENT, "We are intentionally crashing the game!");
        int crashType = Event.getAsInt(Event.replaceStringWithVariables(this.crashType, args));
        switch(crashType) {
            case 1 -> {
                System.exit(0);
                // The return is here only for the compiler, because it cannot tell that
                // System.exit does not come back.
                return true;
            }
            case 2 -> {
                clientNativeCrash();
                // The Error is thrown after method_15973 returns, so this arm still ends
                // abnormally even if that call comes back normally.
                throw new Error("CCI Requested Crash!");
            }
            case 3 -> throw new Error("CCI Requested Crash!");
            case 4 -> {
                // doRecursively calls itself unconditionally, so this runs until the stack
                // overflows and never reaches the return.
                doRecursively();
                return true;
            }
            case 5 -> {
                int i = 0;
                // Tracing i: 0 goes to 1, back to 0, and then to -1. After that each pass goes 0
                // and then -1, so i never equals 0 at the check and the loop never exits.
                while (true)
                {
                    i++;
                    i--;
                    if(i == 0)
                    {
                        i--;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean isValid()
    {
        return crashType != null;
    }

    @Environment(EnvType.CLIENT)
    public void clientNativeCrash()
    {
        class_3673.method_15973();
    }

    public void doRecursively()
    {
        doRecursively();
    }
}
