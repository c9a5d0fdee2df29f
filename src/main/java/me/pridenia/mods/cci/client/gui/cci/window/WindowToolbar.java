/*
 * Builds the fixed strip along the top of the configuration workspace, with a profile dropdown,
 * profile creation and renaming, event viewer, connections, help, reload, save and exit buttons,
 * and a server-outcome indicator. The left group chains rightward from the profile dropdown and
 * the right group chains leftward from the exit button, all pinned to the top and bottom of the
 * view with a 3-pixel padding. Profile changes, reloads and saves all act on static state held by
 * ContentCreatorIntegration, EventHandler and EventConfiguration, and then call reloadGui so the
 * workspace screen is rebuilt from the reloaded data. Saving serializes each edited configuration
 * and writes only the files whose JSON differs from the loaded copy. Each tick counts down the
 * clipboard message and copies Outcome.canDoServerOutcomes onto the indicator.
 */
package me.pridenia.mods.cci.client.gui.cci.window;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import me.pridenia.mods.cci.client.core.EventHandlerClient;
import me.pridenia.mods.cci.client.event.Toast;
import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.WindowPopup;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementDropdownContextMenu;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextWrapper;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementToggleTextable;
import me.pridenia.mods.cci.client.gui.cci.WorkspaceConfigs;
import me.pridenia.mods.cci.client.gui.cci.window.popup.WindowConnections;
import me.pridenia.mods.cci.client.gui.cci.window.popup.WindowEditString;
import me.pridenia.mods.cci.client.gui.cci.window.popup.WindowEventsViewer;
import me.pridenia.mods.cci.client.gui.cci.window.popup.WindowHelp;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Constants;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;

import org.apache.commons.io.FileUtils;

/**
 * A window owned by a WorkspaceConfigs screen and pinned in place as a toolbar. The parent is
 * reached through parent.parent in the view's callbacks to open popups and to close the screen.
 */
public class WindowToolbar extends Window<WorkspaceConfigs>
{
    public WindowToolbar(WorkspaceConfigs parent)
    {
        super(parent);
        setView(new ViewToolbar(this));
        // The height is one 20-pixel button row plus a border on each side, so a border of 2 gives
        // 24; the constraints in ViewToolbar then stretch each element between top and bottom
        // padding.
        size(200, 20 + borderSize.get() * 2);
        // Docking, raising, dragging, resizing and the title are all switched off, so the toolbar
        // cannot be moved, resized or covered by raising it.
        disableDockingEntirely();
        disableBringToFront();
        disableDrag();
        disableDragResize();
        disableTitle();
    }

    @Override
    public ViewToolbar getCurrentView()
    {
        // The cast relies on the constructor having installed a ViewToolbar; setting a view of
        // another type would make this throw ClassCastException.
        return (ViewToolbar)super.getCurrentView();
    }

    public static class ViewToolbar extends View<WindowToolbar>
    {
        /**
         * Reset to a single space once textTimeout counts down to zero in tick.
         */
        public ElementTextWrapper<?> clipboardText;
        /**
         * Ticks left before clipboardText is cleared; zero or less means no countdown is running.
         */
        public int textTimeout;
        /**
         * The same list instance is handed to the profile dropdown, and populateProfileNames
         * clears and refills it in place rather than replacing it.
         */
        public ArrayList<String> profileNames = new ArrayList<>();
        /**
         * Its state is overwritten every tick from Outcome.canDoServerOutcomes, so a click only
         * changes it until the next tick.
         */
        public ElementToggleTextable<?> serverIndicator;

