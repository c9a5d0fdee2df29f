/*
 * Builds the service setup window: an intro text, one button per SocketProvider, a caution note
 * and a done button. A service button opens a list editor for that provider's config tokens, which
 * are masked unless a toggle is on, and saves the non-empty entries back to its config. The done
 * button restarts the sockets, closes this window and offers a confirmation that leads to editing
 * streamerName, which also updates the "streamer" global variable. The window cannot be docked,
 * stacked or undocked.
 */
package me.pridenia.mods.cci.client.gui.cci.firstrun;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.pridenia.mods.cci.api.socket.SocketProvider;
import me.pridenia.mods.cci.client.gui.bns.Workspace;
import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.WindowConfirmation;
import me.pridenia.mods.cci.client.gui.bns.window.WindowEditList;
import me.pridenia.mods.cci.client.gui.bns.window.WindowPopup;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementList;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextField;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextWrapper;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementToggle;
import me.pridenia.mods.cci.client.gui.cci.window.popup.WindowEditString;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.thread.SocketHandler;

import net.minecraft.class_1074;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_5481;

public class WindowServicesList extends Window<Workspace>
{
    public WindowServicesList(Workspace parent, String title, boolean firstOpen)
    {
        super(parent);

        // firstOpen only picks which intro text is shown.
        setView(new ViewServicesList(this, title, firstOpen));

        disableDocking();
        disableDockStacking();
        disableUndocking();
    }

    public static class ViewServicesList extends View<WindowServicesList>
    {
        public ViewServicesList(WindowServicesList parent, String title, boolean firstOpen)
        {
            super(parent, title);

            ElementTextWrapper text = new ElementTextWrapper(this);
            if(firstOpen)
            {
                text.setText(class_1074.method_4662("cci.firstRun.setup.intro"));
            }
            else
            {
                text.setText(class_1074.method_4662("cci.firstRun.setup.introReturn"));
            }
            text.setSize(100, 20);
            text.setConstraint(new Constraint(text).top(this, Constraint.Property.Type.TOP, 10).left(this, Constraint.Property.Type.LEFT, 10).right(this, Constraint.Property.Type.RIGHT, 20));
            // Must stay the first element, because init and resize fetch it with elements.get(0).
            elements.add(text);

            ElementButton<?> button = new ElementButton<>(this, class_1074.method_4662("gui.done"), (elementClickable) -> {
                // Runs before the window is removed, so a failure popup from initSockets opens
                // alongside the name confirmation below.
                initSockets();

                parent.parent.removeWindow(parent);

                // Declining runs an empty callback, so the name stays as it was.
                parent.parent.openWindowInCenter(new WindowConfirmation(parent.parent, "cci.firstRun.setup.changeName", class_1074.method_4662("cci.firstRun.setup.changeNameDetail"), (workspace) -> {
                    // Starts from the saved streamerName, or from Event.getPlayerName() when that
                    // is empty.
                    parent.parent.openWindowInCenter(new WindowEditString(parent.parent, ContentCreatorIntegration.configClient.streamerName.get().isEmpty() ? Event.getPlayerName() : ContentCreatorIntegration.configClient.streamerName.get(), newName -> {
                        ContentCreatorIntegration.configClient.streamerName.set(newName);
                        ContentCreatorIntegration.configClient.streamerName.save();
                        // Updates GLOBAL_VARIABLES so that the "streamer" variable matches the new
                        // name right away.
                        EventHandler.GLOBAL_VARIABLES.put("streamer", newName);
                    }), 0.6D, 0.7D, true);
                }, workspace -> {}, true), 0.6D, 0.7D, true);
            });
            button.setSize(60, 20);
            button.setConstraint(new Constraint(button).bottom(this, Constraint.Property.Type.BOTTOM, 10).right(this, Constraint.Property.Type.RIGHT, 10));
            elements.add(button);

            ElementButton<?> buttonLastService = null;
            // Buttons are stacked in SOCKET_PROVIDERS order: the first sits 10 below the intro
            // text, and each later one sits 5 below the button before it.
            for(SocketProvider socketProvider : SocketHandler.SOCKET_PROVIDERS)
            {
                ElementButton<?> buttonService = new ElementButton<>(this, socketProvider.name(), (elementClickable) -> {
                    // Once any service has been opened, the intro switches to the return text, and
                    // text.init() is called again for the new content.
                    text.setText(class_1074.method_4662("cci.firstRun.setup.introReturn"));
                    text.init();

                    createEditConfigTokenFor(socketProvider);
                });
                buttonService.setSize(120, 20);
                buttonService.setConstraint(new Constraint(buttonService).top(buttonLastService == null ? text : buttonLastService, Constraint.Property.Type.BOTTOM, buttonLastService == null ? 10 : 5).left(this, Constraint.Property.Type.LEFT, 10));
                elements.add(buttonService);

                buttonLastService = buttonService;
            }

            ElementTextWrapper caution = new ElementTextWrapper(this);
            caution.setText(class_1074.method_4662("cci.firstRun.setup.caution"));
            caution.setSize(100, 20);
            // Placed below the last service button and indented 20 from it.
            caution.setConstraint(new Constraint(caution).top(buttonLastService, Constraint.Property.Type.BOTTOM, 15).left(buttonLastService, Constraint.Property.Type.LEFT, 20).right(this, Constraint.Property.Type.RIGHT, 20));
            elements.add(caution);
        }

