/*
 * Shows a collapsible tree of a WorkspaceConfigs' event configurations, constants, libraries and
 * game event config, and drives the contents window from it. ItemCollapsible wraps each object
 * together with the map, field or array slot that holds it, reads and writes that slot, and finds
 * children through maps, arrays and reflection over public saved fields. ViewNavigation flattens
 * the tree into list items by walking only expanded paths, and rebuilds every item on each
 * repopulateList. Clicks go through method_25402, which either toggles the clicked node's
 * expansion or calls select; select expands what is needed, rebuilds the list and hands the new
 * item to WindowContents.
 */
package me.pridenia.mods.cci.client.gui.cci.window;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementList;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementScrollBar;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextWrapper;
import me.pridenia.mods.cci.client.gui.cci.WorkspaceConfigs;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Constants;
import me.pridenia.mods.cci.common.config.EventConfiguration;

/**
 * The tree of the workspace's configurations, constants and libraries. Selecting a node shows its
 * fields in the contents window; clicking the selected node again expands or collapses it.
 */
public class WindowNavigation extends Window<WorkspaceConfigs>
{
    /**
     * Hides Window.currentView with the navigation's own type, so callers reach its members
     * without a cast. Both fields hold the same view.
     */
    public ViewNavigation currentView;

    public WindowNavigation(WorkspaceConfigs parent)
    {
        super(parent);
        setView(currentView = new ViewNavigation(this));
        size(180, 200);
    }

    public static class ViewNavigation extends View<WindowNavigation>
    {
        public ElementList<?> list;
        /**
         * Paths of the expanded nodes. Nodes are rebuilt from the edited objects on every
         * repopulateList, so expansion and selection are kept by path.
         */
        public HashSet<String> expanded = new HashSet<>();
        /**
         * Path of the selected node, or null before anything is selected; addNode matches each
         * rebuilt node's path against it.
         */
        public String selectedPath;
        /**
         * Set by the first init, so later inits leave the built items alone.
         */
        public boolean hasInit;

        public ViewNavigation(WindowNavigation parent)
        {
            super(parent, "cci.gui.navigation.title");

            // One padding value is used for every edge, so the list and the scroll bar share the
            // same 3-pixel inset from the view.
            int padding = 3;

            // The scroll bar is made first because the list is constrained to its left edge and
            // bound to it through setScrollVertical.
            ElementScrollBar<?> sv = new ElementScrollBar<>(this, ElementScrollBar.Orientation.VERTICAL, 0.6F);
            sv.setConstraint(new Constraint(sv).top(this, Constraint.Property.Type.TOP, padding).bottom(this, Constraint.Property.Type.BOTTOM, padding).right(this, Constraint.Property.Type.RIGHT, padding));
            elements.add(sv);

            list = new ElementList<>(this).setScrollVertical(sv);
            // The list spans from the left inset to the scroll bar's left edge, with no gap
            // between them.
            list.setConstraint(new Constraint(list).top(this, Constraint.Property.Type.TOP, padding).bottom(this, Constraint.Property.Type.BOTTOM, padding).left(this, Constraint.Property.Type.LEFT, padding).right(sv, Constraint.Property.Type.LEFT, 0));
            elements.add(list);
        }

        @Override
        public void init()
        {
            super.init();
            // The tree is built on the first init only; later ones keep the items and selection.
            if(!hasInit)
            {
                hasInit = true;
                repopulateList();
            }
        }

        public WorkspaceConfigs getConfigs()
        {
            // The window's parent is the workspace passed to the WindowNavigation constructor.
            return ((WindowNavigation)parentFragment).parent;
        }

