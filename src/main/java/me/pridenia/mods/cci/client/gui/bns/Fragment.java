/*
 * Base class for every box of the GUI. It keeps a position and size, the parent it sits in and the
 * child holding the focus. By default it forwards releases, drags, keys and typed characters down
 * that focus chain. Containers use clickChildren, scrollChildren and tooltipOfChildren to search
 * their children from the topmost down, and init applies the constraint so a fragment is placed
 * before it is used. Static helpers wrap text to a pixel width and draw fills, outlines and
 * strings with the game's font.
 */
package me.pridenia.mods.cci.client.gui.bns;

import java.util.ArrayList;
import java.util.List;

import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;

import net.minecraft.class_1074;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4587;

/**
 * A box on the screen: a window, a view, the dock or an element. Positions are screen pixels.
 * Containers pass input to the child under the mouse, which then holds the focus and gets the keys.
 */
public abstract class Fragment implements class_364
{
    public int posX;
    public int posY;
    public int width;
    public int height;

    /**
     * The fragment this one sits in. A window has none, its workspace is its parent.
     */
    public Fragment parentFragment;

    /**
     * When set, init applies it to place this fragment; when null, posX, posY, width and height
     * stay as they were set by hand.
     */
    public Constraint constraint;

    /**
     * The child that got the last click; null means releases, drags and keys stop at this
     * fragment.
     */
    public Fragment focused;

    /**
     * A fragment whose tooltip is null never answers getTooltipAt.
     */
    public String tooltip;

    public int getLeft()
    {
        return posX;
    }

    public int getTop()
    {
        return posY;
    }

    public int getRight()
    {
        return posX + width;
    }

    public int getBottom()
    {
        return posY + height;
    }

    public Workspace getWorkspace()
    {
        // Walks up the parents until a fragment that overrides this, such as the Dock, answers; a
        // chain without one returns null.
        return parentFragment == null ? null : parentFragment.getWorkspace();
    }

    /**
     * The fragment whose box clips what this one draws: the nearest scrolling ancestor, or null.
     */
    public Fragment getClip()
    {
        return parentFragment == null ? null : parentFragment.getClip();
    }

    /**
     * Whether any of the rows from y1 to y2 can be seen through the clip.
     */
    public boolean isShown(int y1, int y2)
    {
        Fragment clip = getClip();
        // Overlap test with exclusive ends: y2 must pass the clip's top and y1 must start before
        // its bottom, so a box that only touches the clip's edge counts as hidden.
        return clip == null || y2 > clip.getTop() && y1 < clip.getBottom();
    }

    public boolean method_25405(double mouseX, double mouseY)
    {
        // Right and bottom edges are exclusive, so a box 10 wide at posX 0 takes x from 0 up to
        // but not including 10.
        return mouseX >= posX && mouseX < posX + width && mouseY >= posY && mouseY < posY + height;
    }

    public void method_25395(Fragment fragment)
    {
        focused = fragment;
    }

    public Fragment method_25399()
    {
        return focused;
    }

    /**
     * True while every fragment from here up to the workspace's focused window is focused.
     */
    public boolean isFocused()
    {
        // A fragment with no parent is tested against the workspace directly; it counts as focused
        // only when the workspace's focused element is this very fragment.
        if(parentFragment == null)
        {
            Workspace workspace = getWorkspace();
            return workspace != null && workspace.method_25399() == this;
        }
        return parentFragment.focused == this && parentFragment.isFocused();
    }

    public void init()
    {
        if(constraint != null)
        {
            constraint.apply();
        }
    }

    public void tick()
    {
    }

    public void render(class_4587 stack, int mouseX, int mouseY, float delta)
    {
    }

    public boolean method_25402(double mouseX, double mouseY, int button)
    {
        // Does not handle the click by default; containers override this.
        return false;
    }

