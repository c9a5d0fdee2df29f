/*
 * Keeps the button text in step with toggleState, starting with offString because the state starts
 * false.
 */
package me.pridenia.mods.cci.client.gui.bns.window.view.element;

import java.util.function.Consumer;

import me.pridenia.mods.cci.client.gui.bns.Fragment;

/**
 * A toggle whose text is onString while on and offString while off.
 */
public class ElementToggleTextable<T extends ElementToggleTextable> extends ElementToggle<T>
{
    public String offString;
    public String onString;

    public ElementToggleTextable(Fragment parent, String tooltip, String offString, String onString, Consumer<T> callback)
    {
        super(parent, offString, callback);
        this.tooltip = tooltip;
        this.offString = offString;
        this.onString = onString;
    }

    @Override
    public void onClick()
    {
        // Flips the state itself and calls the callback directly instead of going through the
        // toggle's onClick, which would flip it a second time.
        toggleState = !toggleState;
        text = toggleState ? onString : offString;
        callback.accept((T)this);
    }
}
