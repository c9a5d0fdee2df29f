/*
 * Shows a single popup, text input or yes/no prompt for an Outcome on top of a previous screen. It
 * then runs the follow-up outcome the user chose, with the same player and args map, and closes
 * itself. The constructor records which field_1868 value to restore, taking it over from a
 * previous IRescaled screen if there is one, and writes editorGuiScale into field_1868 when that
 * is zero or above; method_25432 undoes this on removal. Windows here never dock and open without
 * greyout, and method_25420 pushes a matrix that resetBackground pops.
 */
package me.pridenia.mods.cci.client.gui.cci;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;

import me.pridenia.mods.cci.client.gui.bns.Workspace;
import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.WindowConfirmation;
import me.pridenia.mods.cci.client.gui.bns.window.WindowPopup;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.cci.window.popup.WindowInput;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.outcome.InputOutcome;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.config.outcome.PopupOutcome;
import me.pridenia.mods.cci.common.config.outcome.PromptOutcome;

import net.minecraft.class_1657;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public class WorkspaceIngame extends Workspace implements IRescaled
{
    /**
     * Decides in method_25426 which window opens; an outcome of any other type than the three
     * handled leaves the workspace with no window from this class.
     */
    public final Outcome outcome;

    public final class_1657 player;
    /**
     * Shared with every follow-up outcome; the input branch writes the entered text into it before
     * its follow-up runs, so later outcomes can read it.
     */
    public final HashMap<String, Object> args;
    /**
     * Value written back to field_1868 on removal, or the value handed back to the previous screen
     * when that screen is IRescaled.
     */
    public int oriScale;

    public WorkspaceIngame(class_437 lastScreen, Outcome outcome, class_1657 player, HashMap<String, Object> args)
    {
        super(lastScreen, new class_2588("cci.gui.title.popup"), ContentCreatorIntegration.configClient.guiMinecraftStyle.get());
        this.outcome = outcome;
        this.player = player;
        this.args = args;

        // Chain example: field_1868 is 2 and a previous IRescaled screen A stored 2 and set 4.
        // This screen takes over A's 2 and tells A to restore 4 instead, so only the last screen
        // of the chain restores the starting 2.
        if(lastScreen instanceof IRescaled)
        {
            oriScale = ((IRescaled)lastScreen).getOriScale();
            ((IRescaled)lastScreen).setOriScale(class_310.method_1551().field_1690.field_1868);
        }
        else
        {
            oriScale = class_310.method_1551().field_1690.field_1868;
        }
        // A negative editorGuiScale leaves field_1868 untouched; otherwise the value is written
        // and method_15993 is called after it.
        if(ContentCreatorIntegration.configClient.editorGuiScale.get() >= 0)
        {
            class_310.method_1551().field_1690.field_1868 = ContentCreatorIntegration.configClient.editorGuiScale.get();
            class_310.method_1551().method_15993();
        }
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        if(outcome instanceof PopupOutcome)
        {
            WindowPopup.popup(this, 0.6D, 160D, w -> {
                // A null postOkOutcome just closes the screen.
                if(((PopupOutcome)outcome).postOkOutcome != null)
                {
                    ((PopupOutcome)outcome).postOkOutcome.doTriggerOrWait(player, args);
                }
                method_25419();
            }, ((PopupOutcome)outcome).text);
        }
        else if(outcome instanceof InputOutcome)
        {
            // A null defaultInput becomes an empty field instead of being passed on.
            String defaultInput = "";
            if(((InputOutcome)outcome).defaultInput != null)
            {
                defaultInput = ((InputOutcome)outcome).defaultInput;
            }
            openWindowInCenter(new WindowInput(this, ((InputOutcome)outcome).text, defaultInput, text -> {
                // Stored before postInputOutcome runs, so that outcome finds the entered text
                // under variableInput.
                args.put(((InputOutcome)outcome).variableInput, text);
                if(((InputOutcome)outcome).postInputOutcome != null)
                {
                    ((InputOutcome)outcome).postInputOutcome.doTriggerOrWait(player, args);
                }
                method_25419();
            }), 0.6D, 160D, true);
        }
        else if(outcome instanceof PromptOutcome)
        {
            WindowConfirmation.popup(this, 0.6D, 160D, ((PromptOutcome)outcome).text,
                    yes ->
                    {
                        if(((PromptOutcome)outcome).yesOutcome != null)
                        {
                            ((PromptOutcome)outcome).yesOutcome.doTriggerOrWait(player, args);
                        }
                        method_25419();
                    },
                    no ->
                    {
                        if(((PromptOutcome)outcome).noOutcome != null)
                        {
                            ((PromptOutcome)outcome).noOutcome.doTriggerOrWait(player, args);
                        }
                        method_25419();
                    }
            );
            // WindowConfirmation.popup has just added the window, so the lookup finds it. Indexes
            // 1 and 2 assume its view lists the cancel button and then the ok button.
            WindowConfirmation window = getByWindowType(WindowConfirmation.class);
            ElementButton<?> cancel = (ElementButton<?>)window.currentView.elements.get(1);
            ElementButton<?> ok = (ElementButton<?>)window.currentView.elements.get(2);
            // Labels are replaced only when an override is set; otherwise the window keeps its own
            // labels.
            if(((PromptOutcome)outcome).noOverride != null)
            {
                cancel.text = ((PromptOutcome)outcome).noOverride;
            }
            if(((PromptOutcome)outcome).yesOverride != null)
            {
                ok.text = ((PromptOutcome)outcome).yesOverride;
            }
        }
    }

    @Override
    public void addWindowWithGreyout(Window<?> window)
    {
        // Windows are added plainly, without the greyout the method name refers to.
        addWindow(window);
    }

    @Override
    public boolean canDockWindows()
    {
        return false;
    }

    @Override
    public void method_25420(class_4587 stack)
    {
        method_25433(stack, 0);
        // Pushes a matrix that only resetBackground pops, so the two calls must stay paired.
        RenderSystem.pushMatrix();
    }

    @Override
    public void resetBackground()
    {
        RenderSystem.popMatrix();
    }

    @Override
    public void method_25432()
    {
        // When returning to an IRescaled screen, that screen gets back the chain's starting value
        // and oriScale becomes the current field_1868. The check below then changes nothing unless
        // super.method_25432 altered the field. Otherwise, with oriScale 2 and field_1868 at 4,
        // the field is set back to 2 and method_15993 is called.
        if(lastScreen instanceof IRescaled)
        {
            ((IRescaled)lastScreen).setOriScale(oriScale);
            oriScale = field_22787.field_1690.field_1868;
        }
        super.method_25432();
        if(oriScale != field_22787.field_1690.field_1868)
        {
            field_22787.field_1690.field_1868 = oriScale;
            field_22787.method_15993();
        }
    }

    @Override
    public int getOriScale()
    {
        return oriScale;
    }

    @Override
    public void setOriScale(int scale)
    {
        oriScale = scale;
    }
}
