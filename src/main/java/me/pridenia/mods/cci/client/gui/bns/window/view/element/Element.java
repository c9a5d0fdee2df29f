/*
 * Base for the laid-out pieces of a window. It keeps the parent fragment and an optional id, and
 * its chained setters store size, constraint, tooltip and id in the Fragment fields. The hover
 * check combines the element's bounds with the workspace's topmost window at the mouse.
 */
package me.pridenia.mods.cci.client.gui.bns.window.view.element;

import me.pridenia.mods.cci.client.gui.bns.Fragment;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;

import net.minecraft.class_310;

/**
 * Something drawn in a view, a list item or a scroll view. T is the element's own type, which the
 * setters return so calls can be chained.
 */
public abstract class Element<T extends Element> extends Fragment
{
    public String id;

    public Element(Fragment parent)
    {
        this.parentFragment = parent;
    }

    public T setSize(int width, int height)
    {
        this.width = width;
        this.height = height;
        return (T)this;
    }

    public T setWidth(int width)
    {
        this.width = width;
        return (T)this;
    }

    public T setHeight(int height)
    {
        this.height = height;
        return (T)this;
    }

    public T setConstraint(Constraint constraint)
    {
        this.constraint = constraint;
        return (T)this;
    }

    /**
     * The element's constraint, made on first use.
     */
    public Constraint constraints()
    {
        if(constraint == null)
        {
            constraint = new Constraint(this);
        }
        return constraint;
    }

    public T setTooltip(String tooltip)
    {
        this.tooltip = tooltip;
        return (T)this;
    }

    public T setId(String id)
    {
        this.id = id;
        return (T)this;
    }

    public void resize(class_310 mc, int width, int height)
    {
        // The screen size is not used; the element is simply set up again through init.
        init();
    }

    public boolean isHovered(int mouseX, int mouseY)
    {
        // Besides being inside the element, the mouse must be over this element's window as the
        // workspace sees it, so an element covered by another window is not hovered. Without a
        // workspace nothing is hovered.
        return method_25405(mouseX, mouseY) && getWorkspace() != null && getWorkspace().getWindowAt(mouseX, mouseY) == getWindow();
    }

    /**
     * The window this element is in.
     */
    public Fragment getWindow()
    {
        Fragment fragment = this;
        // Climbs parentFragment links to the topmost fragment, which is returned as the window.
        while(fragment.parentFragment != null)
        {
            fragment = fragment.parentFragment;
        }
        return fragment;
    }
}
