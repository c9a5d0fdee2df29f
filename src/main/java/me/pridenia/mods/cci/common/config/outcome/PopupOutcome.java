/*
 * Shows a popup whose text has the event's variables filled in, and holds the screen-opening
 * helper that PromptOutcome shares. trigger builds a filled-in copy and hands it to openIngame,
 * which either opens a WorkspaceIngame at once or links it in behind those already open through
 * their lastScreen fields, so several popups show one after another.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;

import me.pridenia.mods.cci.client.gui.cci.WorkspaceIngame;
import me.pridenia.mods.cci.common.config.Event;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_310;

/**
 * Shows text in a popup over the current screen. OK closes it and runs postOkOutcome, if set.
 */
public class PopupOutcome extends Outcome
{
    public String text;
    public Outcome postOkOutcome;

    public PopupOutcome()
    {
        type = "popup";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return true;
    }

    @Override
    public boolean trigger(class_1657 player, HashMap<String, Object> args)
    {
        // The screen reads the fields of the outcome it gets, so it gets a copy with the
        // variables already filled in.
        PopupOutcome popup = new PopupOutcome();
        popup.text = Event.replaceStringWithVariables(text, args);
        // postOkOutcome is passed on as it is, not filled in; it gets its own args later through
        // openIngame.
        popup.postOkOutcome = postOkOutcome;
        openIngame(popup, player, args);
        return true;
    }

    @Override
    public boolean isValid()
    {
        // Only text is needed; postOkOutcome may stay null.
        return text != null;
    }

    /**
     * Opens the in-game workspace for the outcome over the current screen. The follow-up outcomes
     * get their own copy of args, since they run later. Over another in-game workspace, it waits
     * to open until that one closes (a follow-up of a popup runs just before the popup closes,
     * which would close it too), behind those already waiting, so they show in the order they were
     * triggered.
     */
    @Environment(EnvType.CLIENT)
    public static void openIngame(Outcome outcome, class_1657 player, HashMap<String, Object> args)
    {
        class_310 mc = class_310.method_1551();
        if(mc.field_1755 instanceof WorkspaceIngame)
        {
            WorkspaceIngame current = (WorkspaceIngame)mc.field_1755;
            // Walks to the deepest workspace in the lastScreen chain so the new one goes last.
            // Example: with A shown and B waiting behind it, current ends at B and the new C is
            // placed behind B, so A, then B, then C show.
            while(current.lastScreen instanceof WorkspaceIngame)
            {
                current = (WorkspaceIngame)current.lastScreen;
            }
            // The new workspace returns to whatever the deepest one would have returned to, and is
            // then linked in its place.
            WorkspaceIngame screen = new WorkspaceIngame(current.lastScreen, outcome, player, new HashMap<>(args));
            // The scale to restore is the one saved by the screen it takes the place of.
            screen.setOriScale(current.getOriScale());
            current.lastScreen = screen;
        }
        else
        {
            // With no workspace open it opens at once, returning to the screen in field_1755 when
            // it closes.
            mc.method_1507(new WorkspaceIngame(mc.field_1755, outcome, player, new HashMap<>(args)));
        }
    }
}
