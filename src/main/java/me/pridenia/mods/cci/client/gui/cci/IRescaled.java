/*
 * A getter and setter pair for the GUI scale a rescaled screen restores.
 */
package me.pridenia.mods.cci.client.gui.cci;

/**
 * A screen that changed the GUI scale and keeps the value to restore when it closes. Screens
 * opened over it take that value over and park theirs in it.
 */
public interface IRescaled
{
    int getOriScale();

    void setOriScale(int scale);
}
