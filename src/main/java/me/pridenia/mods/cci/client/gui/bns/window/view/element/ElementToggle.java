/*
 * Extends the button's click and background colour. The state flips first, so the callback already
 * sees the new value. While the toggle is on, the background is the workspace selection colour
 * instead of the button's usual one.
 */
package me.pridenia.mods.cci.client.gui.bns.window.view.element;

import java.util.function.Consumer;

import me.pridenia.mods.cci.client.gui.bns.Fragment;
import me.pridenia.mods.cci.client.gui.bns.Workspace;

/**
 * A button that flips toggleState when clicked, before the callback runs, and is drawn in the
 * selection colour while on.
 */
public class ElementToggle<T extends ElementToggle> extends ElementButton<T>
{
    public boolean toggleState;

    public ElementToggle(Fragment parent, String text, Consumer<T> callback)
    {
        super(parent, text, callback);
    }

    @Override
    public void onClick()
    {
        toggleState = !toggleState;
        super.onClick();
    }

    @Override
    public int getBackgroundColour(Workspace workspace, int mouseX, int mouseY)
    {
        return toggleState ? workspace.selectColour : super.getBackgroundColour(workspace, mouseX, mouseY);
    }
}
