// Stand-in for Minecraft's Screen (class_437): a titled parent element with buttons and children;
// init (with the scaled window size) clears them, calls the screen's own init, then fires Fabric's
// ScreenEvents.AFTER_INIT; Escape closes it; rendering draws its buttons. The shift and control
// state is the host's polled key state.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

public abstract class class_437 extends class_362 implements class_4068
{
    protected final class_2561 field_22785;
    protected final List<class_364> field_22786 = new ArrayList<>();
    public final List<class_339> field_22791 = new ArrayList<>();
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;

    protected class_437(class_2561 title)
    {
        this.field_22785 = title;
    }

    @Override
    public List<? extends class_364> method_25396()
    {
        return field_22786;
    }

    public void method_25423(class_310 client, int width, int height)
    {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        field_22791.clear();
        field_22786.clear();
        method_25395(null);
        method_25426();
        ScreenEvents.AFTER_INIT.invoker().afterInit(client, this, width, height);
    }

    public void method_25410(class_310 client, int width, int height)
    {
        method_25423(client, width, height);
    }

    protected void method_25426()
    {
    }

    public void method_25393()
    {
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta)
    {
        for(class_339 button : field_22791)
        {
            button.method_25394(matrices, mouseX, mouseY, delta);
        }
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers)
    {
        // Tab does not move the focus between children here, unlike Minecraft's Screen, which
        // cycles the focus on Tab before other keys reach the focused child.
        if(keyCode == 256 && method_25422())
        {
            method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    public boolean method_25422()
    {
        return true;
    }

    public void method_25419()
    {
        field_22787.method_1507(null);
    }

    public void method_25432()
    {
    }

    public <T extends class_339> T method_25411(T button)
    {
        field_22791.add(button);
        field_22786.add(button);
        return button;
    }

    public void method_25420(class_4587 matrices)
    {
        method_25433(matrices, 0);
    }

    public void method_25433(class_4587 matrices, int vOffset)
    {
        // Draws nothing here, since the texture method below is empty; Minecraft's Screen darkens
        // the view with a gradient when a world is loaded and otherwise tiles the options
        // background texture.
        method_25434(vOffset);
    }

    public void method_25434(int vOffset)
    {
    }

    public static boolean method_25441()
    {
        // The same two keys are tested on every system here; on macOS, Minecraft's Screen tests
        // the Command keys instead.
        long handle = class_310.method_1551().method_22683().method_4490();
        return class_3675.method_15987(handle, 341) || class_3675.method_15987(handle, 345);
    }

    public static boolean method_25442()
    {
        long handle = class_310.method_1551().method_22683().method_4490();
        return class_3675.method_15987(handle, 340) || class_3675.method_15987(handle, 344);
    }
}