        public ViewToolbar(WindowToolbar parent)
        {
            super(parent, "");
            int padding = 3;
            // This must run before the dropdown is built, because the dropdown receives
            // profileNames.
            populateProfileNames();

            int buttonWidth = 80;
            // The label starts as the current profile directory's name. The callback ignores items
            // that are not selected, trims the chosen name, shows it as the label and switches to
            // it.
            ElementDropdownContextMenu<?> profileSetter = new ElementDropdownContextMenu<>(this, ContentCreatorIntegration.cciProfileDir.getFileName().toString(), profileNames, (menu, item) -> {
                if(item.selected)
                {
                    ElementDropdownContextMenu<?> contextMenu = (ElementDropdownContextMenu<?>)menu;
                    contextMenu.text = item.getObject().toString().trim();
                    changeProfile(contextMenu.text);
                }
            });
            profileSetter.setSize(buttonWidth, 20);
            profileSetter.setConstraint(new Constraint(profileSetter).left(this, Constraint.Property.Type.LEFT, padding).top(this, Constraint.Property.Type.TOP, padding).bottom(this, Constraint.Property.Type.BOTTOM, padding));
            elements.add(profileSetter);

            // One button with three modes picked by two net.minecraft.class_437 checks: the
            // method_25442 branch is tested first and opens the profile directory; otherwise the
            // method_25441 branch renames the current profile; any other click creates a new
            // profile.
            ElementButton<?> newProfile = new ElementButton<>(this, "+", btn -> {
                if(net.minecraft.class_437.method_25442())
                {
                    net.minecraft.class_156.method_668().method_672(ContentCreatorIntegration.cciProfileDir.toFile());
                }
                else if(net.minecraft.class_437.method_25441())
                {
                    // The editor is prefilled with the current profile name. Whatever text is
                    // confirmed is sanitized, and the directory is then moved to that name.
                    getWorkspace().openWindowInCenter(new WindowEditString(parent.parent, ContentCreatorIntegration.cciProfileDir.getFileName().toString(), text -> {
                        String newProf = text;
                        // Every character listed in net.minecraft.class_155.field_1126 becomes
                        // '_'. The regex then does the same for '.', '/' and '"', and the result
                        // is cut to its first 255 characters, so a 300-character name keeps only
                        // 255.
                        for(char c : net.minecraft.class_155.field_1126)
                        {
                            newProf = newProf.replace(c, '_');
                        }
                        newProf = newProf.replaceAll("[./\"]", "_");
                        if(newProf.length() > 255)
                        {
                            newProf = newProf.substring(0, 255);
                        }
                        try
                        {
                            // The directory is renamed within its own parent folder. If the move
                            // throws, the popup shows the raw unsanitized text, and changeProfile
                            // is never reached, so the current profile stays active.
                            Files.move(ContentCreatorIntegration.cciProfileDir, ContentCreatorIntegration.cciProfileDir.getParent().resolve(newProf));
                            // This runs only after the move succeeds, so setProfile looks up the
                            // directory under its new name.
                            changeProfile(newProf);
                            profileSetter.text = newProf;
                        }
                        catch(IOException e)
                        {
                            WindowPopup.popup(getWorkspace(), 0.3D, 0.3D, (w) -> {}, net.minecraft.class_1074.method_4662("cci.command.profile.errorChangingProfile", text));
                            e.printStackTrace();
                        }
                    }), 0.8D, 100D, true);
                }
                else
                {
                    // Offers "NewProfile" as the default and sanitizes the text exactly like the
                    // rename branch, but moves nothing; the sanitized name is passed straight to
                    // changeProfile.
                    getWorkspace().openWindowInCenter(new WindowEditString(parent.parent, "NewProfile", text -> {
                        String newProf = text;
                        for(char c : net.minecraft.class_155.field_1126)
                        {
                            newProf = newProf.replace(c, '_');
                        }
                        newProf = newProf.replaceAll("[./\"]", "_");
                        if(newProf.length() > 255)
                        {
                            newProf = newProf.substring(0, 255);
                        }
                        changeProfile(newProf);
                        profileSetter.text = newProf;
                    }), 0.8D, 100D, true);
                }

            });
            newProfile.setSize(14, 14).setTooltip(net.minecraft.class_1074.method_4662("cci.gui.toolbar.newProfile"));
            newProfile.setConstraint(new Constraint(newProfile).left(profileSetter, Constraint.Property.Type.RIGHT, padding).top(this, Constraint.Property.Type.TOP, padding).bottom(this, Constraint.Property.Type.BOTTOM, padding));
            elements.add(newProfile);

            // Opens the events viewer centered at the given size factors in a fresh
            // WindowEventsViewer each time.
            ElementButton<?> events = new ElementButton<>(this, "cci.gui.toolbar.events", btn -> getWorkspace().openWindowInCenter(new WindowEventsViewer(parent.parent), 0.6D, 0.9D, true));
            events.setSize(buttonWidth, 20).setTooltip(net.minecraft.class_1074.method_4662("cci.gui.toolbar.eventViewer"));
            // A 16-pixel gap separates the profile controls from the rest of the left-hand
            // buttons.
            events.setConstraint(new Constraint(events).left(newProfile, Constraint.Property.Type.RIGHT, 16).top(this, Constraint.Property.Type.TOP, padding).bottom(this, Constraint.Property.Type.BOTTOM, padding));
            elements.add(events);

            ElementButton<?> connections = new ElementButton<>(this, "cci.gui.toolbar.connections", btn -> {
                boolean hasSocket = false;
                // A provider counts as configured once its config token list holds at least one
                // entry; the loop stops at the first one found.
                for(me.pridenia.mods.cci.api.socket.SocketProvider socketProvider: me.pridenia.mods.cci.common.thread.SocketHandler.SOCKET_PROVIDERS)
                {
                    if(socketProvider.getConfigTokens().get().size() > 0)
                    {
                        hasSocket = true;
                        break;
                    }
                }

                // The connections window opens if there is at least one open socket or at least
                // one configured provider; the no-sockets popup is shown only when both are
                // absent.
                if(me.pridenia.mods.cci.common.thread.SocketHandler.sockets.isEmpty() && !hasSocket)
                {
                    WindowPopup.popup(parent.parent, 0.3D, 110D, (popup) -> {}, net.minecraft.class_1074.method_4662("cci.command.nosockets"));
                }
                else
                {
                    WindowConnections window = new WindowConnections(parent.parent);
                    getWorkspace().openWindowInCenter(window, 0.4D, 0.5D, true);
                    // init is called after openWindowInCenter, so the window is already placed in
                    // the workspace when it initializes.
                    window.init();
                }
            });
            connections.setSize(buttonWidth, 20);
            connections.setConstraint(new Constraint(connections).left(events, Constraint.Property.Type.RIGHT, 15).top(this, Constraint.Property.Type.TOP, padding).bottom(this, Constraint.Property.Type.BOTTOM, padding));
            elements.add(connections);

            // A single space is used as the empty text, and tick restores the same placeholder
            // after a message times out.
            clipboardText = new ElementTextWrapper(this);
            clipboardText.setText(" ").setWidth(100);
            clipboardText.setConstraint(new Constraint(clipboardText).left(connections, Constraint.Property.Type.RIGHT, 8));
            elements.add(clipboardText);

            ElementButton<?> exitButton = new ElementButton<>(this, "cci.gui.toolbar.exit", btn -> {
                // When method_25442 returns true the exit saves first. The screen closes with a
                // toast only if every write succeeded; any failure keeps it open and shows the
                // save-error popup.
                if(net.minecraft.class_437.method_25442())
                {
                    if(save())
                    {
                        ContentCreatorIntegration.eventHandlerClient.addOrQueueToast(new Toast(new net.minecraft.class_2588("cci.gui.toolbar.saveApplied"), 0xFFFFFF00, null, -1, 0));
                        parent.parent.method_25419();
                    }
                    else
                    {
                        WindowPopup.popup(parent.parent, 0.3D, 110D, (popup) -> {}, net.minecraft.class_1074.method_4662("cci.gui.toolbar.saveError"));
                    }
                }
                else
                {
                    // Any other click closes the screen without saving.
                    parent.parent.method_25419();
                }
            });
            exitButton.setSize(buttonWidth, 20).setTooltip(net.minecraft.class_1074.method_4662("cci.gui.toolbar.shiftSave"));
            // The right-hand chain starts here: save, reload, help and the server indicator each
            // sit 15 pixels left of the previous element.
            exitButton.setConstraint(new Constraint(exitButton).right(this, Constraint.Property.Type.RIGHT, padding).top(this, Constraint.Property.Type.TOP, padding).bottom(this, Constraint.Property.Type.BOTTOM, padding));
            elements.add(exitButton);
            // Saves without closing and reports only failure; success shows nothing.
            ElementButton<?> saveButton = new ElementButton<>(this, "cci.gui.toolbar.save", btn -> {
                if(!save())
                {
                    WindowPopup.popup(parent.parent, 0.3D, 110D, (popup) -> {}, net.minecraft.class_1074.method_4662("cci.gui.toolbar.saveError"));
                }
            });
            saveButton.setSize(buttonWidth, 20).setTooltip(net.minecraft.class_1074.method_4662("cci.gui.button.save"));
            saveButton.setConstraint(new Constraint(saveButton).right(exitButton, Constraint.Property.Type.LEFT, 15).top(this, Constraint.Property.Type.TOP, padding).bottom(this, Constraint.Property.Type.BOTTOM, padding));
            elements.add(saveButton);

            // Rereads notes, statistics and configurations, then rebuilds the screen through
            // reloadGui.
            ElementButton<?> reload = new ElementButton<>(this, "cci.gui.toolbar.reload", btn -> reloadConfigs());
            reload.setSize(buttonWidth, 20).setTooltip(net.minecraft.class_1074.method_4662("cci.gui.button.reloadConfigurations"));
            reload.setConstraint(new Constraint(reload).right(saveButton, Constraint.Property.Type.LEFT, 15).top(this, Constraint.Property.Type.TOP, padding).bottom(this, Constraint.Property.Type.BOTTOM, padding));
            elements.add(reload);

            ElementButton<?> helpButton = new ElementButton<>(this, "cci.gui.toolbar.help", btn -> getWorkspace().openWindowInCenter(new WindowHelp(parent.parent), 0.6D, 0.8D, true));
            helpButton.setSize(buttonWidth, 20);
            helpButton.setConstraint(new Constraint(helpButton).right(reload, Constraint.Property.Type.LEFT, 15).top(this, Constraint.Property.Type.TOP, padding).bottom(this, Constraint.Property.Type.BOTTOM, padding));
            elements.add(helpButton);

            // The arguments are the tooltip and two labels built from cci.gui.toolbar.server, one
            // with gui.no and one with gui.yes. The click handler flips the state and label, but
            // tick overwrites both on the next tick.
            serverIndicator = new ElementToggleTextable<>(this, net.minecraft.class_1074.method_4662("cci.gui.toolbar.server.tooltip"), net.minecraft.class_1074.method_4662("cci.gui.toolbar.server", net.minecraft.class_1074.method_4662("gui.no")), net.minecraft.class_1074.method_4662("cci.gui.toolbar.server", net.minecraft.class_1074.method_4662("gui.yes")), (btn) -> {
                btn.toggleState = !btn.toggleState;
                btn.text = btn.toggleState ? btn.onString : btn.offString;
            });
            serverIndicator.setSize(buttonWidth, 20);
            // The constraints are applied through constraints() on the element itself instead of
            // through a new Constraint with setConstraint.
            serverIndicator.constraints().right(helpButton, Constraint.Property.Type.LEFT, 15).top(this, Constraint.Property.Type.TOP, padding).bottom(this, Constraint.Property.Type.BOTTOM, padding);
            elements.add(serverIndicator);
        }

