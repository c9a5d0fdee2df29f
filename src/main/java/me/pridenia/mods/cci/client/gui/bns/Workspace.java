/*
 * Runs a screen whose windows sit in a list. Drawing walks the list from first to last, while
 * clicks, scrolls and tooltips use getWindowAt, which searches from the last window and stops at
 * the first greyout window. A click focuses the window and brings it to the front; it then either
 * starts a move or resize drag or is passed on. During a drag, each mouse move updates the window,
 * and a release near a screen edge docks it. The nested Dock turns the docking order on each side
 * into constraints, which are applied whenever the windows are laid out. Tick counters time double
 * clicks and the tooltip delay.
 */
package me.pridenia.mods.cci.client.gui.bns;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.function.Supplier;

import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_364;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * A screen of windows. The last window in windows is drawn on top and gets input first; a window
 * added with a greyout keeps every window below it from input until it is removed. Windows can be
 * docked to the sides of the workspace, where they are laid out next to each other.
 */
public class Workspace extends class_437
{
    /**
     * The screen method_25419 returns to when this one closes.
     */
    public class_437 lastScreen;

    /**
     * The list order is the draw order; bringToFront moves a window to the end.
     */
    public ArrayList<Window<?>> windows = new ArrayList<>();

    /**
     * The windows added with a greyout.
     */
    public HashSet<Window<?>> greyout = new HashSet<>();

    /**
     * 0 is this library's own look, 1 and 2 the game's grey look.
     */
    public int minecraftStyle;

    /**
     * ARGB colours filled in by setMinecraftStyle; with style 0 the window colour has alpha 0xF0,
     * so a little of the background shows through.
     */
    public int windowColour;
    public int borderColour;
    public int focusColour;
    public int textColour;
    public int elementColour;
    public int hoverColour;
    public int selectColour;

    /**
     * The window that keys and drags go to; it is set only through method_25395, which stores null
     * for anything that is not a Window.
     */
    public Window<?> focusedWindow;

    /**
     * Ticks this workspace has been shown; clicks and tooltips are timed with it.
     */
    public int ticks;

    /**
     * True while a click that followed the previous click on the same window within
     * guiDoubleClickSpeed ticks is handed on.
     */
    public boolean doubleClick;

    /**
     * Covers the whole screen once setDockBounds runs, so docked constraints measure from the
     * screen edges.
     */
    protected Dock dock = new Dock(this);

    /**
     * The window being moved, or resized when resizing is true; null when no drag is going on.
     */
    protected Window<?> dragging;
    protected boolean resizing;
    /**
     * The mouse position within the window when a move starts, kept so the window does not jump to
     * put its corner under the mouse.
     */
    protected double dragOffsetX;
    protected double dragOffsetY;

    /**
     * Starts far in the past so the first click is never a double click; using half of MIN_VALUE
     * keeps ticks - lastClickTick from overflowing.
     */
    protected int lastClickTick = Integer.MIN_VALUE / 2;
    protected Window<?> lastClickWindow;

    /**
     * The fragment whose tooltip delay is being counted; hovering a different one restarts
     * tooltipTicks.
     */
    protected Fragment tooltipFragment;
    protected int tooltipTicks;

    public Workspace(class_437 lastScreen, class_2561 title, int minecraftStyle)
    {
        super(title);
        this.lastScreen = lastScreen;
        // Colours are set here so they are ready before any window draws.
        setMinecraftStyle(minecraftStyle);
    }

    public void setMinecraftStyle(int style)
    {
        minecraftStyle = style;
        // Every style other than 0 gets the grey palette, so styles 1 and 2 look the same here.
        if(style == 0)
        {
            windowColour = 0xF0202026;
            borderColour = 0xFF505060;
            focusColour = 0xFF9090B0;
            textColour = 0xFFFFFFFF;
            elementColour = 0xFF383844;
            hoverColour = 0xFF585870;
            selectColour = 0xFF3C5A96;
        }
        else
        {
            windowColour = 0xFFC6C6C6;
            borderColour = 0xFF555555;
            focusColour = 0xFF000000;
            textColour = 0xFF404040;
            elementColour = 0xFF8B8B8B;
            hoverColour = 0xFFA0A0C0;
            selectColour = 0xFF7878A8;
        }
    }

    public Dock getDock()
    {
        return dock;
    }

    /**
     * Subclasses can return false to stop dropped windows from docking; getDockSide checks it.
     */
    public boolean canDockWindows()
    {
        return true;
    }