        /**
         * One root a configuration type, then the profile's constants, each library and, where
         * the game hooks are loaded, the game event config.
         */
        public ArrayList<ItemCollapsible> getRoots()
        {
            WorkspaceConfigs configs = getConfigs();
            ArrayList<ItemCollapsible> roots = new ArrayList<>();
            for(String key : configs.eventConfigurations.keySet())
            {
                // "constants" and "minecraft" only tell the toolbar's save to write the constants
                // and game hooks, which have roots of their own.
                if(!key.equals("constants") && !key.equals("minecraft"))
                {
                    // Paths are prefixed by kind, so a configuration and a library with the same
                    // key get different paths, config/a and lib/a, and expand separately.
                    roots.add(new ItemCollapsible(null, key, configs.eventConfigurations, "config/" + key, -1));
                }
            }
            // Exactly one constants root is always added, even when there are no configurations or
            // libraries.
            roots.add(new ItemCollapsible(null, configs.constants.constants, configs.constants, "constants", -1));
            for(String key : configs.libraries.keySet())
            {
                roots.add(new ItemCollapsible(null, key, configs.libraries, "lib/" + key, -1));
            }
            if(configs.gameEventConfig != null)
            {
                roots.add(new ItemCollapsible(null, configs.gameEventConfig.config, configs.gameEventConfig, "minecraft", -1));
            }
            return roots;
        }

        /**
         * Rebuilds the items from the edited objects, keeping expansion and selection.
         */
        public void repopulateList()
        {
            list.method_25395(null);
            // Every item is discarded here; selection and expansion survive only through
            // selectedPath and expanded.
            list.items.clear();

            for(ItemCollapsible root : getRoots())
            {
                addNode(root);
            }

            // init is called once, after the whole tree has been added.
            list.init();
        }

        /**
         * Adds one item for the node and then, depth first, its children right after it, so the
         * flat list reads in tree order.
         */
        private void addNode(ItemCollapsible coll)
        {
            ArrayList<ItemCollapsible> children = coll.getChildren();
            // A path stays in expanded even after its node loses all its children; the node then
            // shows as a leaf until children return.
            boolean open = expanded.contains(coll.path) && !children.isEmpty();

            // Each level is indented by 6 pixels; "+" marks a closed node, "-" an open one.
            ElementList.Item<ItemCollapsible> item = list.addItem(coll);
            ElementTextWrapper<?> wrapper = new ElementTextWrapper<>(item).setText((children.isEmpty() ? "  " : open ? "- " : "+ ") + WorkspaceConfigs.getName(coll, coll.getNamedObject()));
            // For example, a node at depth 2 starts at the item's border plus 12 pixels; the text
            // is anchored top, left and right so it wraps inside the item.
            wrapper.setConstraint(new Constraint(wrapper).left(item, Constraint.Property.Type.LEFT, item.getBorderSize() + coll.depth * 6).right(item, Constraint.Property.Type.RIGHT, item.getBorderSize()).top(item, Constraint.Property.Type.TOP, item.getBorderSize()));
            item.addElement(wrapper);
            // Selection is restored by path, so the same node stays selected after a rebuild even
            // though the item and node objects are new.
            item.selected = coll.path.equals(selectedPath);

            if(open)
            {
                for(ItemCollapsible child : children)
                {
                    addNode(child);
                }
            }
        }

        /**
         * Returns the first item flagged selected, or null; after a rebuild that is the item whose
         * path equals selectedPath.
         */
        public ElementList.Item<ItemCollapsible> getSelectedItem()
        {
            for(ElementList.Item<?> item : list.items)
            {
                if(item.selected)
                {
                    return (ElementList.Item<ItemCollapsible>)item;
                }
            }
            return null;
        }

        @Override
        public boolean method_25402(double mouseX, double mouseY, int button)
        {
            // The parent handler runs first, so getSelectedItem below sees whatever selection this
            // click made.
            boolean handled = super.method_25402(mouseX, mouseY, button);

            ElementList.Item<ItemCollapsible> item = getSelectedItem();
            // Only left-button clicks that method_25405 of the selected item accepts for this
            // position count; other clicks leave the tree and the contents as they are.
            if(button == 0 && item != null && item.method_25405(mouseX, mouseY))
            {
                ItemCollapsible coll = item.getObject();
                // A click on the node that was already selected toggles its expansion instead of
                // selecting it again.
                if(coll.path.equals(selectedPath))
                {
                    // HashSet.remove returns false when the path was absent, so an open node is
                    // collapsed by the remove and a closed one is opened by the add.
                    if(!expanded.remove(coll.path))
                    {
                        expanded.add(coll.path);
                    }
                    repopulateList();
                }
                else
                {
                    // A newly selected node goes through select, which rebuilds the list and
                    // updates the contents window.
                    select(coll);
                }
            }
            return handled;
        }