        /**
         * Every subdirectory next to the active profile directory counts as a profile, except the
         * names "logs" and "libs"; plain files are skipped. Names appear in the order listFiles
         * returns them.
         */
        public void populateProfileNames() {
            profileNames.clear();
            File workingDir = ContentCreatorIntegration.cciProfileDir.getParent().toFile();
            File[] files = workingDir.listFiles();
            for(File file : files)
            {
                if(file.isDirectory() && !file.getName().equals("logs") && !file.getName().equals("libs"))
                {
                    profileNames.add(file.getName());
                }
            }
        }

        @Override
        public void tick()
        {
            super.tick();

            // With textTimeout set to 40, the clipboard text stays for 40 ticks. On the tick it
            // reaches zero the text is reset, and init is run again so the element lays out the
            // new text.
            if(textTimeout > 0)
            {
                textTimeout--;
                if(textTimeout == 0)
                {
                    clipboardText.setText(" ");
                    clipboardText.init();
                }
            }
            // The indicator is polled every tick rather than updated by events.
            serverIndicator.toggleState = Outcome.canDoServerOutcomes();
            serverIndicator.text = serverIndicator.toggleState ? serverIndicator.onString : serverIndicator.offString;
        }

        /**
         * The profile switch must succeed before anything else happens. After that, notes,
         * statistics and configurations are reread from the new profile, and the name is stored
         * and saved as defaultProfile so it persists. The names list is then refilled, since a
         * newly created or renamed directory may now exist, and the screen is rebuilt. On failure
         * only the error popup appears and no state changes.
         */
        private void changeProfile(String text) {
            if(ContentCreatorIntegration.setProfile(text)) {
                EventHandler.readNotes();
                EventHandler.readStatistics();
                EventConfiguration.reloadAllConfigurations();
                ContentCreatorIntegration.configClient.defaultProfile.set(text);
                ContentCreatorIntegration.configClient.defaultProfile.save();
                populateProfileNames();
                reloadGui();
                ContentCreatorIntegration.eventHandlerClient.addOrQueueToast(new Toast(new net.minecraft.class_2588("cci.command.profile.profileChanged"), 0xFFFFFF00, null, -1, 0));
            }
            else {
                WindowPopup.popup(getWorkspace(), 0.3D, 0.3D, (w) -> {}, net.minecraft.class_1074.method_4662("cci.command.profile.errorChangingProfile", text));
            }
        }

