/*
 * Provides the configuration editor workspace. The constructor takes deep copies of the event
 * configurations, the constants, every library and, outside Fabric, the game event config, so
 * edits made here change only these copies. hasConfigChanges compares the copies with the live
 * EventHandler and EventConfiguration data as JSON text. A toolbar is docked at construction, and
 * the first method_25426 call adds a navigation window and a contents window. Cut, copy and paste
 * share the clipboard and clipboardString fields with method_25393, which re-parses the clipboard
 * text whenever it changes. setScreenAndScale records the screen to return to and the value that
 * method_25432 puts back into field_1868.
 */
package me.pridenia.mods.cci.client.gui.cci;

import com.terraformersmc.modmenu.gui.ModsScreen;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import me.pridenia.mods.cci.api.socket.SocketProvider;
import me.pridenia.mods.cci.client.event.Toast;
import me.pridenia.mods.cci.client.gui.bns.Workspace;
import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.WindowConfirmation;
import me.pridenia.mods.cci.client.gui.bns.window.WindowEditList;
import me.pridenia.mods.cci.client.gui.bns.window.WindowPopup;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.Element;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementList;
import me.pridenia.mods.cci.client.gui.cci.window.WindowContents;
import me.pridenia.mods.cci.client.gui.cci.window.WindowNavigation;
import me.pridenia.mods.cci.client.gui.cci.window.WindowToolbar;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Constants;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.config.condition.Condition;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.module.mc.config.GameEventConfig;
import me.pridenia.mods.cci.common.module.mc.config.reflect.ObjectAccessor;
import me.pridenia.mods.cci.common.module.mc.config.reflect.ParamInjector;
import me.pridenia.mods.cci.common.thread.SocketHandler;

import net.minecraft.class_1074;
import net.minecraft.class_124;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_437;

/**
 * Implements IRescaled so that another workspace opened with this one as its lastScreen can read
 * and replace oriScale, the same way setScreenAndScale does with its own lastScreen.
 */
public class WorkspaceConfigs extends Workspace implements IRescaled
{
    /**
     * The field_1868 value to write back when this screen is removed. setScreenAndScale takes it
     * from an IRescaled previous screen, or else from the current setting.
     */
    public int oriScale;

    /**
     * Deep copy of the event configurations being edited. The TreeMap keeps keys sorted, and
     * hasConfigChanges compares it with EventConfiguration.eventConfigurations.
     */
    public TreeMap<String, EventConfiguration> eventConfigurations;

    /**
     * Editable copy of EventHandler.constants in a holder. hasConfigChanges compares the holder's
     * constants field with the live constants.
     */
    public Constants.ConstantsHolder constants;

    /**
     * One copy per EventHandler library, keyed and sorted by library name. A key added or dropped
     * here shows up in hasConfigChanges as a key miss or a size mismatch.
     */
    public TreeMap<String, Constants.ConstantsHolder> libraries;

    /**
     * Only built when isFabricEnv() is false and left null otherwise, so readers must test the
     * environment first, as hasConfigChanges does.
     */
    public GameEventConfig.ConfigHolder gameEventConfig;

    //content windows
    public WindowToolbar windowToolbar;
    /**
     * Built lazily in method_25426 together with windowContents. While it is null, the two windows
     * have not been docked yet.
     */
    public WindowNavigation windowNav;
    public WindowContents windowContents;

    //Used to determine what you're copy pasting
    public String clipboardString;
    /**
     * Holds either the parsed form of clipboardString (Condition, Outcome or Event), the raw
     * String, or a copy taken by copySelectedObject. pasteCopiedObject chooses its action by the
     * runtime type of this object.
     */
    public Object clipboard;

    public WorkspaceConfigs()
    {
        super(null, new class_2588("cci.gui.title.configs"), ContentCreatorIntegration.configClient.guiMinecraftStyle.get());

        // getCopyOfConfigurations supplies the map to edit. The other live data is copied below by
        // serializing it to JSON with GSON and reading it back.
        eventConfigurations = EventConfiguration.getCopyOfConfigurations();
        // The toJson/fromJson round trip builds a new Constants object, so edits to this holder do
        // not change EventHandler.constants.
        constants = new Constants.ConstantsHolder(EventConfiguration.GSON.fromJson(EventConfiguration.GSON.toJson(EventHandler.constants), Constants.class));

        libraries = new TreeMap<>();

        // Each library gets its own round-trip copy. For example, two libraries in EventHandler
        // give two independent holders here, sorted by name.
        for(Map.Entry<String, Constants> entry : EventHandler.libraries.entrySet())
        {
            libraries.put(entry.getKey(), new Constants.ConstantsHolder(EventConfiguration.GSON.fromJson(EventConfiguration.GSON.toJson(entry.getValue()), Constants.class)));
        }

        if(!ContentCreatorIntegration.isFabricEnv())
        {
            gameEventConfig = new GameEventConfig.ConfigHolder(EventConfiguration.GSON.fromJson(EventConfiguration.GSON.toJson(EventHandler.gameEventConfig), GameEventConfig.class));
        }

        // The toolbar exists from construction on, so key handling and setToolbarClipboardMessage
        // can use windowToolbar before the other two windows are built.
        addToDock(windowToolbar = new WindowToolbar(this), Constraint.Property.Type.TOP);
        getDock().disableDock(Constraint.Property.Type.TOP);
    }

