/*
 * Hosts the first-run setup: on init it opens the services list with firstOpen set, and each tick
 * closes the screen once no window remains. It records the field_1868 value to restore and passes
 * it along a chain of IRescaled screens. It writes editorGuiScale into field_1868 when that is
 * zero or above and restores the recorded value on removal. Windows open without greyout and never
 * dock.
 */
package me.pridenia.mods.cci.client.gui.cci.firstrun;

import com.mojang.blaze3d.systems.RenderSystem;

import me.pridenia.mods.cci.client.gui.bns.Workspace;
import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.cci.IRescaled;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;

import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public class WorkspaceFirstRun extends Workspace implements IRescaled
{
    /**
     * Value restored into field_1868 on removal, or handed back to an IRescaled previous screen.
     */
    public int oriScale;

    public WorkspaceFirstRun(class_437 lastScreen)
    {
        super(lastScreen, new class_2588("cci.firstRun.setup.name"), ContentCreatorIntegration.configClient.guiMinecraftStyle.get());
        // Takes over the previous IRescaled screen's restore value and gives that screen the
        // current value, so only the outermost screen restores the starting value.
        if(lastScreen instanceof IRescaled)
        {
            oriScale = ((IRescaled)lastScreen).getOriScale();
            ((IRescaled)lastScreen).setOriScale(class_310.method_1551().field_1690.field_1868);
        }
        else
        {
            oriScale = class_310.method_1551().field_1690.field_1868;
        }
        if(ContentCreatorIntegration.configClient.editorGuiScale.get() >= 0)
        {
            class_310.method_1551().field_1690.field_1868 = ContentCreatorIntegration.configClient.editorGuiScale.get();
            class_310.method_1551().method_15993();
        }
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        openWindowInCenter(new WindowServicesList(this, "cci.firstRun.setup.name", true), 0.6D, 0.7D, true);
    }

    @Override
    public void method_25393()
    {
        super.method_25393();

        // The done button removes the services window and opens the confirmation in the same
        // callback, so the list is empty only after the user closes the last window.
        if(windows.isEmpty())
        {
            method_25419();
        }
    }

    @Override
    public boolean canDockWindows()
    {
        return false;
    }

    @Override
    public void addWindowWithGreyout(Window<?> window)
    {
        addWindow(window);
    }

    @Override
    public void method_25420(class_4587 stack)
    {
        method_25433(stack, 0);
        // Paired with the popMatrix in resetBackground.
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
        // An IRescaled previous screen takes over the restore. Otherwise field_1868 is set back to
        // oriScale, and method_15993 is called when the two differ.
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
