/*
 * Popup for editing one Integer or Double field reached by reflection through a FieldHolder,
 * prefilled with the field's current value. Enter in the text box or the OK button calls submit,
 * which writes the parsed number into fh.object. It then calls selected(item) on the workspace's
 * WindowContents view and closes the popup. Cancel closes the popup without writing.
 */
package me.pridenia.mods.cci.client.gui.cci.window.popup;

import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementList;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementNumberInput;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextField;
import me.pridenia.mods.cci.client.gui.cci.WorkspaceConfigs;
import me.pridenia.mods.cci.client.gui.cci.window.WindowContents;
import me.pridenia.mods.cci.client.gui.cci.window.WindowNavigation;

import net.minecraft.class_1074;

/**
 * Window of size 400 by 300 with docking disabled, hosting ViewEditNumber.
 */
public class WindowEditNumber extends Window<WorkspaceConfigs>
{
    public WindowEditNumber(WorkspaceConfigs parent, ElementList.Item<WindowNavigation.ViewNavigation.ItemCollapsible> item, WindowContents.ViewContents.FieldHolder fh)
    {
        super(parent);

        setView(new ViewEditNumber(this, item, fh));
        size(400, 300);
        disableDockingEntirely();
        method_25395(currentView);
    }

    public static class ViewEditNumber extends View<WindowEditNumber>
    {
        public WindowContents.ViewContents.FieldHolder fieldHolder;
        public ElementList.Item<WindowNavigation.ViewNavigation.ItemCollapsible> item;

        public ViewEditNumber(WindowEditNumber parent, ElementList.Item<WindowNavigation.ViewNavigation.ItemCollapsible> item, WindowContents.ViewContents.FieldHolder fh)
        {
            super(parent, fh.field.getName());

            this.item = item;
            fieldHolder = fh;

            // Only Double is tested; every other type takes the Integer path, so the field is
            // expected to be Integer or Double.
            boolean isDouble = fieldHolder.field.getType() == Double.class;

            // Stays "0" when the field is null or cannot be read.
            String input = "0";
            try
            {
                Object value = fh.field.get(fh.object);
                if(value != null)
                {
                    if(isDouble)
                    {
                        input = Double.toString((Double)value);
                    }
                    else
                    {
                        input = Integer.toString((Integer)value);
                    }
                }
            }
            catch(IllegalAccessException ignored){}

            ElementNumberInput textField = new ElementNumberInput(this, isDouble);
            if(isDouble)
            {
                // Double input is limited to two decimal places.
                textField.setMaxDec(2);
            }
            // The id "input" is how init and submit find this field again via getById.
            textField.setDefaultText(input).setEnterResponder(s -> submit()).setId("input");
            textField.setConstraint(new Constraint(textField)
                    .left(this, Constraint.Property.Type.LEFT, 10)
                    .right(this, Constraint.Property.Type.RIGHT, 10)
                    .top(this, Constraint.Property.Type.TOP, 20)
            );
            elements.add(textField);

            // Cancel removes the window without touching the field.
            ElementButton<?> buttonCancel = new ElementButton<>(this, class_1074.method_4662("gui.cancel"), (elementClickable) -> getWorkspace().removeWindow(parent));
            buttonCancel.setSize(60, 20);
            buttonCancel.setConstraint(new Constraint(buttonCancel).
                    bottom(this, Constraint.Property.Type.BOTTOM, 10)
                    .right(this, Constraint.Property.Type.RIGHT, 10));
            elements.add(buttonCancel);

            ElementButton<?> buttonOk = new ElementButton<>(this, class_1074.method_4662("gui.ok"), (elementClickable) -> submit());
            buttonOk.setSize(60, 20);
            buttonOk.setConstraint(new Constraint(buttonOk).
            bottom(this, Constraint.Property.Type.BOTTOM, 10)
            .right(buttonCancel, Constraint.Property.Type.LEFT, 10));
            elements.add(buttonOk);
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

        /**
         * Chooses getDouble or getInt by the same Double test as the constructor. An
         * IllegalAccessException is ignored, so the window still closes with the field unchanged.
         */
        public void submit()
        {
            ElementNumberInput textField = (ElementNumberInput)getById("input");

            boolean isDouble = fieldHolder.field.getType() == Double.class;
            
            try
            {
                if(isDouble)
                {
                    fieldHolder.field.set(fieldHolder.object, textField.getDouble());
                }
                else
                {
                    fieldHolder.field.set(fieldHolder.object, textField.getInt());
                }
            }
            catch(IllegalAccessException ignored){}

            // Needs a WindowContents in the workspace; its current view is asked to select the
            // same navigation item again.
            WindowContents windowContents = getWorkspace().getByWindowType(WindowContents.class);
            windowContents.currentView.selected(item);

            // parentFragment is the WindowEditNumber that owns this view, so this closes the
            // popup.
            getWorkspace().removeWindow((Window)parentFragment);
        }
    }
}
