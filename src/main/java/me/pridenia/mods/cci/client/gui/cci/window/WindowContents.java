/*
 * Builds a window whose view lists the contents of a navigation node and edits them through
 * reflection. selected receives a navigation item and rebuilds the rows, as field holders for a
 * plain object or as navigation children for an array or map. Clicks on an already selected row go
 * to edit, right-click releases go to remove, and the Add button goes to add. Each change writes
 * the value, then refresh rebuilds the navigation and this list so names and rows follow it.
 * Values that need input are made through popups whose callbacks finish the change later.
 */
package me.pridenia.mods.cci.client.gui.cci.window;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.WindowPopup;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementList;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementScrollBar;
import me.pridenia.mods.cci.client.gui.cci.WorkspaceConfigs;
import me.pridenia.mods.cci.client.gui.cci.window.WindowNavigation.ViewNavigation;
import me.pridenia.mods.cci.client.gui.cci.window.WindowNavigation.ViewNavigation.ItemCollapsible;
import me.pridenia.mods.cci.client.gui.cci.window.popup.WindowAddComponent;
import me.pridenia.mods.cci.client.gui.cci.window.popup.WindowEditNumber;
import me.pridenia.mods.cci.client.gui.cci.window.popup.WindowEditString;

import net.minecraft.class_1074;

/**
 * The fields of the node selected in the navigation, or the elements of an array or map node.
 * Clicking the selected item again edits it: text and numbers in a popup, booleans toggle, and
 * anything else opens in the navigation. A right-click release removes what an item holds.
 */
public class WindowContents extends Window<WorkspaceConfigs>
{
    /**
     * Hides Window.currentView with the contents' own type, so callers reach its members without
     * a cast. Both fields hold the same view.
     */
    public ViewContents currentView;

    public WindowContents(WorkspaceConfigs parent)
    {
        super(parent);
        // Fills this field and the inherited view through setView in one step.
        setView(currentView = new ViewContents(this));
        size(300, 200);
    }

    public static class ViewContents extends View<WindowContents>
    {
        public ElementList<?> list;
        /**
         * The navigation item whose node is shown, or null before the first selection.
         */
        public ElementList.Item<ItemCollapsible> item;

        public ViewContents(WindowContents parent)
        {
            super(parent, "cci.gui.contents.title");

            int padding = 3;

            // The scroll bar hugs the right edge and the list fills the space to its left. Both
            // end 30 pixels above the bottom, leaving a strip for the Add button 5 pixels above
            // the bottom edge.
            ElementScrollBar<?> sv = new ElementScrollBar<>(this, ElementScrollBar.Orientation.VERTICAL, 0.6F);
            sv.setConstraint(new Constraint(sv).top(this, Constraint.Property.Type.TOP, padding).bottom(this, Constraint.Property.Type.BOTTOM, 30).right(this, Constraint.Property.Type.RIGHT, padding));
            elements.add(sv);

            // setScrollVertical links bar and list, so the wheel over either one scrolls the list.
            list = new ElementList<>(this).setScrollVertical(sv);
            list.setTooltip(class_1074.method_4662("cci.gui.contents.tooltip"));
            list.setConstraint(new Constraint(list).top(this, Constraint.Property.Type.TOP, padding).bottom(this, Constraint.Property.Type.BOTTOM, 30).left(this, Constraint.Property.Type.LEFT, padding).right(sv, Constraint.Property.Type.LEFT, 0));
            elements.add(list);

            ElementButton<?> add = new ElementButton<>(this, "cci.gui.contents.add", btn -> add());
            add.setSize(60, 20).setTooltip(class_1074.method_4662("cci.gui.contents.addTooltip"));
            add.setConstraint(new Constraint(add).bottom(this, Constraint.Property.Type.BOTTOM, 5).left(this, Constraint.Property.Type.LEFT, padding));
            elements.add(add);
        }