    /**
     * Called after the background is drawn and before the windows are drawn.
     */
    public void resetBackground()
    {
    }

    public void addWindow(Window<?> window)
    {
        // A window that is already listed is not added twice and keeps its place in the draw
        // order, but it still takes the focus.
        if(!windows.contains(window))
        {
            windows.add(window);
        }
        method_25395(window);
        // Before the screen has a client, the window is initialised later by method_25426 through
        // layoutWindows.
        if(field_22787 != null)
        {
            window.init();
        }
    }

    public void addWindowWithGreyout(Window<?> window)
    {
        greyout.add(window);
        addWindow(window);
    }

    public void removeWindow(Window<?> window)
    {
        windows.remove(window);
        greyout.remove(window);
        // Dock.undock rebuilds the constraints of the windows left on that side; their new places
        // take effect at the next layout.
        if(window.docked != null)
        {
            dock.undock(window);
        }
        if(dragging == window)
        {
            dragging = null;
        }
        // The focus falls to the window now on top, or to nothing when no window is left.
        if(focusedWindow == window)
        {
            method_25395(windows.isEmpty() ? null : windows.get(windows.size() - 1));
        }
    }

    /**
     * Sizes below 1 are fractions of the workspace, others are pixels.
     */
    public void openWindowInCenter(Window<?> window, double width, double height, boolean greyout)
    {
        // Example: width 0.5 on a workspace 400 pixels wide gives 200 pixels, while width 300
        // stays 300; a value of exactly 1 counts as pixels.
        int w = (int)(width < 1 ? width * field_22789 : width);
        int h = (int)(height < 1 ? height * field_22790 : height);
        window.size(w, h);
        // Centring reads the current field_22789 and field_22790, so the workspace's size must
        // already be set.
        window.posX = (field_22789 - w) / 2;
        window.posY = (field_22790 - h) / 2;
        if(greyout)
        {
            addWindowWithGreyout(window);
        }
        else
        {
            addWindow(window);
        }
    }

    /**
     * Returns the first match in the list, which is the lowest one drawn, or null.
     */
    public <T extends Window<?>> T getByWindowType(Class<T> clz)
    {
        for(Window<?> window : windows)
        {
            if(clz.isInstance(window))
            {
                return clz.cast(window);
            }
        }
        return null;
    }

    public void addToDock(Window<?> window, Constraint.Property.Type type)
    {
        if(!windows.contains(window))
        {
            windows.add(window);
        }
        // Unlike addWindow, this does not focus the window.
        dock.dock(window, type);
        if(field_22787 != null)
        {
            layoutWindows();
        }
    }

    public void bringToFront(Window<?> window)
    {
        // remove returns false when the window was not in the list, and then the window is not
        // added.
        if(window.canBringToFront && windows.remove(window))
        {
            windows.add(window);
        }
    }

    public void layoutWindows()
    {
        // The dock bounds come first so docked constraints measure against the current screen size
        // before each window's init applies its own constraint.
        setDockBounds();
        // Loops over a copy so a window's init may add or remove windows without a
        // ConcurrentModificationException.
        for(Window<?> window : new ArrayList<>(windows))
        {
            window.init();
        }
    }

    public void setDockBounds()
    {
        dock.posX = 0;
        dock.posY = 0;
        dock.width = field_22789;
        dock.height = field_22790;
        dock.layout();
    }

    /**
     * The window under the mouse that may take input: the top one, as long as no greyout window
     * lies above it.
     */
    public Window<?> getWindowAt(double mouseX, double mouseY)
    {
        // Example: with windows A, B (greyout) and C, a point over C returns C, while a point over
        // A alone returns null because B is passed first.
        for(int i = windows.size() - 1; i >= 0; i--)
        {
            Window<?> window = windows.get(i);
            if(window.method_25405(mouseX, mouseY))
            {
                return window;
            }
            if(greyout.contains(window))
            {
                return null;
            }
        }
        return null;
    }

    public void method_25395(class_364 element)
    {
        // Anything that is not a Window, including null, clears the focus.
        focusedWindow = element instanceof Window ? (Window<?>)element : null;
    }

    public class_364 method_25399()
    {
        return focusedWindow;
    }

    @Override
    protected void method_25426()
    {
        // Runs once the size is known, so windows added before the screen had a client are
        // initialised here as well.
        layoutWindows();
    }

