/*
 * Presents every registered condition and outcome type that is assignable to the given base class,
 * as a list item with its simple name and a description tooltip. Clicking a new type shows its
 * description below the list. Clicking the already selected type again, or pressing OK, closes the
 * popup and passes the class to the callback. Cancel closes the popup without calling the
 * callback, and OK does nothing while no type is selected.
 */
package me.pridenia.mods.cci.client.gui.cci.window.popup;

import java.util.ArrayList;
import java.util.function.Consumer;

import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementList;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementScrollBar;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextWrapper;
import me.pridenia.mods.cci.client.gui.cci.WorkspaceConfigs;
import me.pridenia.mods.cci.common.config.condition.Condition;
import me.pridenia.mods.cci.common.config.outcome.Outcome;

import net.minecraft.class_1074;

/**
 * Popup listing the condition or outcome types that fit a field, array or map, each described by
 * WorkspaceConfigs.getComponentDesc. OK, or clicking the selected type again, hands the chosen
 * class to the callback.
 */
public class WindowAddComponent extends Window<WorkspaceConfigs>
{
    public WindowAddComponent(WorkspaceConfigs parent, Class<?> base, Consumer<Class<?>> callback)
    {
        super(parent);
        setView(new ViewAddComponent(this, base, callback));
        disableDockingEntirely();
    }

    public static class ViewAddComponent extends View<WindowAddComponent>
    {
        public ElementList<?> list;
        public ElementTextWrapper<?> description;
        public Consumer<Class<?>> callback;
        /**
         * The type whose description is shown.
         */
        public Class<?> shown;

        public ViewAddComponent(WindowAddComponent parent, Class<?> base, Consumer<Class<?>> callback)
        {
            // Any base other than Condition gets the outcome title.
            super(parent, base == Condition.class ? "cci.gui.addCondition.title" : "cci.gui.addOutcome.title");

            this.callback = callback;

            int padding = 3;

            ElementScrollBar<?> sv = new ElementScrollBar<>(this, ElementScrollBar.Orientation.VERTICAL, 0.6F);
            // The list and the scroll bar stop 90 pixels above the bottom, leaving room for the
            // description and the buttons.
            sv.setConstraint(new Constraint(sv).top(this, Constraint.Property.Type.TOP, padding).bottom(this, Constraint.Property.Type.BOTTOM, 90).right(this, Constraint.Property.Type.RIGHT, padding));
            elements.add(sv);

            list = new ElementList<>(this).setScrollVertical(sv);
            list.setConstraint(new Constraint(list).top(this, Constraint.Property.Type.TOP, padding).bottom(this, Constraint.Property.Type.BOTTOM, 90).left(this, Constraint.Property.Type.LEFT, padding).right(sv, Constraint.Property.Type.LEFT, 0));
            elements.add(list);

            // Both registries are merged and then filtered by base, so the list holds condition
            // types first and outcome types after them, each in its map's value order, minus any
            // type not assignable to base.
            ArrayList<Class<?>> types = new ArrayList<>(Condition.CONDITION_TYPES.values());
            types.addAll(Outcome.OUTCOME_TYPES.values());
            for(Class<?> clz : types)
            {
                if(base.isAssignableFrom(clz))
                {
                    ElementList.Item<Class<?>> item = list.addItem(clz);
                    item.addTextWrapper(clz.getSimpleName());
                    // The tooltip joins the description lines with newlines.
                    item.setTooltip(String.join("\n", WorkspaceConfigs.getComponentDesc(clz)));
                }
            }

            description = new ElementTextWrapper<>(this);
            // This prompt stays until a type is chosen, because shown starts as null.
            description.setText(class_1074.method_4662("cci.gui.addComponent.pick"));
            description.setConstraint(new Constraint(description).top(list, Constraint.Property.Type.BOTTOM, 5).left(this, Constraint.Property.Type.LEFT, 5).right(this, Constraint.Property.Type.RIGHT, 5));
            elements.add(description);

            // Cancel removes the popup without calling the callback.
            ElementButton<?> buttonCancel = new ElementButton<>(this, class_1074.method_4662("gui.cancel"), btn -> getWorkspace().removeWindow(parent));
            buttonCancel.setSize(60, 20);
            buttonCancel.setConstraint(new Constraint(buttonCancel).bottom(this, Constraint.Property.Type.BOTTOM, 10).right(this, Constraint.Property.Type.RIGHT, 10));
            elements.add(buttonCancel);

            ElementButton<?> buttonOk = new ElementButton<>(this, class_1074.method_4662("gui.ok"), btn -> submit());
            buttonOk.setSize(60, 20);
            // OK sits 10 pixels to the left of Cancel.
            buttonOk.setConstraint(new Constraint(buttonOk).bottom(this, Constraint.Property.Type.BOTTOM, 10).right(buttonCancel, Constraint.Property.Type.LEFT, 10));
            elements.add(buttonOk);
        }

        /**
         * Returns the class of the first selected item, or null when nothing is selected.
         */
        public Class<?> getSelected()
        {
            for(ElementList.Item<?> item : list.items)
            {
                if(item.selected)
                {
                    return (Class<?>)item.getObject();
                }
            }
            return null;
        }

        @Override
        public boolean method_25402(double mouseX, double mouseY, int button)
        {
            // Captured before the parent handler can change the selection, so a repeat click on
            // the same type can be told apart.
            Class<?> before = getSelected();
            boolean handled = super.method_25402(mouseX, mouseY, button);
            Class<?> selected = getSelected();
            // A repeat needs a selection both before and after the click, the same class, and a
            // last clicked item under the mouse; the type is then submitted without going through
            // the OK button.
            if(selected != null && selected == before && list.lastClicked != null && list.lastClicked.method_25405(mouseX, mouseY))
            {
                submit();
            }
            else if(selected != shown)
            {
                // The chosen type's description shows under the list.
                shown = selected;
                // A cleared selection shows an empty description instead of the prompt; init is
                // called again after the text changes.
                description.setText(selected == null ? new ArrayList<>() : WorkspaceConfigs.getComponentDesc(selected));
                description.init();
            }
            return handled;
        }

        public void submit()
        {
            Class<?> selected = getSelected();
            if(selected != null)
            {
                // The popup is closed before the callback runs; with no selection neither happens
                // and the popup stays open.
                getWorkspace().removeWindow((Window)parentFragment);
                callback.accept(selected);
            }
        }
    }
}
