/*
 * Draws a bordered box with centred text and turns a left click into the callback. The background
 * follows isHovered, so it only lights up when its window is on top at the mouse. Subclasses can
 * replace onClick or getBackgroundColour.
 */
package me.pridenia.mods.cci.client.gui.bns.window.view.element;

import java.util.function.Consumer;

import me.pridenia.mods.cci.client.gui.bns.Fragment;
import me.pridenia.mods.cci.client.gui.bns.Workspace;

import net.minecraft.class_4587;

/**
 * A button showing text, which may be a translation key. A left click calls the callback with the
 * button.
 */
public class ElementButton<T extends ElementButton> extends Element<T>
{
    public String text;

    public Consumer<T> callback;

    public ElementButton(Fragment parent, String text, Consumer<T> callback)
    {
        super(parent);
        this.text = text;
        this.callback = callback;
        width = 60;
        height = 20;
    }

    public void onClick()
    {
        callback.accept((T)this);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button)
    {
        // Only button 0 is consumed; any other button returns false so it can be handled
        // elsewhere.
        if(button == 0)
        {
            onClick();
            return true;
        }
        return false;
    }

    public int getBackgroundColour(Workspace workspace, int mouseX, int mouseY)
    {
        return isHovered(mouseX, mouseY) ? workspace.hoverColour : workspace.elementColour;
    }

    @Override
    public void render(class_4587 stack, int mouseX, int mouseY, float delta)
    {
        // Drawing is skipped when isShown rejects the button's vertical span.
        if(!isShown(posY, getBottom()))
        {
            return;
        }
        Workspace workspace = getWorkspace();
        fill(stack, posX, posY, getRight(), getBottom(), getBackgroundColour(workspace, mouseX, mouseY));
        outline(stack, posX, posY, getRight(), getBottom(), workspace.borderColour);
        String s = translate(text);
        // The text is cut one character at a time from the end until it fits 4 pixels inside the
        // width, always keeping at least one character.
        while(s.length() > 1 && font().method_1727(s) > width - 4)
        {
            s = s.substring(0, s.length() - 1);
        }
        // Centred: a 30 pixel wide label in a 60 by 20 button starts 15 pixels in and 6 pixels
        // down, taking 8 as the text height.
        drawString(stack, s, posX + (width - font().method_1727(s)) / 2, posY + (height - 8) / 2, workspace.textColour);
    }
}
