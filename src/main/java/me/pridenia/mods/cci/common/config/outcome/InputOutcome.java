/*
 * Client-side outcome that builds a fresh InputOutcome, with variables replaced in text and
 * defaultInput, and hands it with the player and args to PopupOutcome.openIngame. The configured
 * instance keeps its placeholders, so each trigger substitutes them anew.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;

import net.minecraft.class_1657;

/**
 * Asks the player for a line of text over the current screen. The text is stored in the args
 * under variableInput, then postInputOutcome runs, if set.
 */
public class InputOutcome extends Outcome
{
    public String text;
    public String defaultInput;
    public String variableInput;
    public Outcome postInputOutcome;

    public InputOutcome()
    {
        type = "input";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        // Always client side, whatever the args hold.
        return true;
    }

    @Override
    public boolean trigger(class_1657 player, HashMap<String, Object> args)
    {
        InputOutcome input = new InputOutcome();
        input.text = Event.replaceStringWithVariables(text, args);
        // defaultInput is optional and stays null when unset. text is required by isValid, so it
        // is replaced without a check.
        input.defaultInput = defaultInput == null ? null : Event.replaceStringWithVariables(defaultInput, args);
        input.variableInput = variableInput;
        input.postInputOutcome = postInputOutcome;
        PopupOutcome.openIngame(input, player, args);
        // Returns true once the popup has been requested; the player's text arrives later.
        return true;
    }

    @Override
    public boolean isValid()
    {
        // Only text and a non-empty variableInput are required. defaultInput and postInputOutcome
        // may be left unset.
        return text != null && variableInput != null && !variableInput.isEmpty();
    }
}
