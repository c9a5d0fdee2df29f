/*
 * Builds a yes/no dialog: the constructor wraps a ViewConfirmation, whose constructor creates and
 * anchors the text and both buttons, and turns off all docking. A null title becomes an empty view
 * title and hides the title bar. The popup helpers always pass closeOnAction true and hand the
 * window to the workspace's openWindowInCenter with the requested size. Each callback receives the
 * workspace the window belongs to, not the window.
 */
package me.pridenia.mods.cci.client.gui.bns.window;

import java.util.function.Consumer;

import me.pridenia.mods.cci.client.gui.bns.Workspace;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextWrapper;

import net.minecraft.class_1074;

/**
 * A question with a cancel and an OK button. Its view's elements are the text, then cancel, then
 * OK, in that order.
 */
public class WindowConfirmation extends Window<Workspace>
{
    /**
     * closeOnAction: either button closes the window before its callback runs.
     */
    public WindowConfirmation(Workspace parent, String title, String text, Consumer<Workspace> ok, Consumer<Workspace> cancel, boolean closeOnAction)
    {
        super(parent);
        setView(new ViewConfirmation(this, title == null ? "" : title, text, ok, cancel, closeOnAction));
        disableDockingEntirely();
        if(title == null)
        {
            disableTitle();
        }
    }

    public static void popup(Workspace workspace, double width, double height, String text, Consumer<Workspace> ok, Consumer<Workspace> cancel)
    {
        popup(workspace, width, height, null, text, ok, cancel);
    }

    public static void popup(Workspace workspace, double width, double height, String title, String text, Consumer<Workspace> ok, Consumer<Workspace> cancel)
    {
        workspace.openWindowInCenter(new WindowConfirmation(workspace, title, text, ok, cancel, true), width, height, true);
    }

    public static class ViewConfirmation extends View<WindowConfirmation>
    {
        public ViewConfirmation(WindowConfirmation parent, String title, String text, Consumer<Workspace> ok, Consumer<Workspace> cancel, boolean closeOnAction)
        {
            super(parent, title);

            ElementTextWrapper<?> wrapper = new ElementTextWrapper<>(this).setText(text);
            // The text is inset 10 pixels from the view's top, left and right and has no bottom
            // anchor, so it keeps its own height rather than being stretched.
            wrapper.setConstraint(new Constraint(wrapper).top(this, Constraint.Property.Type.TOP, 10).left(this, Constraint.Property.Type.LEFT, 10).right(this, Constraint.Property.Type.RIGHT, 10));
            elements.add(wrapper);

            // The labels are looked up from the gui.no and gui.yes keys through
            // class_1074.method_4662, once, when the view is built.
            ElementButton<?> buttonCancel = new ElementButton<>(this, class_1074.method_4662("gui.no"), btn -> {
                if(closeOnAction)
                {
                    getWorkspace().removeWindow(parent);
                }
                cancel.accept(parent.parent);
            });
            buttonCancel.setSize(60, 20);
            // Cancel sits 10 pixels in from the bottom right corner; at 60 by 20 it spans from 70
            // to 10 pixels left of the view's right edge and from 30 to 10 pixels above its
            // bottom.
            buttonCancel.setConstraint(new Constraint(buttonCancel).bottom(this, Constraint.Property.Type.BOTTOM, 10).right(this, Constraint.Property.Type.RIGHT, 10));
            elements.add(buttonCancel);

            ElementButton<?> buttonOk = new ElementButton<>(this, class_1074.method_4662("gui.yes"), btn -> {
                if(closeOnAction)
                {
                    getWorkspace().removeWindow(parent);
                }
                ok.accept(parent.parent);
            });
            buttonOk.setSize(60, 20);
            // OK is anchored to cancel's left side, so it spans from 140 to 80 pixels in from the
            // view's right edge. Cancel is laid out first because it comes earlier in elements.
            buttonOk.setConstraint(new Constraint(buttonOk).bottom(this, Constraint.Property.Type.BOTTOM, 10).right(buttonCancel, Constraint.Property.Type.LEFT, 10));
            elements.add(buttonOk);
        }
    }
}
