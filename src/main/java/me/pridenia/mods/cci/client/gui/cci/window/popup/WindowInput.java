/*
 * Builds a 400 by 160 popup with a wrapped text at the top, a text field filled with defaultInput
 * 40 above the bottom, and one OK button. The view adds no Cancel button. The field carries the id
 * "input", which init and submit look up. submit removes the window first and then passes the
 * field's current text to the callback.
 */
package me.pridenia.mods.cci.client.gui.cci.window.popup;

import java.util.function.Consumer;

import me.pridenia.mods.cci.client.gui.bns.Workspace;
import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextField;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextWrapper;

import net.minecraft.class_1074;

/**
 * Popup that shows a text and asks for one line of input. OK or Enter closes it and hands the
 * input to the callback.
 */
public class WindowInput extends Window<Workspace>
{
    public WindowInput(Workspace parent, String text, String defaultInput, Consumer<String> callback)
    {
        super(parent);

        setView(new ViewInput(this, text, defaultInput, callback));
        size(400, 160);
        disableDockingEntirely();
        method_25395(currentView);
    }

    public static class ViewInput extends View<WindowInput>
    {
        public Consumer<String> callback;

        public ViewInput(WindowInput parent, String text, String defaultInput, Consumer<String> callback)
        {
            super(parent, "cci.gui.input.title");

            this.callback = callback;

            ElementTextWrapper<?> wrapper = new ElementTextWrapper<>(this);
            // The wrapper is pinned only to the top and the sides, while the text field is pinned
            // to the bottom. The space between them depends on how long the text is.
            wrapper.setText(text);
            wrapper.setConstraint(new Constraint(wrapper)
                    .left(this, Constraint.Property.Type.LEFT, 10)
                    .right(this, Constraint.Property.Type.RIGHT, 10)
                    .top(this, Constraint.Property.Type.TOP, 10));
            elements.add(wrapper);

            ElementTextField textField = new ElementTextField(this);
            // Unlike WindowEditString, defaultInput is passed on as given; a null is not turned
            // into an empty string here. Enter runs the same submit as OK.
            textField.setDefaultText(defaultInput).setEnterResponder(s -> submit()).setId("input");
            textField.setConstraint(new Constraint(textField)
                    .left(this, Constraint.Property.Type.LEFT, 10)
                    .right(this, Constraint.Property.Type.RIGHT, 10)
                    .bottom(this, Constraint.Property.Type.BOTTOM, 40));
            elements.add(textField);

            ElementButton<?> button = new ElementButton<>(this, class_1074.method_4662("gui.ok"), (elementClickable) -> submit());
            button.setSize(60, 20);
            // OK sits 10 in from the bottom-right corner, 30 below the field's bottom edge.
            button.setConstraint(new Constraint(button)
                    .bottom(this, Constraint.Property.Type.BOTTOM, 10)
                    .right(this, Constraint.Property.Type.RIGHT, 10));
            elements.add(button);
        }

        @Override
        public void init()
        {
            super.init();
            ElementTextField textField = (ElementTextField)getById("input");
            method_25395(textField);
            // Click into the field so it takes keyboard focus
            textField.method_25402(textField.getRight() - 20, textField.getTop() + 5, 0);
        }

        public void submit()
        {
            // Removal comes before the callback, as in WindowEditString.submit, so the callback
            // runs with this popup already gone from the workspace.
            getWorkspace().removeWindow((Window)parentFragment);
            callback.accept(((ElementTextField)getById("input")).getText());
        }
    }
}
