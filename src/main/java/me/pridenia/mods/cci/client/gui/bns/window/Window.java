/*
 * Draws a framed, titled box in a workspace and passes layout, ticks, drawing and input to the one
 * view it holds. The constructor sets a 200 by 150 size, and setView attaches the view and focuses
 * it. init and resize then fit the view inside the border and title bar before the view lays out
 * its own elements. The can* flags are only stored here, through the disable methods. A view must
 * be set before init, resize, tick, render or any input, because currentView is used without a
 * null check.
 */
package me.pridenia.mods.cci.client.gui.bns.window;

import java.util.function.Supplier;

import me.pridenia.mods.cci.client.gui.bns.Fragment;
import me.pridenia.mods.cci.client.gui.bns.Workspace;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.Element;

import net.minecraft.class_310;
import net.minecraft.class_4587;

/**
 * A box in a workspace with a border, a title bar and one view. It can be dragged by its title,
 * resized by its bottom right corner, brought to the front and docked to a side of the workspace,
 * unless the matching disable method was called.
 */
public class Window<W extends Workspace> extends Fragment
{
    public static final int TITLE_HEIGHT = 12;
    public static final int MIN_SIZE = 40;

    public W parent;

    public View<?> currentView;

    /**
     * A supplier rather than a number, so the border is read again on every layout, hit test and
     * render; WindowMenu swaps in a one pixel border this way.
     */
    public Supplier<Integer> borderSize = () -> 5;

    public boolean canDock = true;
    public boolean canDockStack = true;
    public boolean canUndock = true;
    public boolean canBringToFront = true;
    public boolean canDrag = true;
    public boolean canDragResize = true;
    public boolean hasTitle = true;

    /**
     * The side of the workspace's dock this window is docked on, or null while it floats.
     */
    public Constraint.Property.Type docked;

    public Window(W parent)
    {
        this.parent = parent;
        width = 200;
        height = 150;
    }

    /**
     * Besides storing the view, this points the view's parentFragment at this window and makes the
     * view the focused child, so input reaches it from the start.
     */
    public void setView(View<?> view)
    {
        currentView = view;
        view.parentFragment = this;
        method_25395(view);
    }

    public View<?> getCurrentView()
    {
        return currentView;
    }

    @Override
    public Workspace getWorkspace()
    {
        return parent;
    }

    public Window<W> size(int width, int height)
    {
        this.width = width;
        this.height = height;
        return this;
    }

    public void disableDocking()
    {
        canDock = false;
    }

    /**
     * Other windows can no longer be docked next to this one while it is docked.
     */
    public void disableDockStacking()
    {
        canDockStack = false;
    }

    public void disableUndocking()
    {
        canUndock = false;
    }

    public void disableDockingEntirely()
    {
        disableDocking();
        disableDockStacking();
        disableUndocking();
    }

    public void disableBringToFront()
    {
        canBringToFront = false;
    }

    public void disableDrag()
    {
        canDrag = false;
    }

    public void disableDragResize()
    {
        canDragResize = false;
    }

    public void disableTitle()
    {
        hasTitle = false;
    }

    public int getTitleHeight()
    {
        return hasTitle ? TITLE_HEIGHT : 0;
    }

    @Override
    public void init()
    {
        super.init();
        // The view's box is set before the view initialises, so elements anchored to the view read
        // its final position and size.
        layoutView();
        currentView.init();
    }

    public void resize(class_310 mc, int width, int height)
    {
        // A set constraint decides where the window goes; only a window without one is pulled back
        // onto the screen.
        if(constraint != null)
        {
            constraint.apply();
        }
        else
        {
            keepOnScreen(width, height);
        }
        layoutView();
        currentView.resize(mc, width, height);
    }

    /**
     * Moves a floating window back inside a screen of the given size.
     */
    public void keepOnScreen(int screenWidth, int screenHeight)
    {
        // Clamps each axis into 0 to screen size minus window size. With a 320 wide screen and a
        // 200 wide window at x 250, posX becomes min(250, 120) = 120. A window wider than the
        // screen gets posX 0, which keeps its left edge visible.
        posX = Math.max(0, Math.min(posX, screenWidth - width));
        posY = Math.max(0, Math.min(posY, screenHeight - height));
    }

    public void layoutView()
    {
        // With border 5 and a title, a 200 by 150 window at (10, 20) gives the view (15, 37) and
        // 190 by 128. Sizes stop at 0 when the window is smaller than its border and title.
        int border = borderSize.get();
        currentView.posX = posX + border;
        currentView.posY = posY + border + getTitleHeight();
        currentView.width = Math.max(0, width - border * 2);
        currentView.height = Math.max(0, height - border * 2 - getTitleHeight());
    }

    public boolean isOverTitle(double mouseX, double mouseY)
    {
        // The grab strip runs from the window's top edge through the top border and the title row,
        // which is 17 pixels with the default border, or just the border when there is no title.
        return mouseX >= posX && mouseX < getRight() && mouseY >= posY && mouseY < posY + borderSize.get() + getTitleHeight();
    }

    public boolean isOverResizeCorner(double mouseX, double mouseY)
    {
        // A square of border plus 3 pixels, 8 by 8 by default, pressed into the bottom right
        // corner.
        int corner = borderSize.get() + 3;
        return mouseX >= getRight() - corner && mouseX < getRight() && mouseY >= getBottom() - corner && mouseY < getBottom();
    }

    /**
     * Over the window's box or over any element of its view: elements that stick out of the box
     * are drawn there, so they can be clicked there too.
     */
    @Override
    public boolean method_25405(double mouseX, double mouseY)
    {
        if(super.method_25405(mouseX, mouseY))
        {
            return true;
        }
        for(Element<?> element : currentView.elements)
        {
            if(element.method_25405(mouseX, mouseY))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void tick()
    {
        currentView.tick();
    }

    @Override
    public void render(class_4587 stack, int mouseX, int mouseY, float delta)
    {
        Workspace workspace = getWorkspace();
        int border = borderSize.get();
        // The whole box is filled with the focus or border colour first, and the inner part is
        // painted over it. This leaves a ring as wide as the border, which shows whether this
        // window is the workspace's focused child.
        fill(stack, posX, posY, getRight(), getBottom(), workspace.method_25399() == this ? workspace.focusColour : workspace.borderColour);
        fill(stack, posX + border, posY + border, getRight() - border, getBottom() - border, workspace.windowColour);
        if(hasTitle)
        {
            drawString(stack, translate(currentView.title), posX + border + 2, posY + border + 2, workspace.textColour);
            // A one pixel line along the bottom of the title row separates the title from the
            // view.
            fill(stack, posX + border, posY + border + TITLE_HEIGHT - 1, getRight() - border, posY + border + TITLE_HEIGHT, workspace.borderColour);
        }
        currentView.render(stack, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button)
    {
        // The view is focused before the click is passed on, whether or not the view handles it.
        method_25395(currentView);
        return currentView.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount)
    {
        return currentView.method_25401(mouseX, mouseY, amount);
    }

    @Override
    public Fragment getTooltipAt(double mouseX, double mouseY)
    {
        return currentView.getTooltipAt(mouseX, mouseY);
    }
}