        /**
         * Does the same rereading as changeProfile, without switching profiles or touching
         * defaultProfile.
         */
        public void reloadConfigs()
        {
            EventHandler.readNotes();
            EventHandler.readStatistics();
            EventConfiguration.reloadAllConfigurations();
            reloadGui();
            ContentCreatorIntegration.eventHandlerClient.addOrQueueToast(new Toast(new net.minecraft.class_2588("cci.gui.toolbar.reloaded"), 0xFFFFFF00, null, -1, 0));
        }

        /**
         * Returns false if any single write failed; the remaining files are still attempted, so a
         * failure can leave some files written and others not.
         */
        public boolean save()
        {
            boolean saved = true;

            // The previously loaded map is kept only to compare each entry's JSON against.
            TreeMap<String, EventConfiguration> old = EventConfiguration.eventConfigurations;

            // The workspace's edited map is installed as the global map before the files are
            // written.
            EventConfiguration.eventConfigurations = ((WindowToolbar)parentFragment).parent.eventConfigurations;

            for(Map.Entry<String, EventConfiguration> entry : EventConfiguration.eventConfigurations.entrySet())
            {
                // The "constants" and "minecraft" keys are special. They are serialized from the
                // workspace's constants and gameEventConfig objects rather than from the entry
                // value, and compared against EventHandler's loaded copies.
                if(entry.getKey().equals("constants"))
                {
                    File file = new File(ContentCreatorIntegration.cciProfileDir.toFile(), "constants.json");
                    try
                    {
                        String json = EventConfiguration.GSON.toJson(((WindowToolbar)parentFragment).parent.constants.constants);

                        if(!EventConfiguration.GSON.toJson(EventHandler.constants).equals(json))
                        {
                            // Written only when the JSON differs, so an unchanged file keeps its
                            // timestamp and nothing is logged.
                            FileUtils.writeStringToFile(file, json, "UTF-8");
                            ContentCreatorIntegration.logger.info(LogType.CCI, "Wrote file: " + file.getName());
                        }
                    }
                    catch (IOException e) {
                        saved = false;
                        ContentCreatorIntegration.logger.error(LogType.CCI, "Error writing constants file: " + file.getName());
                        e.printStackTrace();
                    }
                }
                else if(entry.getKey().equals("minecraft"))
                {
                    File file = new File(ContentCreatorIntegration.cciProfileDir.toFile(), "gamehooks.json");

                    try
                    {
                        String json = EventConfiguration.GSON.toJson(((WindowToolbar)parentFragment).parent.gameEventConfig.config);
                        if(!EventConfiguration.GSON.toJson(EventHandler.gameEventConfig).equals(json))
                        {
                            FileUtils.writeStringToFile(file, json, "UTF-8");
                            ContentCreatorIntegration.logger.info(LogType.CCI, "Wrote file: " + file.getName());
                        }
                    }
                    catch (IOException e)
                    {
                        saved = false;
                        ContentCreatorIntegration.logger.error(LogType.CCI, "Error writing MC hooks file: " + file.getName());
                        e.printStackTrace();
                    }
                }
                else
                {
                    // The file name is the key, plus "-online" when the configuration's online
                    // flag is set, so key "follow" with online true is saved as
                    // follow-online.json.
                    File file = new File(ContentCreatorIntegration.cciProfileDir.toFile(), entry.getKey() + (entry.getValue().online ? "-online" : "") + ".json");
                    try
                    {
                        String json = EventConfiguration.GSON.toJson(entry.getValue());
                        // A key missing from the previous map is always written; an existing key
                        // is written only when its JSON changed.
                        if(!old.containsKey(entry.getKey()) || !EventConfiguration.GSON.toJson(old.get(entry.getKey())).equals(json))
                        {
                            FileUtils.writeStringToFile(file, json, "UTF-8");
                            ContentCreatorIntegration.logger.info(LogType.CCI, "Wrote file: " + file.getName());
                        }
                    }
                    catch (IOException e)
                    {
                        saved = false;
                        ContentCreatorIntegration.logger.error(LogType.CCI, "Error writing configuration file: " + file.getName());
                        e.printStackTrace();
                    }
                }
            }

            // Only libraries that are both loaded in EventHandler and present in the workspace are
            // considered; they are written to cciLibsDir instead of the profile directory.
            for(Map.Entry<String, Constants> entry : EventHandler.libraries.entrySet())
            {
                if(((WindowToolbar)parentFragment).parent.libraries.containsKey(entry.getKey()))
                {
                    File file = new File(ContentCreatorIntegration.cciLibsDir.toFile(), entry.getKey() + ".json");
                    try
                    {
                        String json = EventConfiguration.GSON.toJson(((WindowToolbar)parentFragment).parent.libraries.get(entry.getKey()).constants);
                        if(!EventConfiguration.GSON.toJson(entry.getValue()).equals(json))
                        {
                            FileUtils.writeStringToFile(file, json, "UTF-8");
                            ContentCreatorIntegration.logger.info(LogType.CCI, "Wrote library file: " + file.getName());
                        }
                    }
                    catch (IOException e) {
                        saved = false;
                        ContentCreatorIntegration.logger.error(LogType.CCI, "Error writing library constants file: " + file.getName());
                        e.printStackTrace();
                    }
                }
            }

            // The reload runs whether or not every write succeeded, so the global state is rebuilt
            // from whatever is now on disk.
            EventConfiguration.reloadAllConfigurations();


            return saved;
        }