        /**
         * Selects the node and shows it in the contents window. Selecting a configuration expands
         * it and every node below it that has at most guiListExpand children.
         */
        public void select(ItemCollapsible coll)
        {
            selectedPath = coll.path;
            Object value = coll.getValue();
            if(value instanceof EventConfiguration || value instanceof EventConfiguration.Configuration)
            {
                // The configuration itself is opened however many children it has; expandSmall
                // only limits the nodes below it.
                expanded.add(coll.path);
                expandSmall(coll, ContentCreatorIntegration.configClient.guiListExpand.get());
            }
            // The parents of a node opened from the contents window must be open to show it.
            for(ItemCollapsible p = coll.parent; p != null; p = p.parent)
            {
                expanded.add(p.path);
            }
            // Rebuilt after all expansion changes, so the new items reflect them and the matching
            // item carries selected.
            repopulateList();

            ElementList.Item<ItemCollapsible> item = getSelectedItem();
            // Null when no rebuilt item matches selectedPath; the contents window is then left as
            // it was.
            if(item != null)
            {
                WindowContents contents = getConfigs().getByWindowType(WindowContents.class);
                contents.currentView.list.method_25395(null);
                contents.currentView.selected(item);
            }
        }

        /**
         * Recurses only into the children it expands. With max 3, a child with 2 children is
         * opened and its own children are checked; a child with 5 stays closed and nothing below
         * it is visited; a leaf is skipped.
         */
        private void expandSmall(ItemCollapsible coll, int max)
        {
            for(ItemCollapsible child : coll.getChildren())
            {
                int size = child.getChildren().size();
                if(size > 0 && size <= max)
                {
                    expanded.add(child.path);
                    expandSmall(child, max);
                }
            }
        }

        /**
         * A node of the tree. heldObject is a map key when parentObject is a Map, a Field of
         * parentObject, an array element when parentObject is an array, or the root object itself.
         */
        public static class ItemCollapsible
        {
            /**
             * Null for roots; used for depth, for opening ancestors in select and for writing a
             * shortened array in remove.
             */
            public final ItemCollapsible parent;
            public final Object heldObject;
            public final Object parentObject;
            /**
             * The root's path plus one segment per level (array index, map key or field name); it
             * is the identity kept across rebuilds.
             */
            public final String path;
            /**
             * 0 for roots and one more per level; it drives the indentation in addNode.
             */
            public final int depth;
            /**
             * Position in the parent array, or -1.
             */
            public final int index;

            public ItemCollapsible(ItemCollapsible parent, Object heldObject, Object parentObject, String path, int index)
            {
                this.parent = parent;
                this.heldObject = heldObject;
                this.parentObject = parentObject;
                this.path = path;
                this.depth = parent == null ? 0 : parent.depth + 1;
                this.index = index;
            }

            /**
             * The object this node stands for. A library's holder stands for its constants.
             */
            public Object getValue()
            {
                // By default the held object itself, which covers array elements and roots that
                // are not held in a map.
                Object value = heldObject;
                // The map case is tested first, so a map child's value is looked up by key even if
                // that key is a Field.
                if(parentObject instanceof Map)
                {
                    value = ((Map<?, ?>)parentObject).get(heldObject);
                }
                else if(heldObject instanceof Field)
                {
                    try
                    {
                        value = ((Field)heldObject).get(parentObject);
                    }
                    catch(IllegalAccessException e)
                    {
                        // A field that can't be read gives null, so the node shows no children.
                        value = null;
                    }
                }
                // Unwrapping here makes a library's holder list and count children as its
                // constants object.
                if(value instanceof Constants.ConstantsHolder)
                {
                    value = ((Constants.ConstantsHolder)value).constants;
                }
                return value;
            }

            /**
             * What WorkspaceConfigs.getName names this node by: the entry of a map child, else the
             * held object.
             */
            public Object getNamedObject()
            {
                if(parentObject instanceof Map)
                {
                    // A detached entry pairing the key with its current value.
                    return new AbstractMap.SimpleEntry<>(heldObject, ((Map<?, ?>)parentObject).get(heldObject));
                }
                return heldObject;
            }