        public WorkspaceConfigs getConfigs()
        {
            // The view's parent fragment is this window, whose parent is the config workspace.
            return ((WindowContents)parentFragment).parent;
        }

        public ViewNavigation getNavigation()
        {
            // Finds the navigation window by its type to reach its view.
            return getConfigs().getByWindowType(WindowNavigation.class).currentView;
        }

        /**
         * Shows the node of a navigation item. Showing the same node again keeps the selected row.
         */
        public void selected(ElementList.Item<ItemCollapsible> item)
        {
            int selectedIndex = -1;
            // The same path means the same node is shown again, as after a refresh, so the index
            // of its first selected row is kept.
            if(this.item != null && this.item.getObject().path.equals(item.getObject().path))
            {
                for(int i = 0; i < list.items.size(); i++)
                {
                    if(list.items.get(i).selected)
                    {
                        selectedIndex = i;
                        break;
                    }
                }
            }

            this.item = item;
            // Focus is cleared before the rows go, so the list does not keep focus on a row that
            // no longer exists.
            list.method_25395(null);
            list.items.clear();

            ItemCollapsible coll = item.getObject();
            Object value = coll.getValue();
            // Arrays and maps list their children as navigation items, and objects list their
            // fields as FieldHolders. A null value or a plain type leaves the list empty.
            if(value instanceof Object[] || value instanceof Map)
            {
                for(ItemCollapsible child : coll.getChildren())
                {
                    addItem(child).addTextWrapper(WorkspaceConfigs.getName(child, child.getNamedObject()));
                }
            }
            else if(value != null && !ViewNavigation.isPlain(value.getClass()))
            {
                for(Field field : ViewNavigation.getFields(value.getClass()))
                {
                    FieldHolder fh = new FieldHolder(field, value);
                    addItem(fh).addTextWrapper(WorkspaceConfigs.getName(coll, fh));
                }
            }

            // The index is re-applied only if the rebuilt list still reaches it; after a removal
            // it lands on the row that moved up. lastClicked is not among the new rows, so the
            // next Shift click selects a single row.
            if(selectedIndex >= 0 && selectedIndex < list.items.size())
            {
                list.items.get(selectedIndex).selected = true;
            }

            // Lays out the new rows and measures them for the scroll bar.
            list.init();
        }

        /**
         * Adds an item whose right-click release removes what it holds.
         */
        private <T> ElementList.Item<T> addItem(T object)
        {
            // An anonymous subclass, added straight to items instead of through
            // ElementList.addItem, so each row carries the right-click handling.
            ElementList.Item<T> item = new ElementList.Item<T>(list, object)
            {
                @Override
                public boolean method_25406(double mouseX, double mouseY, int button)
                {
                    // Button 1 is the right button; the holder is removed on release.
                    if(button == 1)
                    {
                        remove(getObject());
                        return true;
                    }
                    return super.method_25406(mouseX, mouseY, button);
                }
            };
            list.items.add(item);
            return item;
        }

        public ElementList.Item<?> getSelectedItem()
        {
            // Returns the first selected row, which is the topmost when Ctrl or Shift selected
            // several, or null.
            for(ElementList.Item<?> item : list.items)
            {
                if(item.selected)
                {
                    return item;
                }
            }
            return null;
        }

        @Override
        public boolean method_25402(double mouseX, double mouseY, int button)
        {
            // The selection is compared before and after the list's own handling, to tell a first
            // click from a click on the row already selected.
            ElementList.Item<?> before = getSelectedItem();
            boolean handled = super.method_25402(mouseX, mouseY, button);
            ElementList.Item<?> after = getSelectedItem();
            // A click on the item that was already selected edits it.
            if(button == 0 && after != null && after == before && after.method_25405(mouseX, mouseY))
            {
                // The mouse test stops a Ctrl click on another row from editing the top selected
                // row, which stays first and unchanged.
                edit(after.getObject());
            }
            return handled;
        }

        /**
         * Rebuilds the navigation, whose names follow the edited values, then this list.
         */
        public void refresh()
        {
            getNavigation().repopulateList();
            getConfigs().refreshContentsWindow();
        }