    /**
     * Records the screen to return to and applies the editor scale. It returns this so the call
     * can be chained after the constructor.
     */
    public WorkspaceConfigs setScreenAndScale(class_310 mc, class_437 lastScreen)
    {
        this.setMinecraftStyle(ContentCreatorIntegration.configClient.guiMinecraftStyle.get());

        this.lastScreen = lastScreen;
        // When the previous screen also tracks an original value, this screen inherits that value
        // and the previous screen is given the current setting instead. This way each screen
        // restores what was active when it was opened. method_25432 shows a worked example.
        if(lastScreen instanceof IRescaled)
        {
            oriScale = ((IRescaled)lastScreen).getOriScale();
            ((IRescaled)lastScreen).setOriScale(mc.field_1690.field_1868);
        }
        else
        {
            oriScale = mc.field_1690.field_1868;
        }

        // A negative editorGuiScale leaves field_1868 alone. When the previous screen is a
        // ModsScreen, the write is put off to method_25426.
        if(ContentCreatorIntegration.configClient.editorGuiScale.get() >= 0 && !(lastScreen instanceof ModsScreen))
        {
            mc.field_1690.field_1868 = ContentCreatorIntegration.configClient.editorGuiScale.get();
            mc.method_15993();
        }

        return this;
    }

    @Override
    protected void method_25426()
    {
        // Applies the write deferred from setScreenAndScale for a ModsScreen. It runs on every
        // call of this method, not only the first.
        if(lastScreen instanceof ModsScreen && ContentCreatorIntegration.configClient.editorGuiScale.get() >= 0)
        {
            field_22787.field_1690.field_1868 = ContentCreatorIntegration.configClient.editorGuiScale.get();
            field_22787.method_15993();
        }

        // windowNav doubles as the first-call flag, so later calls reuse the existing windows
        // instead of docking them again.
        if(windowNav == null)
        {
            windowNav = new WindowNavigation(this);
            addToDock(windowNav, Constraint.Property.Type.LEFT);
            windowContents = new WindowContents(this);
            addToDock(windowContents, Constraint.Property.Type.LEFT);
            // Ties the contents window's right edge to the dock's right edge with offset dock
            // border minus own border plus one. For example, border sizes of 3 and 3 give an
            // offset of 1.
            windowContents.constraint.right(getDock(), Constraint.Property.Type.RIGHT, -windowContents.borderSize.get() + 1 + getDock().borderSize.get());
            windowContents.constraint.apply();
        }

        super.method_25426();

        // Every docked window is resized with the current field_22789 and field_22790 values,
        // including the toolbar built in the constructor.
        windows.forEach(window -> window.resize(field_22787, field_22789, field_22790));

        // Scans SOCKET_PROVIDERS and stops at the first provider with at least one configured
        // token. If none has a token, or the list is empty, the cci.gui.noTokens popup opens each
        // time this method runs. Its close action does nothing.
        boolean hasSocket = false;
        for(SocketProvider socketProvider : SocketHandler.SOCKET_PROVIDERS)
        {
            if(socketProvider.getConfigTokens().get().size() > 0)
            {
                hasSocket = true;
                break;
            }
        }
        if(!hasSocket) WindowPopup.popup(this, 0.5D, 160D, w -> {}, class_1074.method_4662("cci.gui.noTokens"));
    }