            /**
             * Writes through the same slot getValue reads: the map entry, the field, or the array
             * slot at index. A node with none of these slots, or a field that refuses access, is
             * left unchanged.
             */
            public void setValue(Object value)
            {
                if(parentObject instanceof Map)
                {
                    ((Map<Object, Object>)parentObject).put(heldObject, value);
                }
                else if(heldObject instanceof Field)
                {
                    try
                    {
                        ((Field)heldObject).set(parentObject, value);
                    }
                    catch(IllegalAccessException ignored){}
                }
                else if(parentObject instanceof Object[])
                {
                    ((Object[])parentObject)[index] = value;
                }
            }

            /**
             * Takes this node out of the map or array that holds it. An array is replaced by a
             * shorter copy, set where the parent node's value lives.
             */
            public void remove()
            {
                if(parentObject instanceof Map)
                {
                    ((Map<?, ?>)parentObject).remove(heldObject);
                }
                else if(parentObject instanceof Object[] && parent != null)
                {
                    Object[] array = (Object[])parentObject;
                    // For length 4 and index 1, element 0 and elements 2 and 3 are copied into a
                    // length-3 array of the same component type, so it can still be stored in a
                    // typed field.
                    Object[] newArray = (Object[])Array.newInstance(array.getClass().getComponentType(), array.length - 1);
                    System.arraycopy(array, 0, newArray, 0, index);
                    System.arraycopy(array, index + 1, newArray, index, array.length - index - 1);
                    // The array can't shrink in place, so the parent node writes the new array
                    // into its own slot; an array node with no parent is not removed.
                    parent.setValue(newArray);
                }
            }

            /**
             * Array elements, map entries, or the fields of an object that hold something other
             * than a plain value. Fields that hold null are left out.
             */
            public ArrayList<ItemCollapsible> getChildren()
            {
                ArrayList<ItemCollapsible> children = new ArrayList<>();
                // Works on getValue, so holders are unwrapped and map values looked up before
                // children are listed.
                Object value = getValue();
                if(value instanceof Object[])
                {
                    Object[] array = (Object[])value;
                    for(int i = 0; i < array.length; i++)
                    {
                        // Array children keep their index, which setValue and remove use to
                        // address the slot.
                        children.add(new ItemCollapsible(this, array[i], array, path + "/" + i, i));
                    }
                }
                else if(value instanceof Map)
                {
                    for(Object key : ((Map<?, ?>)value).keySet())
                    {
                        // Map keys become path segments through string concatenation.
                        children.add(new ItemCollapsible(this, key, value, path + "/" + key, -1));
                    }
                }
                else if(value != null && !isPlain(value.getClass()))
                {
                    for(Field field : getFields(value.getClass()))
                    {
                        try
                        {
                            // Plain fields are edited in the contents window instead; a field
                            // whose read fails is skipped by the catch below.
                            if(!isPlain(field.getType()) && field.get(value) != null)
                            {
                                children.add(new ItemCollapsible(this, field, value, path + "/" + field.getName(), -1));
                            }
                        }
                        catch(IllegalAccessException ignored){}
                    }
                }
                return children;
            }
        }

        /**
         * Strings, numbers, booleans and characters are edited in place rather than opened as
         * nodes.
         */
        public static boolean isPlain(Class<?> clz)
        {
            // Enums and primitive types also count as plain.
            return clz.isPrimitive() || clz == String.class || Number.class.isAssignableFrom(clz) || clz == Boolean.class || clz == Character.class || clz.isEnum();
        }

        /**
         * The public instance fields that are saved, those of superclasses first.
         */
        public static ArrayList<Field> getFields(Class<?> clz)
        {
            ArrayList<Field> fields = new ArrayList<>();
            // Recursion stops below Object; a class with no superclass, such as a primitive or an
            // interface, lists only its own fields.
            if(clz.getSuperclass() != null && clz.getSuperclass() != Object.class)
            {
                fields.addAll(getFields(clz.getSuperclass()));
            }
            for(Field field : clz.getDeclaredFields())
            {
                int mod = field.getModifiers();
                // Non-public, static and transient fields are all left out.
                if(Modifier.isPublic(mod) && !Modifier.isStatic(mod) && !Modifier.isTransient(mod))
                {
                    fields.add(field);
                }
            }
            return fields;
        }
    }
}