        /**
         * A field is set to null (a primitive one is left as it is); an array element or map
         * entry is taken out.
         */
        public void remove(Object held)
        {
            if(held instanceof FieldHolder)
            {
                FieldHolder fh = (FieldHolder)held;
                // A primitive field cannot hold null, so a right-click does nothing for it and
                // nothing is rebuilt.
                if(fh.field.getType().isPrimitive())
                {
                    return;
                }
                try
                {
                    // Access errors are ignored, but the lists are still rebuilt below.
                    fh.field.set(fh.object, null);
                }
                catch(IllegalAccessException ignored){}
            }
            else if(held instanceof ItemCollapsible)
            {
                ((ItemCollapsible)held).remove();
            }
            refresh();
        }

        public void edit(Object held)
        {
            WorkspaceConfigs configs = getConfigs();
            if(held instanceof FieldHolder)
            {
                FieldHolder fh = (FieldHolder)held;
                // The declared type chooses the editor, so a null String or Boolean field still
                // gets its usual editor.
                Class<?> type = fh.field.getType();
                Object value;
                try
                {
                    value = fh.field.get(fh.object);
                }
                catch(IllegalAccessException e)
                {
                    return;
                }

                if(type == String.class)
                {
                    // An unset string starts the popup empty; the popup's result is written back
                    // and the lists are rebuilt.
                    configs.openWindowInCenter(new WindowEditString(configs, value == null ? "" : (String)value, s -> {
                        set(fh, s);
                        refresh();
                    }), 0.8D, 100D, true);
                }
                else if(type == Double.class || type == Integer.class || type == int.class)
                {
                    // The number popup receives the navigation item and the field holder rather
                    // than a callback.
                    configs.openWindowInCenter(new WindowEditNumber(configs, item, fh), 0.5D, 100D, true);
                }
                else if(type == Boolean.class || type == boolean.class)
                {
                    set(fh, !(value != null && (Boolean)value));
                    // The set above flips the value, with null counting as false, so an unset
                    // Boolean becomes true.
                    refresh();
                }
                else if(value != null)
                {
                    // Any other set value opens as a new navigation node whose path extends the
                    // shown node's path with "/" and the field name.
                    open(new ItemCollapsible(item.getObject(), fh.field, fh.object, item.getObject().path + "/" + fh.field.getName(), -1));
                }
                else
                {
                    // An unset object field is filled with a new value first. The node opens only
                    // once create hands that value over, which may be after a popup.
                    create(type, o -> {
                        set(fh, o);
                        open(new ItemCollapsible(item.getObject(), fh.field, fh.object, item.getObject().path + "/" + fh.field.getName(), -1));
                    });
                }
            }
            else if(held instanceof ItemCollapsible)
            {
                ItemCollapsible child = (ItemCollapsible)held;
                Object value = child.getValue();
                // Children of arrays and maps are edited only when they are text, booleans or
                // non-plain objects; other values, such as numbers, are left unchanged here.
                if(value instanceof String)
                {
                    configs.openWindowInCenter(new WindowEditString(configs, (String)value, s -> {
                        child.setValue(s);
                        refresh();
                    }), 0.8D, 100D, true);
                }
                else if(value instanceof Boolean)
                {
                    child.setValue(!(Boolean)value);
                    refresh();
                }
                else if(value != null && !ViewNavigation.isPlain(value.getClass()))
                {
                    open(child);
                }
            }
        }

        private void set(FieldHolder fh, Object value)
        {
            try
            {
                // Access errors are ignored, leaving the field as it was.
                fh.field.set(fh.object, value);
            }
            catch(IllegalAccessException ignored){}
        }

        /**
         * Selects the node in the navigation, which shows it here.
         */
        public void open(ItemCollapsible coll)
        {
            getNavigation().select(coll);
        }