        /**
         * Rebuilds the workspace screen so it reflects reloaded data, and returns the instance now
         * in use.
         */
        public WorkspaceConfigs reloadGui()
        {
            // The comparison avoids writing the option when it already equals oriScale.
            if(((WindowToolbar)parentFragment).parent.oriScale != net.minecraft.class_310.method_1551().field_1690.field_1868)
            {
                net.minecraft.class_310.method_1551().field_1690.field_1868 = ((WindowToolbar)parentFragment).parent.oriScale; //set the scale back to the original before reloading anything
            }

            // lastScreen is passed through so the rebuilt workspace keeps the same screen to
            // return to.
            WorkspaceConfigs screen = EventHandlerClient.getGuiInstance(net.minecraft.class_310.method_1551(), getWorkspace().lastScreen);
            // If getGuiInstance returns the current workspace, no screen switch happens and the
            // existing instance is returned.
            if(screen != ((WindowToolbar)parentFragment).parent)
            {
                if(((WindowToolbar)parentFragment).parent.oriScale != net.minecraft.class_310.method_1551().field_1690.field_1868)
                {
                    ((WindowToolbar)parentFragment).parent.oriScale = net.minecraft.class_310.method_1551().field_1690.field_1868; //update the base scale for the new screen to revert back to
                }
                net.minecraft.class_310.method_1551().method_1507(screen);
            }

            // Either the new screen or the current one is returned, so callers always get the
            // workspace that is now active.
            return screen;
        }
    }
}
