/*
 * Draws the track and thumb of a scroll view and turns clicks, drags and wheel turns into scroll
 * changes. The view's setScrollVertical fills scrollView; until then the thumb fills the bar and
 * clicks do nothing. Thumb size and position are worked out on every call from the view's content
 * length, visible length and scroll, so nothing here needs updating when the view changes.
 */
package me.pridenia.mods.cci.client.gui.bns.window.view.element;

import me.pridenia.mods.cci.client.gui.bns.Fragment;
import me.pridenia.mods.cci.client.gui.bns.Workspace;

import net.minecraft.class_4587;

/**
 * The bar of a scroll view. Its thumb shows which part of the contents is visible; dragging the
 * thumb or clicking the bar scrolls the view, and so does the mouse wheel over it.
 */
public class ElementScrollBar<T extends ElementScrollBar> extends Element<T>
{
    public static final int THICKNESS = 8;

    public final Orientation orientation;

    /**
     * One notch of the mouse wheel scrolls this many times 40 pixels.
     */
    public final float scrollSpeed;

    public ElementScrollView<?> scrollView;

    public ElementScrollBar(Fragment parent, Orientation orientation, float scrollSpeed)
    {
        super(parent);
        this.orientation = orientation;
        this.scrollSpeed = scrollSpeed;
        width = THICKNESS;
        height = THICKNESS;
    }

    public int getLength()
    {
        return orientation == Orientation.VERTICAL ? height : width;
    }

    public int getThumbLength()
    {
        if(scrollView == null || scrollView.getContentLength() <= scrollView.getVisibleLength())
        {
            return getLength();
        }
        // Example: a 100 pixel bar over a view showing 50 of 200 pixels gets a 25 pixel thumb; the
        // floor of 8 keeps the thumb usable for very long contents.
        return Math.max(8, getLength() * scrollView.getVisibleLength() / scrollView.getContentLength());
    }

    public int getThumbStart()
    {
        int max = scrollView == null ? 0 : scrollView.getMaxScroll();
        // Maps scroll 0..max onto 0..(length - thumb). With the numbers above, max 150 and scroll
        // 75 put the thumb at 75 * 75 / 150 = 37.
        return max == 0 ? 0 : (getLength() - getThumbLength()) * scrollView.scroll / max;
    }

    /**
     * Scrolls the view so the middle of the thumb is at the given distance from the bar's start.
     */
    public void scrollTo(double pos)
    {
        // The length check avoids a division by zero when the thumb fills the bar, which is also
        // when there is nothing to scroll.
        if(scrollView != null && getLength() > getThumbLength())
        {
            // Example: a click at 50 gives (50 - 12.5) * 150 / 75 = 75. Positions near the ends
            // give values out of range, which the view's layout clamps.
            scrollView.setScroll((int)((pos - getThumbLength() / 2D) * scrollView.getMaxScroll() / (getLength() - getThumbLength())));
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button)
    {
        scrollTo(orientation == Orientation.VERTICAL ? mouseY - posY : mouseX - posX);
        return true;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY)
    {
        // A drag repeats the click, so the thumb follows the mouse.
        return method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount)
    {
        return scrollView != null && scrollView.method_25401(mouseX, mouseY, amount);
    }

    @Override
    public void render(class_4587 stack, int mouseX, int mouseY, float delta)
    {
        Workspace workspace = getWorkspace();
        fill(stack, posX, posY, getRight(), getBottom(), 0x60000000);
        int start = getThumbStart();
        int length = getThumbLength();
        if(orientation == Orientation.VERTICAL)
        {
            fill(stack, posX + 1, posY + start, getRight() - 1, posY + start + length, workspace.elementColour);
        }
        else
        {
            fill(stack, posX + start, posY + 1, posX + start + length, getBottom() - 1, workspace.elementColour);
        }
    }

    public enum Orientation
    {
        VERTICAL,
        HORIZONTAL
    }
}
