/*
 * Builds a list editor window: ViewEditList fills an ElementList with one text field per row from
 * the given strings, then wires the buttons to that list. Every row item holds exactly one
 * element, its text field, at index 0, which isValid and tick cast and read. tick recolours each
 * field through the validator, and the done button runs the same validator over all rows through
 * isValid before closing. Docking is turned off entirely.
 */
package me.pridenia.mods.cci.client.gui.bns.window;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Predicate;

import me.pridenia.mods.cci.client.gui.bns.Workspace;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementList;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementScrollBar;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextField;

import net.minecraft.class_1074;
import net.minecraft.class_5481;

/**
 * Edits a list of strings, one text field a row. "+" adds an empty row, "-" removes the selected
 * rows; both sit above the cancel and done buttons, leaving the bottom left to the caller. Rows the validator refuses are drawn red and keep the list from being saved; saving
 * closes the window and hands the list, whose items hold the text fields, to the save callback.
 * The rows' text is drawn through the given renderer.
 */
public class WindowEditList<W extends Workspace> extends Window<W>
{
    public WindowEditList(W parent, String title, List<String> strings, Predicate<String> validator, Consumer<ElementList<?>> onSave, BiFunction<String, Integer, class_5481> renderer)
    {
        super(parent);
        setView(new ViewEditList(this, title, strings, validator, onSave, renderer));
        disableDockingEntirely();
    }

    public static class ViewEditList extends View<WindowEditList<?>>
    {
        public static final int INVALID_COLOUR = 0xFFFF5555;

        public ElementList<?> list;
        public Predicate<String> validator;
        public BiFunction<String, Integer, class_5481> renderer;

        public ViewEditList(WindowEditList<?> parent, String title, List<String> strings, Predicate<String> validator, Consumer<ElementList<?>> onSave, BiFunction<String, Integer, class_5481> renderer)
        {
            super(parent, title);
            this.validator = validator;
            this.renderer = renderer;

            // The scroll bar and list stop 55 pixels above the view's bottom. Done and cancel fill
            // bottom minus 25 to minus 5, and + and - fill bottom minus 50 to minus 30, so the
            // list ends 5 pixels above the upper row.
            ElementScrollBar<?> sv = new ElementScrollBar<>(this, ElementScrollBar.Orientation.VERTICAL, 0.6F);
            sv.setConstraint(new Constraint(sv).top(this, Constraint.Property.Type.TOP, 3).bottom(this, Constraint.Property.Type.BOTTOM, 55).right(this, Constraint.Property.Type.RIGHT, 3));
            elements.add(sv);

            list = new ElementList<>(this).setScrollVertical(sv);
            // The list spans from 3 pixels in from the left to the scroll bar's left side. The
            // scroll bar is added first so it is laid out before the list reads its position.
            list.setConstraint(new Constraint(list).top(this, Constraint.Property.Type.TOP, 3).bottom(this, Constraint.Property.Type.BOTTOM, 55).left(this, Constraint.Property.Type.LEFT, 3).right(sv, Constraint.Property.Type.LEFT, 0));
            elements.add(list);

            for(String s : strings)
            {
                addRow(s);
            }

            ElementButton<?> save = new ElementButton<>(this, class_1074.method_4662("gui.done"), btn -> {
                if(isValid())
                {
                    getWorkspace().removeWindow(parent);
                    onSave.accept(list);
                }
            });
            save.setSize(60, 20);
            save.setConstraint(new Constraint(save).bottom(this, Constraint.Property.Type.BOTTOM, 5).right(this, Constraint.Property.Type.RIGHT, 5));
            elements.add(save);

            ElementButton<?> cancel = new ElementButton<>(this, class_1074.method_4662("gui.cancel"), btn -> getWorkspace().removeWindow(parent));
            cancel.setSize(60, 20);
            cancel.setConstraint(new Constraint(cancel).bottom(this, Constraint.Property.Type.BOTTOM, 5).right(save, Constraint.Property.Type.LEFT, 5));
            elements.add(cancel);

            ElementButton<?> remove = new ElementButton<>(this, "-", btn -> {
                // Focus inside the list is cleared first so no removed row stays focused, and init
                // then lays out the remaining rows again.
                list.method_25395(null);
                list.items.removeIf(item -> item.selected);
                list.init();
            });
            remove.setSize(20, 20);
            remove.setConstraint(new Constraint(remove).bottom(this, Constraint.Property.Type.BOTTOM, 30).right(this, Constraint.Property.Type.RIGHT, 5));
            elements.add(remove);

            ElementButton<?> add = new ElementButton<>(this, "+", btn -> {
                // The new row is laid out by list.init and scrolled to at the bottom. Focus then
                // goes from the view down through the list and the item to the text field, so
                // typing lands in it straight away.
                ElementList.Item<?> item = addRow("");
                list.init();
                list.setScroll(list.getMaxScroll());
                method_25395(list);
                list.method_25395(item);
                item.method_25395(item.elements.get(0));
            });
            add.setSize(20, 20);
            add.setConstraint(new Constraint(add).bottom(this, Constraint.Property.Type.BOTTOM, 30).right(remove, Constraint.Property.Type.LEFT, 5));
            elements.add(add);
        }

        public ElementList.Item<?> addRow(String s)
        {
            ElementList.Item<String> item = list.addItem(s);
            // The field starts with s as its text and is 16 pixels high. Adding it as the item's
            // only element is what lets the index 0 casts elsewhere hold.
            ElementTextField<?> field = new ElementTextField<>(item).setDefaultText(s).setRenderer(renderer);
            field.setHeight(16);
            item.addElement(field);
            return item;
        }

        public boolean isValid()
        {
            // Stops at the first refused row; a list with no rows counts as valid, so it can be
            // saved empty.
            for(ElementList.Item<?> item : list.items)
            {
                if(!validator.test(((ElementTextField<?>)item.elements.get(0)).getText()))
                {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void tick()
        {
            super.tick();
            for(ElementList.Item<?> item : list.items)
            {
                ElementTextField<?> field = (ElementTextField<?>)item.elements.get(0);
                // The colour is recomputed every tick, so a row turns red, or back, within a tick
                // of its text changing.
                field.textColour = validator.test(field.getText()) ? 0xFFE0E0E0 : INVALID_COLOUR;
            }
        }
    }
}