    /**
     * A new size keeps the windows and lays them out again; method_25426 is not run again, so a
     * workspace may change the GUI scale from it.
     */
    @Override
    public void method_25410(class_310 client, int width, int height)
    {
        field_22789 = width;
        field_22790 = height;
        // The dock is laid out at the new size before any window's resize runs.
        setDockBounds();
        for(Window<?> window : new ArrayList<>(windows))
        {
            window.resize(client, width, height);
        }
    }

    @Override
    public void method_25393()
    {
        // ticks only ever counts up; tooltipTicks is reset when the hovered fragment changes and
        // on every click.
        ticks++;
        tooltipTicks++;
        for(Window<?> window : new ArrayList<>(windows))
        {
            window.tick();
        }
    }

    @Override
    public void method_25394(class_4587 stack, int mouseX, int mouseY, float delta)
    {
        method_25420(stack);
        resetBackground();

        // Each greyout window darkens everything drawn before it, so the windows under it look
        // disabled while it and any windows above it stay bright.
        for(Window<?> window : new ArrayList<>(windows))
        {
            if(greyout.contains(window))
            {
                Fragment.fill(stack, 0, 0, field_22789, field_22790, 0x80101010);
            }
            window.render(stack, mouseX, mouseY, delta);
        }

        Window<?> window = getWindowAt(mouseX, mouseY);
        // No tooltip is shown during a drag or when the mouse is over no window that may take
        // input.
        Fragment hovered = window == null || dragging != null ? null : window.getTooltipAt(mouseX, mouseY);
        if(hovered != tooltipFragment)
        {
            tooltipFragment = hovered;
            tooltipTicks = 0;
        }
        // Shows only after the mouse has stayed on the same fragment for guiTooltipCooldown ticks;
        // moving to another fragment or clicking restarts the count.
        if(hovered != null && tooltipTicks >= ContentCreatorIntegration.configClient.guiTooltipCooldown.get())
        {
            renderTooltip(stack, hovered.tooltip, mouseX, mouseY);
        }
    }

