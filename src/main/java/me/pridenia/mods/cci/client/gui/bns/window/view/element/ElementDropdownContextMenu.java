/*
 * Opens a title-less menu window under the button and reports the picked item. onClick sizes a
 * WindowMenu to its widest item and its item count and adds it to the workspace. ViewMenu lists
 * the items and, after each click, looks for a selected item, then closes the menu and runs
 * menuCallback. WindowMenu removes itself on any tick where the workspace's focused child is
 * something else.
 */
package me.pridenia.mods.cci.client.gui.bns.window.view.element;

import java.util.List;
import java.util.function.BiConsumer;

import me.pridenia.mods.cci.client.gui.bns.Fragment;
import me.pridenia.mods.cci.client.gui.bns.Workspace;
import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;

/**
 * A button that opens a menu of its items under itself. Clicking an item selects it, closes the
 * menu and calls the callback with this button and the item; a click anywhere else closes the
 * menu.
 */
public class ElementDropdownContextMenu<T extends ElementDropdownContextMenu> extends ElementButton<T>
{
    public List<?> items;

    public BiConsumer<T, ElementList.Item<?>> menuCallback;

    public ElementDropdownContextMenu(Fragment parent, String text, List<?> items, BiConsumer<T, ElementList.Item<?>> callback)
    {
        // No plain callback is passed, since onClick is replaced here and never calls it.
        super(parent, text, null);
        this.items = items;
        this.menuCallback = callback;
    }

    @Override
    public void onClick()
    {
        Workspace workspace = getWorkspace();
        WindowMenu menu = new WindowMenu(workspace, this);
        // The width is the button's own width or the widest item text plus 12, whichever is
        // larger. The height gives each item LINE_HEIGHT plus 4 pixels, plus 2 for the one pixel
        // border above and below.
        int w = width;
        for(Object item : items)
        {
            w = Math.max(w, font().method_1727(item.toString()) + 12);
        }
        menu.size(w, items.size() * (ElementTextWrapper.LINE_HEIGHT + 4) + 2);
        // The menu's top left corner sits on the button's bottom left corner.
        menu.posX = posX;
        menu.posY = getBottom();
        workspace.addWindow(menu);
    }

    public static class WindowMenu extends Window<Workspace>
    {
        public final ElementDropdownContextMenu<?> button;

        public WindowMenu(Workspace parent, ElementDropdownContextMenu<?> button)
        {
            super(parent);
            this.button = button;
            // The border is 1 pixel instead of 5 and there is no title, so the list fills almost
            // the whole menu.
            borderSize = () -> 1;
            setView(new ViewMenu(this));
            disableDockingEntirely();
            disableDrag();
            disableDragResize();
            disableTitle();
        }

        @Override
        public void tick()
        {
            super.tick();
            // This is checked every tick: once focus moves off the menu, for example after a click
            // elsewhere, the menu is removed.
            if(parent.method_25399() != this)
            {
                parent.removeWindow(this);
            }
        }
    }

    public static class ViewMenu extends View<WindowMenu>
    {
        public ElementList<?> list;

        public ViewMenu(WindowMenu parent)
        {
            super(parent, "");
            list = new ElementList<>(this);
            list.setConstraint(new Constraint(list).left(this, Constraint.Property.Type.LEFT, 0).right(this, Constraint.Property.Type.RIGHT, 0).top(this, Constraint.Property.Type.TOP, 0).bottom(this, Constraint.Property.Type.BOTTOM, 0));
            elements.add(list);
            for(Object item : parent.button.items)
            {
                list.addItem(item).addTextWrapper(item.toString());
            }
        }

        @Override
        public boolean method_25402(double mouseX, double mouseY, int button)
        {
            // The list handles the click first, so its selection is up to date before the selected
            // item is looked for.
            boolean handled = super.method_25402(mouseX, mouseY, button);
            for(ElementList.Item<?> item : list.items)
            {
                if(item.selected)
                {
                    WindowMenu menu = (WindowMenu)parentFragment;
                    // The menu is removed before the callback runs. The raw cast lets the callback
                    // take the button whatever its T is.
                    menu.parent.removeWindow(menu);
                    ((BiConsumer)menu.button.menuCallback).accept(menu.button, item);
                    break;
                }
            }
            return handled;
        }
    }
}
