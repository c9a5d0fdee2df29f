/*
 * Builds a fixed 400 by 100 popup whose single view holds a text field filled with the initial
 * text, plus Cancel and OK buttons placed by constraints against the view's edges. The field
 * carries the id "input", which init and submit both look up, so that id has to match in all three
 * places. Enter in the field and the OK button both go through submit, which removes the window
 * from the workspace and then passes the field's text to the callback. Cancel only removes the
 * window.
 */
package me.pridenia.mods.cci.client.gui.cci.window.popup;

import java.util.function.Consumer;

import me.pridenia.mods.cci.client.gui.bns.Workspace;
import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextField;

import net.minecraft.class_1074;

/**
 * Popup that edits one line of text. OK or Enter closes it and hands the text to the callback;
 * Cancel closes it without calling back.
 */
public class WindowEditString extends Window<Workspace>
{
    public WindowEditString(Workspace parent, String initial, Consumer<String> callback)
    {
        super(parent);

        setView(new ViewEditString(this, initial, callback));
        size(400, 100);
        disableDockingEntirely();
        method_25395(currentView);
    }

    public static class ViewEditString extends View<WindowEditString>
    {
        public Consumer<String> callback;

        public ViewEditString(WindowEditString parent, String initial, Consumer<String> callback)
        {
            super(parent, "cci.gui.editString.title");

            this.callback = callback;

            ElementTextField textField = new ElementTextField(this);
            // A null initial becomes an empty string, so the field never starts from null. Enter
            // runs the same submit as the OK button.
            textField.setDefaultText(initial == null ? "" : initial).setEnterResponder(s -> submit()).setId("input");
            // The field spans the view's width less 10 on each side and sits 20 below the top. Its
            // height is left to the element.
            textField.setConstraint(new Constraint(textField)
                    .left(this, Constraint.Property.Type.LEFT, 10)
                    .right(this, Constraint.Property.Type.RIGHT, 10)
                    .top(this, Constraint.Property.Type.TOP, 20)
            );
            elements.add(textField);

            // Cancel removes the window and never touches the callback, so the caller gets no
            // notice when the user cancels.
            ElementButton<?> buttonCancel = new ElementButton<>(this, class_1074.method_4662("gui.cancel"), (elementClickable) -> getWorkspace().removeWindow(parent));
            buttonCancel.setSize(60, 20);
            buttonCancel.setConstraint(new Constraint(buttonCancel)
                    .bottom(this, Constraint.Property.Type.BOTTOM, 10)
                    .right(this, Constraint.Property.Type.RIGHT, 10));
            elements.add(buttonCancel);

            ElementButton<?> buttonOk = new ElementButton<>(this, class_1074.method_4662("gui.ok"), (elementClickable) -> submit());
            buttonOk.setSize(60, 20);
            // OK is anchored 10 to the left of Cancel rather than to the view, so moving or
            // resizing Cancel moves OK with it.
            buttonOk.setConstraint(new Constraint(buttonOk)
                    .bottom(this, Constraint.Property.Type.BOTTOM, 10)
                    .right(buttonCancel, Constraint.Property.Type.LEFT, 10));
            elements.add(buttonOk);
        }

        @Override
        public void init()
        {
            super.init();
            // The cast relies on "input" being the text field's id. Another element given that id
            // would make this cast fail.
            ElementTextField textField = (ElementTextField)getById("input");
            method_25395(textField);
            // Click into the field so it takes keyboard focus
            textField.method_25402(textField.getRight() - 20, textField.getTop() + 5, 0);
        }

        public void submit()
        {
            // The window goes first, so the callback may open other windows or switch screens.
            getWorkspace().removeWindow((Window)parentFragment);
            // The text is read when submit runs, so the callback gets whatever the field holds at
            // that moment, edits included.
            callback.accept(((ElementTextField)getById("input")).getText());
        }
    }
}