    @Override
    public void method_25393()
    {
        super.method_25393();

        // Reads the clipboard text through field_1774.method_1460. copySelectedObject writes to
        // the same store with method_1455.
        String s = field_22787.field_1774.method_1460();

        // Parsing runs only when the text has changed. copySelectedObject stores the text it
        // writes in clipboardString, so the next call sees no change and keeps the copied object
        // instead of re-parsing it.
        if(!s.equals(clipboardString))
        {
            clipboardString = s;

            // The raw text stays as the clipboard value whenever no parse below yields an object.
            clipboard = s;

            try
            {
                // Tries Condition first, then Outcome when GSON returns null, as it does for empty
                // text. An exception from either parse falls through to the Event attempt in the
                // catch block.
                Condition condition = EventConfiguration.GSON.fromJson(s, Condition.class);

                if(condition != null)
                {
                    clipboard = condition;
                }
                else
                {
                    Outcome outcome = EventConfiguration.GSON.fromJson(s, Outcome.class);

                    if(outcome != null)
                    {
                        clipboard = outcome;
                    }
                }
            }
            catch(Exception ignored)
            {
                try
                {
                    Event event = EventConfiguration.GSON.fromJson(s, Event.class);

                    // An Event with no name and empty condition and outcome arrays counts as
                    // empty, so text such as {} keeps the String clipboard rather than becoming a
                    // blank Event.
                    if(event != null && (event.name != null || event.conditions.length != 0 || event.outcomes.length != 0)) //not an empty event
                    {
                        clipboard = event;
                    }
                }
                catch(Exception ignored2){}
            }
        }
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers)
    {
        WindowContents contents = getByWindowType(WindowContents.class);
        // Cut, copy and paste act only while the contents window has focus and the control check
        // passes. Each one returns true, so the key goes no further.
        if(method_25399() == contents && class_437.method_25441())
        {
            if(keyCode == 88) //CTRL + X
            {
                copySelectedObject(true);
                return true;
            }
            if(keyCode == 67) //CTRL + C
            {
                copySelectedObject(false);
                return true;
            }
            if(keyCode == 86) //CTRL + V
            {
                pasteCopiedObject();
                return true;
            }
        }

        // Save and reload do not depend on which window has focus.
        if(class_437.method_25441())
        {
            if(keyCode == 83) //CTRL + S
            {
                // When save() returns false, an error popup opens instead of the toast. Either way
                // the key is consumed.
                if(windowToolbar.getCurrentView().save())
                {
                    ContentCreatorIntegration.eventHandlerClient.addOrQueueToast(new Toast(new class_2588("cci.gui.toolbar.saveApplied"), 0xFFFFFF00, null, 0xFFFFFFFF, 0));
                }
                else
                {
                    WindowPopup.popup(this, 0.3D, 110D, w -> {}, class_1074.method_4662("cci.gui.toolbar.saveError"));
                }
                return true;
            }

            if(keyCode == 82) //CTRL + R
            {
                // Unlike the other shortcuts, reload does not return, so the key also reaches the
                // super handler.
                windowToolbar.getCurrentView().reloadConfigs();
            }
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Copies from the first selected contents item that yields a value. When cut is set, the item
     * then gets a method_25406 call.
     */
    public void copySelectedObject(boolean cut)
    {
        WindowContents contents = getByWindowType(WindowContents.class);

        // Items are visited in list order and the method returns after the first successful copy,
        // so with several items selected only one is copied.
        for(ElementList.Item<?> item : contents.currentView.list.items)
        {
            if(item.selected)
            {
                if(item.getObject() instanceof WindowContents.ViewContents.FieldHolder)
                {
                    WindowContents.ViewContents.FieldHolder fh = (WindowContents.ViewContents.FieldHolder)item.getObject();

                    try
                    {
                        // A null field value is skipped, and the loop moves on to the next
                        // selected item.
                        Object o = fh.field.get(fh.object);

                        if(o == null) continue;

                        // The GSON round trip makes a copy, so later edits to the field do not
                        // change what is held in the clipboard.
                        clipboard = EventConfiguration.GSON.fromJson(EventConfiguration.GSON.toJson(o), o.getClass());

                        // Double, Integer and Boolean values are held as text: an Integer 5
                        // becomes "5". pasteCopiedObject parses that text back by the target
                        // field's type.
                        if(clipboard instanceof Double || clipboard instanceof Integer || clipboard instanceof Boolean)
                        {
                            clipboard = clipboard.toString();
                        }

                        // Only Strings and Condition, Outcome or Event values are written to the
                        // clipboard text. Other types stay in the clipboard field only.
                        if(clipboard instanceof String)
                        {
                            clipboardString = (String)clipboard;
                            field_22787.field_1774.method_1455((String)clipboard);
                        }
                        if(clipboard instanceof Condition || clipboard instanceof Outcome || clipboard instanceof Event)
                        {
                            String json = EventConfiguration.GSON.toJson(clipboard);
                            clipboardString = json;
                            field_22787.field_1774.method_1455(json);
                        }

                        // The message is set before the cut call, so the label reflects the cut
                        // flag even if that call changes the list.
                        setToolbarClipboardMessage(cut);
                        if(cut)
                        {
                            // The cut is done by calling method_25406 at a point 5 in from the
                            // item's left and top, with argument 1. Its effect belongs to the
                            // item.
                            item.method_25406(item.getLeft() + 5, item.getTop() + 5, 1);
                        }

                        return;
                    }
                    catch(IllegalAccessException ignored){}
                }
                else if(item.getObject() instanceof WindowNavigation.ViewNavigation.ItemCollapsible)
                {
                    WindowNavigation.ViewNavigation.ItemCollapsible coll = (WindowNavigation.ViewNavigation.ItemCollapsible)item.getObject();

                    // A navigation node that itself holds an Event, Condition or Outcome is
                    // copied, and its JSON is also written to the clipboard text.
                    if(coll.heldObject instanceof Condition || coll.heldObject instanceof Outcome || coll.heldObject instanceof Event)
                    {
                        clipboard = EventConfiguration.GSON.fromJson(EventConfiguration.GSON.toJson(coll.heldObject), coll.heldObject.getClass());
                        String json = EventConfiguration.GSON.toJson(clipboard);
                        clipboardString = json;
                        field_22787.field_1774.method_1455(json);

                        setToolbarClipboardMessage(cut);
                        if(cut)
                        {
                            item.method_25406(item.getLeft() + 5, item.getTop() + 5, 1);
                        }

                        return;
                    }
                    else if(coll.parentObject instanceof Map)
                    {
                        // Otherwise heldObject is used as a key into the parent map. A matching
                        // value is copied into the clipboard field only, and neither the clipboard
                        // text nor clipboardString is written.
                        Object o = ((Map)coll.parentObject).get(coll.heldObject);

                        if(o instanceof Condition || o instanceof Outcome || o instanceof Event)
                        {
                            clipboard = EventConfiguration.GSON.fromJson(EventConfiguration.GSON.toJson(o), o.getClass());

                            setToolbarClipboardMessage(cut);
                            if(cut)
                            {
                                item.method_25406(item.getLeft() + 5, item.getTop() + 5, 1);
                            }

                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Called by every successful copy path. It sets the toolbar label to the cut or copy text and
     * sets textTimeout to 20.
     */
    public void setToolbarClipboardMessage(boolean cut)
    {
        WindowToolbar.ViewToolbar toolbar = windowToolbar.getCurrentView();

        toolbar.clipboardText.setText(class_1074.method_4662(cut ? "cci.gui.toolbar.cut" : "cci.gui.toolbar.copy"));
        toolbar.clipboardText.init();
        toolbar.textTimeout = 20;
    }

    public void pasteCopiedObject()
    {
        WindowContents contents = getByWindowType(WindowContents.class);

        // As with copying, at most one selected item is changed, because every success path
        // returns.
        for(ElementList.Item<?> item : contents.currentView.list.items)
        {
            if(item.selected)
            {
                if(item.getObject() instanceof WindowContents.ViewContents.FieldHolder)
                {
                    WindowContents.ViewContents.FieldHolder fh = (WindowContents.ViewContents.FieldHolder)item.getObject();

                    // Any String clipboard ends the method once it has tried the first selected
                    // field, whether or not the field took a value.
                    if(clipboard instanceof String)
                    {
                        // String pastes are trimmed. Numbers that fail to parse leave the field
                        // unchanged, and a Boolean field is set only by the text "true" or "false".
                        String s = ((String)clipboard).trim();

                        // The field's declared type picks the parser, and fields of other types
                        // ignore String pastes. For example, " 42 " sets an Integer field to 42,
                        // while "4.2" on an Integer field fails to parse and changes nothing.
                        if(fh.field.getType() == Double.class)
                        {
                            try
                            {
                                fh.field.set(fh.object, Double.parseDouble(s));
                                refreshContentsWindow();
                            }
                            catch(NumberFormatException | IllegalAccessException ignored){}
                        }
                        else if(fh.field.getType() == Integer.class)
                        {
                            try
                            {
                                fh.field.set(fh.object, Integer.parseInt(s));
                                refreshContentsWindow();
                            }
                            catch(NumberFormatException | IllegalAccessException ignored){}
                        }
                        else if(fh.field.getType() == Boolean.class)
                        {
                            try
                            {
                                // The comparison ignores case, so "TRUE" sets true, while "yes"
                                // leaves the field as it was.
                                if(s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"))
                                {
                                    fh.field.set(fh.object, Boolean.parseBoolean(s));
                                    refreshContentsWindow();
                                }
                            }
                            catch(IllegalAccessException ignored){}
                        }
                        else if(fh.field.getType() == String.class)
                        {
                            try
                            {
                                fh.field.set(fh.object, s);
                                refreshContentsWindow();
                            }
                            catch(IllegalAccessException ignored){}
                        }

                        return;
                    }

                    // An object clipboard goes into a field whose type matches or accepts it, as a
                    // fresh GSON copy, so the same clipboard can be pasted again without sharing
                    // one instance. The navigation list is rebuilt before the contents refresh.
                    if(fh.field.getType() == clipboard.getClass() || fh.field.getType().isInstance(clipboard))
                    {
                        try
                        {
                            fh.field.set(fh.object, EventConfiguration.GSON.fromJson(EventConfiguration.GSON.toJson(clipboard), clipboard.getClass()));
                            getByWindowType(WindowNavigation.class).currentView.repopulateList();
                            refreshContentsWindow();
                            return;
                        }
                        catch(IllegalAccessException ignored){}

                    }
                    else if(fh.field.getType().isArray() && fh.field.getType().getComponentType().isInstance(clipboard))
                    {
                        // An array field whose component type accepts the clipboard gets a copy
                        // appended. For example, an Outcome[] of length 2 becomes a new Outcome[]
                        // of length 3 with the copy last. A null array starts from empty.
                        try
                        {
                            Object[] array = (Object[])fh.field.get(fh.object);

                            ArrayList<Object> arrayObjs;

                            if(array == null)
                            {
                                arrayObjs = new ArrayList<>();
                            }
                            else
                            {
                                arrayObjs = new ArrayList<>(Arrays.asList(array));
                            }

                            arrayObjs.add(EventConfiguration.GSON.fromJson(EventConfiguration.GSON.toJson(clipboard), clipboard.getClass()));

                            // Creating the array with the declared component type keeps its
                            // runtime type, so field.set accepts it where a plain Object[] would
                            // be refused.
                            Object[] newObjs = (Object[])Array.newInstance(fh.field.getType().getComponentType(), arrayObjs.size());

                            arrayObjs.toArray(newObjs);

                            fh.field.set(fh.object, newObjs);
                            getByWindowType(WindowNavigation.class).currentView.repopulateList();
                            refreshContentsWindow();
                            return;
                        }
                        catch(IllegalAccessException ignored){}
                        catch(RuntimeException e)
                        {
                            // A runtime failure is printed, and the loop carries on to the next
                            // selected item.
                            e.printStackTrace();
                        }
                    }
                }
                else if(item.getObject() instanceof WindowNavigation.ViewNavigation.ItemCollapsible)
                {
                    WindowNavigation.ViewNavigation.ItemCollapsible collapsible = (WindowNavigation.ViewNavigation.ItemCollapsible)item.getObject();

                    if(collapsible.parentObject instanceof Map)
                    {
                        // A map value that is an array gets the clipboard appended. A value of the
                        // same kind (Event, Condition or Outcome) is replaced. A String clipboard
                        // moves the value to a new key named by that text; a key already in the
                        // map is left as it is.
                        Object val = ((Map<Object, Object>)collapsible.parentObject).get(collapsible.heldObject);

                        // For example, a Condition[] of one element under some key, with a
                        // Condition in the clipboard, becomes a two-element array stored under the
                        // same key.
                        if(val.getClass().isArray() && val.getClass().getComponentType().isInstance(clipboard))
                        {
                            try
                            {
                                Object[] array = (Object[])val;

                                ArrayList<Object> arrayObjs = new ArrayList<>(Arrays.asList(array));

                                arrayObjs.add(EventConfiguration.GSON.fromJson(EventConfiguration.GSON.toJson(clipboard), clipboard.getClass()));

                                Object[] newObjs = (Object[])Array.newInstance(val.getClass().getComponentType(), arrayObjs.size());

                                arrayObjs.toArray(newObjs);

                                ((Map<Object, Object>)collapsible.parentObject).put(collapsible.heldObject, newObjs);
                                getByWindowType(WindowNavigation.class).currentView.repopulateList();
                                refreshContentsWindow();
                                return;
                            }
                            catch(RuntimeException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else if(((val instanceof Event) && (clipboard instanceof Event))
                                || ((val instanceof Condition) && (clipboard instanceof Condition))
                                || ((val instanceof Outcome) && (clipboard instanceof Outcome)))
                        {
                            ((Map<Object, Object>)collapsible.parentObject).put(collapsible.heldObject, EventConfiguration.GSON.fromJson(EventConfiguration.GSON.toJson(clipboard), clipboard.getClass()));
                            getByWindowType(WindowNavigation.class).currentView.repopulateList();
                            refreshContentsWindow();
                            return;
                        }
                        else if(clipboard instanceof String && !((Map<Object, Object>)collapsible.parentObject).containsKey(clipboard))
                        {
                            ((Map<Object, Object>)collapsible.parentObject).put(clipboard.toString(), ((Map<Object, Object>)collapsible.parentObject).get(collapsible.heldObject));
                            ((Map<Object, Object>)collapsible.parentObject).remove(collapsible.heldObject);
                            getByWindowType(WindowNavigation.class).currentView.repopulateList();
                            refreshContentsWindow();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the contents view from the first selected navigation item. It first calls
     * method_25395(null) on the contents list, then selected() with that item. If no navigation
     * item is selected, nothing happens.
     */
    public void refreshContentsWindow()
    {
        WindowNavigation.ViewNavigation nav = getByWindowType(WindowNavigation.class).currentView;

        for(ElementList.Item<?> item : nav.list.items)
        {
            if(item.selected)
            {
                getByWindowType(WindowContents.class).currentView.list.method_25395(null);
                getByWindowType(WindowContents.class).currentView.selected((ElementList.Item)item);
                return;
            }
        }
    }

    @Override
    public void method_25419()
    {
        // A fully qualified class name containing "popup" in any case, an edit-list window or a
        // confirmation window is closed on its own, and focus goes back to the contents list.
        // Returning right after removeWindow keeps the loop from continuing over the changed
        // window collection.
        for(Window<?> window : windows)
        {
            if(window.getClass().getName().toLowerCase().contains("popup") || window instanceof WindowEditList || window instanceof WindowConfirmation)
            {
                removeWindow(window);
                // Focus is handed down the chain: workspace to contents window, contents window to
                // its view, then the view to the first ElementList it holds.
                WindowContents contents = getByWindowType(WindowContents.class);
                method_25395(contents);
                contents.method_25395(contents.currentView);
                for(Element<?> element : contents.currentView.elements)
                {
                    if(element instanceof ElementList)
                    {
                        contents.currentView.method_25395(element);
                        break;
                    }
                }
                return;
            }
        }

        // When no overlay window is open, a confirmation is shown only if hasConfigChanges finds a
        // difference. Confirming runs the super method, and the second lambda does nothing.
        if(hasConfigChanges())
        {
            WindowConfirmation.popup(this, 0.4D, 120D, class_1074.method_4662("cci.gui.text.confirmExit.title"), class_1074.method_4662("cci.gui.text.confirmExit"), w -> WorkspaceConfigs.super.method_25419(), workspace -> {});
        }
        else
        {
            super.method_25419();
        }
    }

    @Override
    public void method_25432()
    {
        // Example: screen A, opened at setting 2 with editor setting 4, gets oriScale 2. Screen B,
        // opened from A, takes 2 and sets A's value to 4. Closing B hands 2 back to A and sets B's
        // oriScale to the current 4. The check below then leaves the setting at 4 while A is
        // shown, and A writes 2 when it closes.
        if(lastScreen instanceof IRescaled)
        {
            ((IRescaled)lastScreen).setOriScale(oriScale);

            oriScale = field_22787.field_1690.field_1868;
        }

        super.method_25432();

        // field_1868 is written, and method_15993 called, only when the value differs.
        if(oriScale != field_22787.field_1690.field_1868)
        {
            field_22787.field_1690.field_1868 = oriScale;
            field_22787.method_15993();
        }
    }

    public boolean hasConfigChanges() //returns if the saved config differs from the current state. used for prompting the user when they quit this workspace
    {
        // Libraries are checked by key and JSON text first. A library that exists only in
        // EventHandler is caught by the size test at the end.
        for(Map.Entry<String, Constants.ConstantsHolder> entry : libraries.entrySet())
        {
            if(!EventHandler.libraries.containsKey(entry.getKey()) ||
                !EventConfiguration.SIMPLE_GSON.toJson(EventHandler.libraries.get(entry.getKey())).equals(EventConfiguration.SIMPLE_GSON.toJson(entry.getValue().constants)))
            {
                return true;
            }
        }

        // Compares the SIMPLE_GSON text of live and edited data. The game-event term is grouped as
        // "not Fabric and differs", so the null gameEventConfig on Fabric is never read.
        return !EventConfiguration.SIMPLE_GSON.toJson(EventConfiguration.eventConfigurations).equals(EventConfiguration.SIMPLE_GSON.toJson(eventConfigurations)) ||
            !EventConfiguration.SIMPLE_GSON.toJson(EventHandler.constants).equals(EventConfiguration.SIMPLE_GSON.toJson(constants.constants)) ||
            !ContentCreatorIntegration.isFabricEnv() && !EventConfiguration.SIMPLE_GSON.toJson(EventHandler.gameEventConfig).equals(EventConfiguration.SIMPLE_GSON.toJson(gameEventConfig.config)) ||
            EventHandler.libraries.size() != libraries.size();
    }

    /**
     * Builds a list label for any node value. It recurses into field values, map entries and
     * one-element arrays or maps, and collapsible supplies the parentObject that Field values are
     * read from.
     */
    public static String getName(WindowNavigation.ViewNavigation.ItemCollapsible collapsible, Object o)
    {
        if(o == null)
        {
            // A null value is shown as "null" prefixed with class_124.field_1080.
            return class_124.field_1080 + "null";
        }

        if(o instanceof Constants)
        {
            return "Constants";
        }

        if(o instanceof GameEventConfig)
        {
            return "Game Event Hooks";
        }

        // A Field is read from collapsible.parentObject. Arrays and maps show name and size, so a
        // three-element array field named conditions gives "conditions [3]". Other values are
        // labeled by recursion. If reading fails, the result is the name plus the type's simple
        // name.
        if(o instanceof Field)
        {
            Field field = (Field)o;

            if(field.getType().isArray())
            {
                try
                {
                    Object[] array = (Object[])field.get(collapsible.parentObject);

                    return field.getName() + " [" + array.length + "]";
                }
                catch(IllegalAccessException ignored){}
            }
            else if(Map.class.isAssignableFrom(field.getType()))
            {
                try
                {
                    Map map = (Map)field.get(collapsible.parentObject);

                    return field.getName() + " [" + map.size() + "]";
                }
                catch(IllegalAccessException ignored){}
            }
            else
            {
                try
                {
                    return getName(collapsible, field.get(collapsible.parentObject));
                }
                catch(IllegalAccessException ignored){}
            }

            return field.getName() + " " + field.getType().getSimpleName();
        }

        // A map entry is named from its key. An array value adds its length, and an Event,
        // Condition or Outcome value adds its own label. For example, key "start" with a
        // two-element array gives "start [2]".
        if(o instanceof Map.Entry)
        {
            String s = getName(collapsible, ((Map.Entry)o).getKey());
            Object value = ((Map.Entry)o).getValue();

            if(value.getClass().isArray())
            {
                Object[] array = (Object[])value;

                s += " [" + array.length + "]";
            }
            else if(value instanceof Condition || value instanceof Outcome || value instanceof Event)
            {
                s += " - " + getName(collapsible, value);
            }

            return s;
        }

        // The field name is prefixed with class_124.field_1065, followed by ": " and the value's
        // label. For String fields each "$" is placed between class_124.field_1060 and
        // class_124.field_1070.
        if(o instanceof WindowContents.ViewContents.FieldHolder)
        {
            try
            {
                WindowContents.ViewContents.FieldHolder fh = (WindowContents.ViewContents.FieldHolder)o;

                String name = fh.field.getName();

                if(name.equals("_for")) // rename _for to "for"
                {
                    name = "for";
                }

                class_2585 text = new class_2585(class_124.field_1065 + name);

                Object value = fh.field.get(fh.object);

                String valueName = getName(collapsible, value);

                if(fh.field.getType() == String.class)
                {
                    valueName = valueName.replace("$", class_124.field_1060 + "$" + class_124.field_1070);
                }

                text.method_10852(new class_2585(class_124.field_1070 + ": " + valueName + class_124.field_1070));

                return text.getString();
            }
            catch(IllegalAccessException e)
            {
                // If reading the field fails, the bare field name is returned.
                return ((WindowContents.ViewContents.FieldHolder)o).field.getName();
            }
        }

        // Plain values show their toString: a Double 1.5 shows "1.5".
        if(o.getClass() == String.class || o.getClass() == Boolean.class || o.getClass() == Double.class || o.getClass() == Integer.class)
        {
            return o.toString();
        }

        // The label uses the Event's name, or the class's simple name when there is none. An Event
        // whose disabled is true gets the class_124.field_1080 prefix.
        if(o instanceof Event)
        {
            String name = ((Event)o).name == null ? Event.class.getSimpleName() : "Event: " + ((Event)o).name;

            if(((Event)o).disabled != null && ((Event)o).disabled)
            {
                class_2585 text = new class_2585(class_124.field_1080 + name);
                return text.getString();
            }

            return name;
        }

        if(o instanceof Condition)
        {
            Condition condition = (Condition)o;

            // A non-empty displayName comes first: displayName "Check" on a class with simple name
            // S gives "Check - S". Invalid conditions get the class_124.field_1061 prefix.
            String name = condition.displayName != null && !condition.displayName.isEmpty() ? condition.displayName + " - " + o.getClass().getSimpleName() : o.getClass().getSimpleName();

            if(!condition.isValid())
            {
                class_2585 text = new class_2585(class_124.field_1061 + name);
                return text.getString();
            }

            return name;
        }

        if(o instanceof Outcome)
        {
            Outcome outcome = (Outcome)o;

            String name = outcome.displayName != null && !outcome.displayName.isEmpty() ? outcome.displayName + " - " + o.getClass().getSimpleName() : o.getClass().getSimpleName();

            // Validity is checked before disabled, so an invalid, disabled outcome gets only the
            // field_1061 prefix.
            if(!outcome.isValid())
            {
                class_2585 text = new class_2585(class_124.field_1061 + name);
                return text.getString();
            }
            else if(outcome.disabled != null && outcome.disabled)
            {
                class_2585 text = new class_2585(class_124.field_1080 + name);
                return text.getString();
            }

            return name;
        }

        if(o instanceof EventConfiguration)
        {
            return o.getClass().getSimpleName();
        }

        if(o instanceof EventConfiguration.Configuration)
        {
            // A Configuration is labeled by its _for value, or by the class's simple name when
            // _for is null.
            return (((EventConfiguration.Configuration)o)._for == null ? EventConfiguration.Configuration.class.getSimpleName() : "Configuration: " + ((EventConfiguration.Configuration)o)._for);
        }

        //we have a generic object or array!
        if(o.getClass().isArray())
        {
            // A one-element String array holding "x" gives "String Array [1]: x". Longer arrays
            // show only the count.
            String s = o.getClass().getComponentType().getSimpleName() + " Array [" + ((Object[])o).length + "]";
            if(((Object[])o).length == 1)
            {
                s += ": " + getName(collapsible, ((Object[])o)[0]);
            }
            return s;
        }

        if(o instanceof Map)
        {
            // A map shows its size, and a one-entry map appends that entry's label through the
            // Map.Entry case above.
            String s = "Map [" + ((Map<?, ?>)o).size() + "]";
            if(((Map<?, ?>)o).size() == 1)
            {
                for(Object entry : ((Map<?, ?>)o).entrySet())
                {
                    s += ": " + getName(collapsible, entry);
                }
            }
            return s;
        }

        if(o instanceof GameEventConfig.Listener)
        {
            // The name wins over className, and the class's simple name is the last fallback. A
            // disabled listener gets the field_1080 prefix.
            String name = ((GameEventConfig.Listener)o).name == null ? (((GameEventConfig.Listener)o).className == null ? GameEventConfig.Listener.class.getSimpleName() : "Listener: " + ((GameEventConfig.Listener)o).className) : "Listener: " + ((GameEventConfig.Listener)o).name;

            if(((GameEventConfig.Listener)o).disabled != null && ((GameEventConfig.Listener)o).disabled)
            {
                class_2585 text = new class_2585(class_124.field_1080 + name);
                return text.getString();
            }

            return name;
        }

        // ObjectAccessor prefers name, then function. ParamInjector below uses argToPull. Each
        // falls back to its class's simple name.
        if(o instanceof ObjectAccessor)
        {
            return ((ObjectAccessor)o).name == null ? (((ObjectAccessor)o).function == null ? ObjectAccessor.class.getSimpleName() : "ObjectAccessor: " + ((ObjectAccessor)o).function) : "ObjectAccessor: " + ((ObjectAccessor)o).name;
        }

        if(o instanceof ParamInjector)
        {
            return ((ParamInjector)o).argToPull == null ? ParamInjector.class.getSimpleName() : "ParamInjector: " + ((ParamInjector)o).argToPull;
        }

        // Any other object is shown as its toString followed by its class's simple name.
        return o.toString() + " " + o.getClass().getSimpleName();
    }

    /**
     * Collects description lines for a component class: its own description key, an unconditional
     * note when the fully qualified name contains "unconditional", and a client-side note when the
     * class declares isClientSide(HashMap).
     */
    public static ArrayList<String> getComponentDesc(Class<?> clz)
    {
        ArrayList<String> descs = new ArrayList<>();

        descs.add(class_1074.method_4662("cci.component." + clz.getSimpleName() + ".description"));

        if(clz.getName().contains("unconditional"))
        {
            descs.add(class_1074.method_4662("cci.gui.addCondition.unconditional"));
        }

        try
        {
            // getDeclaredMethod sees only methods declared on clz itself, so a class that merely
            // inherits isClientSide gets no client-side note.
            clz.getDeclaredMethod("isClientSide", HashMap.class);

            descs.add(class_1074.method_4662("cci.gui.addOutcome.potentiallyClientside"));
        }
        catch(NoSuchMethodException ignored){}

        return descs;
    }

    @Override
    public int getOriScale()
    {
        return this.oriScale;
    }

    @Override
    public void setOriScale(int scale)
    {
        this.oriScale = scale;
    }
}