        public void createEditConfigTokenFor(SocketProvider socketProvider)
        {
            // Created with a null parent because the renderer below reads its toggleState and must
            // capture it before the window exists. Its parent is set once window.currentView is
            // available.
            ElementToggle<?> show = new ElementToggle<>(null, "cci.firstRun.setup.show", (btn) -> {});

            // Every entry is accepted ((s) -> true); filtering happens only when the list is
            // saved.
            WindowEditList<?> window = new WindowEditList<>(getWorkspace(), socketProvider.name(), (List)socketProvider.getConfigTokens().get(), (s) -> true, list -> {
                ArrayList<String> strings = new ArrayList<>();
                for(ElementList.Item<?> item : list.items)
                {
                    // Each item's first element is read as its token text field.
                    ElementTextField tokenField = (ElementTextField)item.elements.get(0);

                    // Blank entries are dropped, so clearing a field removes that token on save.
                    if(!tokenField.getText().isEmpty())
                    {
                        strings.add(tokenField.getText());
                    }
                }

                // set replaces the whole token list, then save persists it.
                socketProvider.getConfigTokens().set(strings);
                socketProvider.getConfigTokens().save();
            }, (s, i) -> {
                if(show.toggleState)
                {
                    return class_5481.method_30747(s, class_2583.field_24360);
                }
                else
                {
                    // mask the token unless "show" is toggled
                    char[] chars = new char[s.length()];
                    // The mask has the same length as the token, so "abc12" is shown as "*****".
                    Arrays.fill(chars, '*');
                    return class_5481.method_30747(new String(chars), class_2583.field_24360);
                }
            });
            show.parentFragment = window.currentView;
            show.setSize(60, 20).setTooltip(class_1074.method_4662("cci.firstRun.setup.showTooltip"));
            show.setConstraint(new Constraint(show).left(window.currentView, Constraint.Property.Type.LEFT, 10).bottom(window.currentView, Constraint.Property.Type.BOTTOM, 5));
            window.currentView.elements.add(show);
            // Its click does nothing; only the tooltip from tokenInstructions carries the help.
            ElementButton<?> help = new ElementButton<>(window.currentView, "?", (btn) -> {});
            help.setSize(20, 20).setTooltip(class_1074.method_4662(socketProvider.tokenInstructions()));
            help.setConstraint(new Constraint(help).left(show, Constraint.Property.Type.RIGHT, 10).bottom(window.currentView, Constraint.Property.Type.BOTTOM, 5));
            window.currentView.elements.add(help);
            getWorkspace().openWindowInCenter(window, 0.6D, 0.7D, true);
            // init runs after the window is opened and after show and help are added to its view.
            window.init();
        }

        public void initSockets()
        {
            // Existing sockets are killed first, then all are initialised again; a false result
            // shows the reconnect-failed popup with "all".
            SocketHandler.killSockets(null, -1);
            if(!SocketHandler.initialiseSockets(null, -1))
            {
                WindowPopup.popup(getWorkspace(), 0.4D, 120D, (w) ->{}, class_1074.method_4662("cci.command.reconnect.failed", "all"));
            }
        }

        @Override
        public void init()
        {
            super.init();

            ElementTextWrapper text = (ElementTextWrapper)elements.get(0);
            // The width is the longest line plus 5, capped at 90% of the view. With longestLine
            // 200 in a 300-wide view this gives min(205, 270) = 205; in a 150-wide view it gives
            // min(205, 135) = 135.
            text.setWidth(Math.min(text.longestLine + 5, (int)(width * 0.9D)));
            text.init();
        }

        @Override
        public void resize(class_310 mc, int width, int height)
        {
            super.resize(mc, width, height);

            ElementTextWrapper text = (ElementTextWrapper)elements.get(0);
            // Same width rule as init, applied to the new size after super.resize.
            text.setWidth(Math.min(text.longestLine + 5, (int)(this.width * 0.9D)));
            text.init();
        }
    }
}
