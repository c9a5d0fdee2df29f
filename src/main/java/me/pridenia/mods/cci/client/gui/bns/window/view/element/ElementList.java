/*
 * Keeps a list of Item rows as the contents of a scroll view, so the view's layout stacks them and
 * each Item.init sizes its row to its own elements. A click goes to the first row under the mouse.
 * First select updates the selection flags from the modifier keys and lastClicked, then the row
 * takes focus and passes the click to its elements. Rows own their child elements and forward
 * tick, render, click and tooltip lookups to them.
 */
package me.pridenia.mods.cci.client.gui.bns.window.view.element;

import java.util.ArrayList;
import java.util.List;

import me.pridenia.mods.cci.client.gui.bns.Fragment;
import me.pridenia.mods.cci.client.gui.bns.Workspace;

import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * A scrolling list of items, each holding an object and the elements that show it. A click selects
 * the item under the mouse alone; with Ctrl it flips that item's selection, with Shift it selects
 * every item from the one clicked last.
 */
public class ElementList<T extends ElementList> extends ElementScrollView<T>
{
    /**
     * Returned as the scroll view's contents, so ElementScrollView lays out, draws and ticks the
     * rows in this order.
     */
    public ArrayList<Item<?>> items = new ArrayList<>();

    /**
     * Anchor of a Shift range. It is used only while it is still in items, so after the rows are
     * cleared or replaced a Shift click selects just the clicked row.
     */
    public Item<?> lastClicked;

    public ElementList(Fragment parent)
    {
        super(parent);
    }

    public <O> Item<O> addItem(O object)
    {
        Item<O> item = new Item<>(this, object);
        items.add(item);
        return item;
    }

    @Override
    public List<? extends Element<?>> getContents()
    {
        return items;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button)
    {
        // Rows are tested in list order and the first one under the mouse wins.
        for(Item<?> item : items)
        {
            if(item.method_25405(mouseX, mouseY))
            {
                select(item);
                method_25395(item);
                item.method_25402(mouseX, mouseY, button);
                return true;
            }
        }
        // A click between or below rows drops focus and returns false, leaving the selection as it
        // was.
        method_25395(null);
        return false;
    }

    public void select(Item<?> item)
    {
        if(class_437.method_25441())
        {
            item.selected = !item.selected;
        }
        else if(class_437.method_25442() && items.contains(lastClicked))
        {
            // Example: lastClicked at index 5 and a click on index 2 select rows 2 to 5 and clear
            // every other row, whichever direction the range runs.
            int from = items.indexOf(lastClicked);
            int to = items.indexOf(item);
            for(int i = 0; i < items.size(); i++)
            {
                items.get(i).selected = i >= Math.min(from, to) && i <= Math.max(from, to);
            }
        }
        else
        {
            for(Item<?> other : items)
            {
                other.selected = other == item;
            }
        }
        // Set in every branch, so a Ctrl click also moves the anchor of the next Shift range.
        lastClicked = item;
    }

    public static class Item<O> extends Element<Item<O>>
    {
        public O object;

        public boolean selected;

        public ArrayList<Element<?>> elements = new ArrayList<>();

        public int borderSize = 2;

        public Item(Fragment parent, O object)
        {
            super(parent);
            this.object = object;
        }

        public O getObject()
        {
            return object;
        }

        public int getBorderSize()
        {
            return borderSize;
        }

        public Item<O> setBorderSize(int borderSize)
        {
            this.borderSize = borderSize;
            return this;
        }

        public void addElement(Element<?> element)
        {
            elements.add(element);
        }

        /**
         * Adds a text wrapper that fills the item inside its border.
         */
        public Item<O> addTextWrapper(String text)
        {
            addElement(new ElementTextWrapper<>(this).setText(text));
            return this;
        }

        /**
         * Elements without a constraint fill the item inside its border, one under another. The
         * item is as high as its elements need.
         */
        @Override
        public void init()
        {
            // Example: posY 100 and border 2, with two unconstrained elements 10 and 20 high,
            // place them at 102 and 112, and height becomes 132 + 2 - 100 = 34.
            int bottom = posY + borderSize;
            int y = posY + borderSize;
            for(Element<?> element : elements)
            {
                if(element.constraint == null)
                {
                    element.posX = posX + borderSize;
                    element.posY = y;
                    element.width = width - borderSize * 2;
                }
                // Constrained elements are initialised in place and do not move the stacking
                // point, but their bottom still counts toward the row's height.
                element.init();
                if(element.constraint == null)
                {
                    y = element.getBottom();
                }
                bottom = Math.max(bottom, element.getBottom());
            }
            height = bottom + borderSize - posY;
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
            Workspace workspace = getWorkspace();
            if(selected)
            {
                // The selection colour takes precedence over the translucent hover tint, so a
                // selected row looks the same under the mouse.
                fill(stack, posX, posY, getRight(), getBottom(), workspace.selectColour);
            }
            else if(isHovered(mouseX, mouseY))
            {
                fill(stack, posX, posY, getRight(), getBottom(), 0x30FFFFFF);
            }
            for(Element<?> element : elements)
            {
                element.render(stack, mouseX, mouseY, delta);
            }
        }

        @Override
        public boolean method_25402(double mouseX, double mouseY, int button)
        {
            // Clicks reach the row's elements only; the list has already updated the selection
            // before this call.
            return clickChildren(elements, mouseX, mouseY, button);
        }

        @Override
        public Fragment getTooltipAt(double mouseX, double mouseY)
        {
            Fragment fragment = tooltipOfChildren(elements, mouseX, mouseY);
            // A child's tooltip wins over the row's own.
            return fragment != null ? fragment : super.getTooltipAt(mouseX, mouseY);
        }
    }
}
