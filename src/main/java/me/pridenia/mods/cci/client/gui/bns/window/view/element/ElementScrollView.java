/*
 * Positions its contents from posY and scroll on every layout, so changing scroll moves every
 * element rather than drawing with an offset. init and setScroll both call layoutContents. That
 * method also measures contentLength, which the linked scroll bar reads for its thumb and
 * getMaxScroll uses for clamping. Subclasses change what is laid out by overriding getContents, as
 * the list does.
 */
package me.pridenia.mods.cci.client.gui.bns.window.view.element;

import java.util.ArrayList;
import java.util.List;

import me.pridenia.mods.cci.client.gui.bns.Fragment;

import net.minecraft.class_4587;

/**
 * A box that stacks its contents from its top, one under another, and scrolls them vertically.
 * Contents are as wide as the box; what lies outside it is neither drawn nor clicked.
 */
public class ElementScrollView<T extends ElementScrollView> extends Element<T>
{
    public ArrayList<Element<?>> elements = new ArrayList<>();

    public ElementScrollBar<?> scrollVertical;

    /**
     * How many pixels of the contents are scrolled out above the top.
     */
    public int scroll;

    public int contentLength;

    public ElementScrollView(Fragment parent)
    {
        super(parent);
    }

    public void addElement(Element<?> element)
    {
        elements.add(element);
    }

    public T setScrollVertical(ElementScrollBar<?> scrollBar)
    {
        scrollVertical = scrollBar;
        // Links both ways: the bar reads this view's lengths and sends its scroll changes here.
        scrollBar.scrollView = this;
        return (T)this;
    }

    public List<? extends Element<?>> getContents()
    {
        return elements;
    }

    @Override
    public Fragment getClip()
    {
        return this;
    }

    public int getContentLength()
    {
        return contentLength;
    }

    public int getVisibleLength()
    {
        return height;
    }

    public int getMaxScroll()
    {
        // Example: 200 pixels of contents in a 50 pixel box can scroll 150; contents shorter than
        // the box give 0.
        return Math.max(0, contentLength - height);
    }

    public void setScroll(int scroll)
    {
        this.scroll = scroll;
        layoutContents();
    }

    @Override
    public void init()
    {
        super.init();
        layoutContents();
    }

    /**
     * Stacks the contents from the top, shifted up by the scroll, which is kept in range.
     */
    public void layoutContents()
    {
        // The content length is known only after a layout. An out-of-range scroll is therefore
        // clamped against it, and the contents are laid out a second time at the clamped value.
        for(int pass = 0; pass < 2; pass++)
        {
            int y = posY - scroll;
            for(Element<?> element : getContents())
            {
                element.posX = posX;
                element.posY = y;
                element.width = width;
                element.init();
                y += element.height;
            }
            // Equal to the sum of the contents' heights.
            contentLength = y - (posY - scroll);
            int max = getMaxScroll();
            if(scroll >= 0 && scroll <= max)
            {
                return;
            }
            scroll = Math.max(0, Math.min(scroll, max));
        }
    }

    @Override
    public void tick()
    {
        // Ticks a copy, so an element that changes the contents while ticking does not break the
        // iteration.
        for(Element<?> element : new ArrayList<>(getContents()))
        {
            element.tick();
        }
    }

    @Override
    public void render(class_4587 stack, int mouseX, int mouseY, float delta)
    {
        fill(stack, posX, posY, getRight(), getBottom(), 0x40000000);
        for(Element<?> element : getContents())
        {
            // Only elements at least partly inside the box are drawn.
            if(element.getBottom() > posY && element.getTop() < getBottom())
            {
                element.render(stack, mouseX, mouseY, delta);
            }
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button)
    {
        return clickChildren(getContents(), mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount)
    {
        // Returning false when nothing can scroll leaves the wheel event for others.
        if(getMaxScroll() == 0)
        {
            return false;
        }
        float speed = scrollVertical == null ? 0.5F : scrollVertical.scrollSpeed;
        // A positive amount lowers scroll. One notch moves 24 pixels with the bar speed 0.6, and
        // 20 pixels without a bar.
        setScroll(scroll - (int)(amount * speed * 40));
        return true;
    }

    @Override
    public Fragment getTooltipAt(double mouseX, double mouseY)
    {
        // Outside the box the contents are scrolled away or clipped, so they give no tooltip.
        if(!method_25405(mouseX, mouseY))
        {
            return null;
        }
        Fragment fragment = tooltipOfChildren(getContents(), mouseX, mouseY);
        return fragment != null ? fragment : super.getTooltipAt(mouseX, mouseY);
    }
}
