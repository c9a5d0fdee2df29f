/*
 * Holds a window's elements and forwards init, resize, tick and render to each of them in list
 * order. Clicks, scrolls and tooltip lookups go through Fragment's clickChildren, scrollChildren
 * and tooltipOfChildren helpers. A tooltip found on an element wins over the view's own.
 */
package me.pridenia.mods.cci.client.gui.bns.window.view;

import java.util.ArrayList;

import me.pridenia.mods.cci.client.gui.bns.Fragment;
import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.Element;

import net.minecraft.class_310;
import net.minecraft.class_4587;

/**
 * The contents of a window: its title and its elements, laid out in the order they were added, so
 * an element may be anchored to any element added before it.
 */
public class View<W extends Window<?>> extends Fragment
{
    public String title;

    public ArrayList<Element<?>> elements = new ArrayList<>();

    public View(W parent, String title)
    {
        // The window is kept as parentFragment; Window.setView sets the same link again.
        this.parentFragment = parent;
        this.title = title;
    }

    public Element<?> getById(String id)
    {
        // A linear search that returns the first element with a matching id, or null. id itself
        // must not be null, since equals is called on it.
        for(Element<?> element : elements)
        {
            if(id.equals(element.id))
            {
                return element;
            }
        }
        return null;
    }

    @Override
    public void init()
    {
        for(Element<?> element : elements)
        {
            element.init();
        }
    }

    public void resize(class_310 mc, int width, int height)
    {
        for(Element<?> element : elements)
        {
            element.resize(mc, width, height);
        }
    }

    @Override
    public void tick()
    {
        for(Element<?> element : elements)
        {
            element.tick();
        }
    }

    @Override
    public void render(class_4587 stack, int mouseX, int mouseY, float delta)
    {
        // Elements are drawn in list order, so later ones paint over earlier ones.
        for(Element<?> element : elements)
        {
            element.render(stack, mouseX, mouseY, delta);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button)
    {
        return clickChildren(elements, mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount)
    {
        return scrollChildren(elements, mouseX, mouseY, amount);
    }

    @Override
    public Fragment getTooltipAt(double mouseX, double mouseY)
    {
        Fragment fragment = tooltipOfChildren(elements, mouseX, mouseY);
        return fragment != null ? fragment : super.getTooltipAt(mouseX, mouseY);
    }
}