    public boolean method_25406(double mouseX, double mouseY, int button)
    {
        // Releases, drags, keys and characters follow the focus chain, so they reach the fragment
        // that was clicked even after the mouse has left it.
        return focused != null && focused.method_25406(mouseX, mouseY, button);
    }

    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY)
    {
        return focused != null && focused.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    public boolean method_25401(double mouseX, double mouseY, double amount)
    {
        return false;
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers)
    {
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    public boolean method_25400(char chr, int modifiers)
    {
        return focused != null && focused.method_25400(chr, modifiers);
    }

    /**
     * The deepest fragment under the mouse that has a tooltip.
     */
    public Fragment getTooltipAt(double mouseX, double mouseY)
    {
        return tooltip != null && method_25405(mouseX, mouseY) ? this : null;
    }

    /**
     * The last child under the mouse (the one drawn on top) takes the click and the focus; a click
     * on no child clears the focus.
     */
    protected boolean clickChildren(List<? extends Fragment> children, double mouseX, double mouseY, int button)
    {
        // Walks from the end of the list, which is the child drawn last, so overlapping children
        // resolve to the one that can be seen.
        for(int i = children.size() - 1; i >= 0; i--)
        {
            Fragment child = children.get(i);
            if(child.method_25405(mouseX, mouseY))
            {
                method_25395(child);
                // The child's own result is ignored; any click inside a child counts as handled.
                child.method_25402(mouseX, mouseY, button);
                return true;
            }
        }
        // Clicking empty space drops the focus, so later keys are no longer sent to the old child.
        method_25395(null);
        return false;
    }

    protected boolean scrollChildren(List<? extends Fragment> children, double mouseX, double mouseY, double amount)
    {
        for(int i = children.size() - 1; i >= 0; i--)
        {
            Fragment child = children.get(i);
            // Unlike a click, a scroll that a child declines passes on to the next child below it,
            // and the focus does not change.
            if(child.method_25405(mouseX, mouseY) && child.method_25401(mouseX, mouseY, amount))
            {
                return true;
            }
        }
        return false;
    }

    protected static Fragment tooltipOfChildren(List<? extends Fragment> children, double mouseX, double mouseY)
    {
        for(int i = children.size() - 1; i >= 0; i--)
        {
            // Each child may search its own children; the first non-null result, from the topmost
            // child, wins.
            Fragment fragment = children.get(i).getTooltipAt(mouseX, mouseY);
            if(fragment != null)
            {
                return fragment;
            }
        }
        return null;
    }

    public static class_327 font()
    {
        return class_310.method_1551().field_1772;
    }

    public static void fill(class_4587 stack, int x1, int y1, int x2, int y2, int colour)
    {
        class_332.method_25294(stack, x1, y1, x2, y2, colour);
    }

    /**
     * Draws an outline one pixel wide inside the given box.
     */
    public static void outline(class_4587 stack, int x1, int y1, int x2, int y2, int colour)
    {
        // The top and bottom rows take the full width, and the side columns skip the corners, so
        // no pixel is drawn twice.
        fill(stack, x1, y1, x2, y1 + 1, colour);
        fill(stack, x1, y2 - 1, x2, y2, colour);
        fill(stack, x1, y1 + 1, x1 + 1, y2 - 1, colour);
        fill(stack, x2 - 1, y1 + 1, x2, y2 - 1, colour);
    }

    public static void drawString(class_4587 stack, String text, int x, int y, int colour)
    {
        font().method_1729(stack, text, x, y, colour);
    }

    /**
     * Splits a text into lines no wider than the given width, at spaces where it can and at the
     * line breaks in it. A single word wider than the width is cut.
     */
    public static List<String> wrap(String text, int width)
    {
        List<String> lines = new ArrayList<>();
        // A limit of -1 keeps empty pieces, so a trailing line break or a double space still
        // produces an empty line or an empty word.
        for(String paragraph : text.split("\n", -1))
        {
            String line = "";
            for(String word : paragraph.split(" ", -1))
            {
                String candidate = line.isEmpty() ? word : line + " " + word;
                // The first word of a line is always taken, even when it is too wide; the loop
                // below then cuts it.
                if(line.isEmpty() || font().method_1727(candidate) <= width)
                {
                    line = candidate;
                }
                else
                {
                    // The line so far is closed, and the word that did not fit starts the next
                    // line.
                    lines.add(line);
                    line = word;
                }
                // Cuts an over-wide line from its end: cut starts one short of the length and
                // shrinks until the head fits, never going below 1. Each piece therefore has at
                // least one character, the rest gets shorter each time, and the loop always ends.
                while(font().method_1727(line) > width && line.length() > 1)
                {
                    int cut = line.length() - 1;
                    while(cut > 1 && font().method_1727(line.substring(0, cut)) > width)
                    {
                        cut--;
                    }
                    lines.add(line.substring(0, cut));
                    line = line.substring(cut);
                }
            }
            // The last line of each paragraph is always added, so an empty text gives one empty
            // line.
            lines.add(line);
        }
        return lines;
    }

    /**
     * Texts given to the library may be translation keys or ready text; ready text translates to
     * itself.
     */
    public static String translate(String text)
    {
        return class_1074.method_4662(text);
    }
}
