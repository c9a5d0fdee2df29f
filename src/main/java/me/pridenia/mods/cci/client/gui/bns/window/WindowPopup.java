/*
 * Builds a message window: ViewPopup puts the text lines in a text wrapper inside a vertically
 * scrolled view and adds an OK button below it. A null title gives an empty view title and no
 * title bar, and docking is turned off. The popup helpers create the window and hand it to the
 * workspace's openWindowInCenter with the requested size.
 */
package me.pridenia.mods.cci.client.gui.bns.window;

import java.util.Arrays;
import java.util.function.Consumer;

import me.pridenia.mods.cci.client.gui.bns.Workspace;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementScrollBar;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementScrollView;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextWrapper;

import net.minecraft.class_1074;

/**
 * A message over a greyed workspace: lines of text, scrolled when they do not fit, and an OK
 * button that closes it and then calls the callback.
 */
public class WindowPopup extends Window<Workspace>
{
    public WindowPopup(Workspace parent, String title, Consumer<Workspace> callback, String... text)
    {
        super(parent);
        setView(new ViewPopup(this, title == null ? "" : title, callback, text));
        disableDockingEntirely();
        if(title == null)
        {
            disableTitle();
        }
    }

    public static void popup(Workspace workspace, double width, double height, Consumer<Workspace> callback, String... text)
    {
        popup(workspace, width, height, null, callback, text);
    }

    public static void popup(Workspace workspace, double width, double height, String title, Consumer<Workspace> callback, String... text)
    {
        workspace.openWindowInCenter(new WindowPopup(workspace, title, callback, text), width, height, true);
    }

    public static class ViewPopup extends View<WindowPopup>
    {
        public ViewPopup(WindowPopup parent, String title, Consumer<Workspace> callback, String... text)
        {
            super(parent, title);

            ElementScrollBar<?> sv = new ElementScrollBar<>(this, ElementScrollBar.Orientation.VERTICAL, 0.6F);
            // The scroll bar and scroll view end 35 pixels above the view's bottom. The 20 pixel
            // OK button, 10 pixels up, spans bottom minus 30 to minus 10, which leaves a 5 pixel
            // gap.
            sv.setConstraint(new Constraint(sv).top(this, Constraint.Property.Type.TOP, 5).bottom(this, Constraint.Property.Type.BOTTOM, 35).right(this, Constraint.Property.Type.RIGHT, 5));
            elements.add(sv);

            ElementScrollView<?> scrollView = new ElementScrollView<>(this).setScrollVertical(sv);
            // The scroll view stops 2 pixels left of the scroll bar, which is laid out first
            // because it was added first.
            scrollView.setConstraint(new Constraint(scrollView).top(this, Constraint.Property.Type.TOP, 5).bottom(this, Constraint.Property.Type.BOTTOM, 35).left(this, Constraint.Property.Type.LEFT, 5).right(sv, Constraint.Property.Type.LEFT, 2));
            elements.add(scrollView);

            // Each vararg string is passed on as its own line, in order.
            ElementTextWrapper<?> wrapper = new ElementTextWrapper<>(scrollView).setText(Arrays.asList(text));
            // sizeOnly makes the wrapper as wide as the scroll view and leaves its position to the
            // scroll view.
            wrapper.setConstraint(Constraint.sizeOnly(wrapper));
            scrollView.addElement(wrapper);

            ElementButton<?> ok = new ElementButton<>(this, class_1074.method_4662("gui.ok"), btn -> {
                // The window is removed first; the callback then receives the workspace.
                getWorkspace().removeWindow(parent);
                callback.accept(parent.parent);
            });
            ok.setSize(60, 20);
            ok.setConstraint(new Constraint(ok).bottom(this, Constraint.Property.Type.BOTTOM, 10).right(this, Constraint.Property.Type.RIGHT, 10));
            elements.add(ok);
        }
    }
}