        /**
         * Adds an element to the array or map shown. A map asks for the key first.
         */
        public void add()
        {
            // With nothing shown yet, value is null and the cannotAdd popup appears.
            ItemCollapsible coll = item == null ? null : item.getObject();
            Object value = coll == null ? null : coll.getValue();
            if(value instanceof Object[])
            {
                create(value.getClass().getComponentType(), o -> {
                    // Reads the array again when the value arrives, since create may finish later
                    // through a popup. The copy keeps the array's runtime element type and has the
                    // new element last.
                    Object[] array = (Object[])coll.getValue();
                    Object[] newArray = (Object[])Array.newInstance(array.getClass().getComponentType(), array.length + 1);
                    System.arraycopy(array, 0, newArray, 0, array.length);
                    newArray[array.length] = o;
                    coll.setValue(newArray);
                    refresh();
                });
            }
            else if(value instanceof Map && coll.heldObject instanceof Field && ((Field)coll.heldObject).getGenericType() instanceof ParameterizedType)
            {
                // Argument 1 of a Map<K, V> field's generic type is V. A map not held by a field
                // with a parameterized type fails the check above and gets the cannotAdd popup.
                Type valueType = ((ParameterizedType)((Field)coll.heldObject).getGenericType()).getActualTypeArguments()[1];
                // A value type that is not a plain class, such as List<String>, adds nothing.
                if(valueType instanceof Class)
                {
                    // The key is asked for as text and stored as a String. Only then is a value of
                    // the map's value type made and put under it, replacing any entry with that
                    // key.
                    getConfigs().openWindowInCenter(new WindowEditString(getConfigs(), "", key -> create((Class<?>)valueType, o -> {
                        ((Map<Object, Object>)value).put(key, o);
                        refresh();
                    })), 0.8D, 100D, true);
                }
            }
            else
            {
                // Any other node, including an object with fields, cannot take new elements.
                WindowPopup.popup(getConfigs(), 0.3D, 110D, w -> {}, class_1074.method_4662("cci.gui.contents.cannotAdd"));
            }
        }

        /**
         * Makes a new value of a type: text from a popup, a condition or outcome picked from the
         * list of their types, an empty array or map, or a new object.
         */
        public void create(Class<?> type, Consumer<Object> then)
        {
            try
            {
                // The checks run in this order on purpose. Interfaces are abstract too, so the Map
                // test must come before the abstract one, or a Map field would open the type
                // picker.
                if(type == String.class)
                {
                    getConfigs().openWindowInCenter(new WindowEditString(getConfigs(), "", then::accept), 0.8D, 100D, true);
                }
                else if(type.isArray())
                {
                    // Example: a String[] type gives a new String[0].
                    then.accept(Array.newInstance(type.getComponentType(), 0));
                }
                else if(Map.class.isAssignableFrom(type) && type.isInterface())
                {
                    // A TreeMap keeps the keys sorted.
                    then.accept(new TreeMap<>());
                }
                else if(Modifier.isAbstract(type.getModifiers()))
                {
                    // The picked class is built with its no-argument constructor; if that fails,
                    // then is never called.
                    getConfigs().openWindowInCenter(new WindowAddComponent(getConfigs(), type, clz -> {
                        try
                        {
                            then.accept(clz.getDeclaredConstructor().newInstance());
                        }
                        catch(ReflectiveOperationException ignored){}
                    }), 0.6D, 0.8D, true);
                }
                else
                {
                    // A concrete type needs a no-argument constructor; a reflective failure is
                    // swallowed and then is not called.
                    then.accept(type.getDeclaredConstructor().newInstance());
                }
            }
            catch(ReflectiveOperationException ignored){}
        }

        /**
         * A field of an object shown in the contents list.
         */
        public static class FieldHolder
        {
            /**
             * The field and the instance it is read from and written to, paired so reflective get
             * and set act on the right object.
             */
            public final Field field;
            public final Object object;

            public FieldHolder(Field field, Object object)
            {
                this.field = field;
                this.object = object;
            }
        }
    }
}