    public void renderTooltip(class_4587 stack, String text, int mouseX, int mouseY)
    {
        List<String> lines = Fragment.wrap(text, 200);
        int w = 0;
        for(String line : lines)
        {
            w = Math.max(w, Fragment.font().method_1727(line));
        }
        int h = lines.size() * 10;
        // Keeps the box on screen by pulling it left or up; for example, mouseX 390 with w 50 on a
        // screen 400 wide gives x = min(400, 346) = 346.
        int x = Math.min(mouseX + 10, field_22789 - w - 4);
        int y = Math.min(mouseY + 10, field_22790 - h - 4);
        // The frame reaches 3 pixels out on three sides but only 2 below, since the last line's 10
        // rows already include spacing.
        Fragment.fill(stack, x - 3, y - 3, x + w + 3, y + h + 2, 0xF0100010);
        Fragment.outline(stack, x - 3, y - 3, x + w + 3, y + h + 2, 0xFF5000FF);
        for(int i = 0; i < lines.size(); i++)
        {
            Fragment.drawString(stack, lines.get(i), x, y + i * 10, 0xFFFFFFFF);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button)
    {
        Window<?> window = getWindowAt(mouseX, mouseY);
        // A double click needs the same window as the last click and at most guiDoubleClickSpeed
        // ticks since it; with clicks at ticks 100 and 104 and a speed of 5, the second is a
        // double click.
        doubleClick = window != null && window == lastClickWindow && ticks - lastClickTick <= ContentCreatorIntegration.configClient.guiDoubleClickSpeed.get();
        // After a double click the time is pushed far back, so a third quick click starts a new
        // pair instead of making another double click.
        lastClickTick = doubleClick ? Integer.MIN_VALUE / 2 : ticks;
        lastClickWindow = window;
        // Clicking hides the tooltip until the delay has passed again.
        tooltipTicks = 0;

        if(window == null)
        {
            method_25395(null);
            return false;
        }

        method_25395(window);
        // The window is focused and brought to the front even when the click then starts a drag.
        bringToFront(window);

        // The resize corner is checked before the title, so a corner that overlaps the title
        // resizes; docked windows are never resized by hand.
        if(button == 0 && window.canDragResize && window.docked == null && window.isOverResizeCorner(mouseX, mouseY))
        {
            dragging = window;
            resizing = true;
            return true;
        }
        if(button == 0 && window.canDrag && window.isOverTitle(mouseX, mouseY))
        {
            dragging = window;
            resizing = false;
            dragOffsetX = mouseX - window.posX;
            dragOffsetY = mouseY - window.posY;
            return true;
        }
        boolean handled = window.method_25402(mouseX, mouseY, button);
        // doubleClick only stays true while the window handles the click and is then cleared, so
        // later calls do not see it.
        doubleClick = false;
        return handled;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY)
    {
        if(dragging != null)
        {
            if(resizing)
            {
                // The window's top-left corner stays in place while the size follows the mouse,
                // never going below Window.MIN_SIZE.
                dragging.width = Math.max(Window.MIN_SIZE, (int)mouseX - dragging.posX);
                dragging.height = Math.max(Window.MIN_SIZE, (int)mouseY - dragging.posY);
            }
            else
            {
                // Dragging a docked window first takes it out of the dock and lays out the rest
                // again; a window that cannot undock stays put, and the drag is swallowed.
                if(dragging.docked != null)
                {
                    if(!dragging.canUndock)
                    {
                        return true;
                    }
                    dock.undock(dragging);
                    layoutWindows();
                }
                // Places the window so the grab point stays under the mouse.
                dragging.posX = (int)(mouseX - dragOffsetX);
                dragging.posY = (int)(mouseY - dragOffsetY);
            }
            // The window's resize runs after every step of a drag, with the workspace's current
            // size.
            dragging.resize(field_22787, field_22789, field_22790);
            return true;
        }
        return focusedWindow != null && focusedWindow.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button)
    {
        if(dragging != null)
        {
            Window<?> window = dragging;
            dragging = null;
            // Only a move of a free window can dock it on release, and the mouse position, not the
            // window's, picks the side.
            if(!resizing && window.docked == null)
            {
                Constraint.Property.Type side = getDockSide(window, mouseX, mouseY);
                if(side != null)
                {
                    addToDock(window, side);
                }
            }
            return true;
        }
        return focusedWindow != null && focusedWindow.method_25406(mouseX, mouseY, button);
    }

    /**
     * The side a window dropped at the mouse would dock to: the edge within guiDockBorder pixels,
     * if this workspace, the window and that side allow it.
     */
    public Constraint.Property.Type getDockSide(Window<?> window, double mouseX, double mouseY)
    {
        if(!canDockWindows() || !window.canDock)
        {
            return null;
        }
        int border = ContentCreatorIntegration.configClient.guiDockBorder.get();
        Constraint.Property.Type side = null;
        // Left and right are checked before top and bottom, so a drop in a corner goes to the
        // side; with a border of 10 on a 400x300 screen, a drop at (395, 5) docks RIGHT.
        if(mouseX < border)
        {
            side = Constraint.Property.Type.LEFT;
        }
        else if(mouseX >= field_22789 - border)
        {
            side = Constraint.Property.Type.RIGHT;
        }
        else if(mouseY < border)
        {
            side = Constraint.Property.Type.TOP;
        }
        else if(mouseY >= field_22790 - border)
        {
            side = Constraint.Property.Type.BOTTOM;
        }
        if(side == null || dock.disabled.contains(side))
        {
            return null;
        }
        List<Window<?>> docked = dock.docked.get(side);
        // A side takes another window only when it is empty or the last window already there
        // allows stacking.
        return docked.isEmpty() || docked.get(docked.size() - 1).canDockStack ? side : null;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount)
    {
        Window<?> window = getWindowAt(mouseX, mouseY);
        return window != null && window.method_25401(mouseX, mouseY, amount);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers)
    {
        // Escape closes the screen before the focused window sees it, so windows never receive
        // that key.
        if(keyCode == 256) //ESC
        {
            method_25419();
            return true;
        }
        return focusedWindow != null && focusedWindow.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers)
    {
        return focusedWindow != null && focusedWindow.method_25400(chr, modifiers);
    }

    @Override
    public void method_25419()
    {
        field_22787.method_1507(lastScreen);
    }

    /**
     * The sides of the workspace windows dock to. Windows on the top and bottom span the width,
     * windows on the left and right sit between them, each next to the one docked before it.
     */
    public static class Dock extends Fragment
    {
        public final Workspace workspace;

        /**
         * Every side gets a list in the constructor, so get never returns null; the list order is
         * the docking order, which chain uses to decide which window sits next to which.
         */
        public final EnumMap<Constraint.Property.Type, ArrayList<Window<?>>> docked = new EnumMap<>(Constraint.Property.Type.class);

        public final EnumSet<Constraint.Property.Type> disabled = EnumSet.noneOf(Constraint.Property.Type.class);

        public Supplier<Integer> borderSize = () -> 5;

        public Dock(Workspace workspace)
        {
            this.workspace = workspace;
            for(Constraint.Property.Type type : Constraint.Property.Type.values())
            {
                docked.put(type, new ArrayList<>());
            }
        }

        @Override
        public Workspace getWorkspace()
        {
            return workspace;
        }

        /**
         * Windows can no longer be dropped on that side. Windows already there stay.
         */
        public void disableDock(Constraint.Property.Type type)
        {
            disabled.add(type);
        }

        public void dock(Window<?> window, Constraint.Property.Type type)
        {
            window.docked = type;
            docked.get(type).add(window);
            // The constraints are rebuilt at once, but windows only move at the next layout.
            chain();
        }

        public void undock(Window<?> window)
        {
            // Needs window.docked to be set, as the callers check before undocking.
            docked.get(window.docked).remove(window);
            window.docked = null;
            // Clearing the constraint leaves the window free to be moved by hand.
            window.constraint = null;
            chain();
        }

        /**
         * Gives every docked window the constraint of its place.
         */
        public void chain()
        {
            int pad = ContentCreatorIntegration.configClient.guiDockPadding.get();
            List<Window<?>> top = docked.get(Constraint.Property.Type.TOP);
            List<Window<?>> bottom = docked.get(Constraint.Property.Type.BOTTOM);
            Fragment lastTop = null;
            for(Window<?> window : top)
            {
                // Top windows stack downward: the first hangs from the dock's top edge and each
                // next one from the bottom of the one before, with pad pixels between them and at
                // the sides.
                window.constraint = new Constraint(window).left(this, Constraint.Property.Type.LEFT, pad).right(this, Constraint.Property.Type.RIGHT, pad)
                        .top(lastTop == null ? this : lastTop, lastTop == null ? Constraint.Property.Type.TOP : Constraint.Property.Type.BOTTOM, pad);
                lastTop = window;
            }
            Fragment lastBottom = null;
            for(Window<?> window : bottom)
            {
                // Bottom windows mirror the top ones, stacking upward from the dock's bottom edge.
                window.constraint = new Constraint(window).left(this, Constraint.Property.Type.LEFT, pad).right(this, Constraint.Property.Type.RIGHT, pad)
                        .bottom(lastBottom == null ? this : lastBottom, lastBottom == null ? Constraint.Property.Type.BOTTOM : Constraint.Property.Type.TOP, pad);
                lastBottom = window;
            }
            for(Constraint.Property.Type side : new Constraint.Property.Type[]{Constraint.Property.Type.LEFT, Constraint.Property.Type.RIGHT})
            {
                Fragment last = null;
                for(Window<?> window : docked.get(side))
                {
                    // Side windows span between the last top window and the last bottom window, so
                    // they never overlap those stacks; when a stack is empty they reach the dock's
                    // edge.
                    Constraint constraint = new Constraint(window)
                            .top(lastTop == null ? this : lastTop, lastTop == null ? Constraint.Property.Type.TOP : Constraint.Property.Type.BOTTOM, pad)
                            .bottom(lastBottom == null ? this : lastBottom, lastBottom == null ? Constraint.Property.Type.BOTTOM : Constraint.Property.Type.TOP, pad);
                    if(side == Constraint.Property.Type.LEFT)
                    {
                        // Left windows line up rightward from the dock's left edge, and right
                        // windows line up leftward from its right edge.
                        constraint.left(last == null ? this : last, last == null ? Constraint.Property.Type.LEFT : Constraint.Property.Type.RIGHT, pad);
                    }
                    else
                    {
                        constraint.right(last == null ? this : last, last == null ? Constraint.Property.Type.RIGHT : Constraint.Property.Type.LEFT, pad);
                    }
                    window.constraint = constraint;
                    last = window;
                }
            }
        }

        /**
         * Places the docked windows in docking order, so each one finds the one it sits next to
         * already in place.
         */
        public void layout()
        {
            // Top and bottom come before the sides because side windows hang off the last top and
            // bottom windows.
            for(Constraint.Property.Type side : new Constraint.Property.Type[]{Constraint.Property.Type.TOP, Constraint.Property.Type.BOTTOM, Constraint.Property.Type.LEFT, Constraint.Property.Type.RIGHT})
            {
                for(Window<?> window : docked.get(side))
                {
                    // Relies on chain having given every docked window a constraint.
                    window.constraint.apply();
                }
            }
        }
    }
}
