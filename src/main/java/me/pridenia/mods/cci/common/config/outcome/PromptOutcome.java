/*
 * Asks a yes or no question: trigger makes a copy with variables filled into its text and any
 * custom button labels, then shows that copy through PopupOutcome.openIngame, which queues it
 * behind any workspace already open.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;

import net.minecraft.class_1657;

/**
 * Asks the player a yes or no question over the current screen and runs yesOutcome or noOutcome,
 * if set. yesOverride and noOverride replace the button labels.
 */
public class PromptOutcome extends Outcome
{
    public String text;
    public Outcome yesOutcome;
    public Outcome noOutcome;
    public String yesOverride;
    public String noOverride;

    public PromptOutcome()
    {
        type = "prompt";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return true;
    }

    @Override
    public boolean trigger(class_1657 player, HashMap<String, Object> args)
    {
        PromptOutcome prompt = new PromptOutcome();
        prompt.text = Event.replaceStringWithVariables(text, args);
        // The yes and no outcomes are passed on unchanged; their args come later from openIngame's
        // copy.
        prompt.yesOutcome = yesOutcome;
        prompt.noOutcome = noOutcome;
        // A label that is not set stays null instead of going through replaceStringWithVariables.
        prompt.yesOverride = yesOverride == null ? null : Event.replaceStringWithVariables(yesOverride, args);
        prompt.noOverride = noOverride == null ? null : Event.replaceStringWithVariables(noOverride, args);
        PopupOutcome.openIngame(prompt, player, args);
        return true;
    }

    @Override
    public boolean isValid()
    {
        // Only text is needed; both outcomes and both labels may be null.
        return text != null;
    }
}
