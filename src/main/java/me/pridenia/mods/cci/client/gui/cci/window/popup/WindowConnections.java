/*
 * Shows every socket in SocketHandler.sockets as a list row with its type, id and an open/error
 * status, and lets the user reconnect or disconnect the selected rows or, with shift held, all
 * sockets at once. The constructor only builds the layout; the list is first filled on the first
 * init call. Each button handler rebuilds the list after acting, so the rows follow
 * SocketHandler's current set. tick then refreshes only the status text every tenth tick, which
 * relies on repopulate putting the status wrapper second in each row.
 */
package me.pridenia.mods.cci.client.gui.cci.window.popup;

import me.pridenia.mods.cci.api.socket.ISocket;
import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.WindowPopup;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementList;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementScrollBar;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextWrapper;
import me.pridenia.mods.cci.client.gui.cci.WorkspaceConfigs;
import me.pridenia.mods.cci.common.thread.SocketHandler;

import net.minecraft.class_1074;
import net.minecraft.class_437;

/**
 * Window that hosts ViewConnections, with docking disabled entirely.
 */
public class WindowConnections extends Window<WorkspaceConfigs>
{
    public WindowConnections(WorkspaceConfigs parent)
    {
        super(parent);

        setView(new ViewConnections(this));

        disableDockingEntirely();
    }

    public static class ViewConnections extends View<WindowConnections>
    {
        /**
         * Rows hold the ISocket objects themselves; repopulate clears and rebuilds it, and both
         * button handlers read each row's selected flag from it.
         */
        public ElementList<?> list;
        /**
         * Set on the first init so later init calls keep the current rows instead of rebuilding
         * them.
         */
        public boolean hasInit;
        /**
         * Incremented once per tick; statuses refresh when it is a multiple of 10, e.g. at ticks
         * 10, 20 and 30.
         */
        public int tick;

        public ViewConnections(WindowConnections parent)
        {
            super(parent, "cci.gui.connections.title");

            int padding = 3;

            // The scroll bar stops 40 above the bottom, leaving room for the button row that sits
            // 10 above the bottom and is 20 tall.
            ElementScrollBar<?> sv = new ElementScrollBar<>(this, ElementScrollBar.Orientation.VERTICAL, 0.6F);
            sv.setConstraint(new Constraint(sv)
                    .top(this, Constraint.Property.Type.TOP, padding)
                    .bottom(this, Constraint.Property.Type.BOTTOM, 40)
                    .right(this, Constraint.Property.Type.RIGHT, padding));
            elements.add(sv);

            // The list's right edge is pinned to the scroll bar's left edge, so the two sit side
            // by side and share the same top and bottom margins.
            list = new ElementList<>(this).setScrollVertical(sv);
            list.setConstraint(new Constraint(list)
                    .bottom(this, Constraint.Property.Type.BOTTOM, 40)
                    .left(this, Constraint.Property.Type.LEFT, padding)
                    .right(sv, Constraint.Property.Type.LEFT, 0)
                    .top(this, Constraint.Property.Type.TOP, padding));
            elements.add(list);

            // OK closes the popup by removing its parent window from the workspace.
            ElementButton<?> button = new ElementButton<>(this, class_1074.method_4662("gui.ok"), btn -> getWorkspace().removeWindow(parent));
            button.setSize(60, 20);
            button.setConstraint(new Constraint(button).
                    bottom(this, Constraint.Property.Type.BOTTOM, 10).
                    right(this, Constraint.Property.Type.RIGHT, 10));
            elements.add(button);

            ElementButton<?> buttonRecon = new ElementButton<>(this, "cci.gui.connections.reconnect", btn ->
            {
                // Shift reconnects every socket, otherwise only the selected ones
                if(class_437.method_25442())
                {
                    // Passing null and -1 to killSockets and then initialiseSockets reconnects
                    // every socket; only a false result from initialiseSockets shows the "all"
                    // failure popup.
                    SocketHandler.killSockets(null, -1);
                    if(!SocketHandler.initialiseSockets(null, -1))
                    {
                        WindowPopup.popup(getWorkspace(), 0.4D, 120D, w -> {}, class_1074.method_4662("cci.command.reconnect.failed", "all"));
                    }
                }
                else
                {
                    for(ElementList.Item<?> item : list.items)
                    {
                        if(item.selected)
                        {
                            ISocket socket = (ISocket)item.getObject();
                            // The type is lowercased for SocketHandler, while the popup keeps its
                            // original case, e.g. "Type - 3".
                            if(!SocketHandler.initialiseSockets(socket.getSocketType().toLowerCase(), socket.getSocketId()))
                            {
                                WindowPopup.popup(getWorkspace(), 0.4D, 120D, w -> {}, class_1074.method_4662("cci.command.reconnect.failed", socket.getSocketType() + " - " + socket.getSocketId()));
                            }
                        }
                    }
                }

                // Rebuilds the rows whether or not the reconnect succeeded, so the list shows
                // SocketHandler's current sockets.
                repopulate();
            });
            buttonRecon.setSize(80, 20).setTooltip(class_1074.method_4662("cci.gui.connections.reconnectAll"));
            buttonRecon.setConstraint(new Constraint(buttonRecon).
                    bottom(this, Constraint.Property.Type.BOTTOM, 10).
                    left(this, Constraint.Property.Type.LEFT, 10));
            elements.add(buttonRecon);

            ElementButton<?> buttonDiscon = new ElementButton<>(this, "cci.gui.connections.disconnect", btn ->
            {
                // Shift disconnects every socket, otherwise only the selected ones
                if(class_437.method_25442())
                {
                    // With no sockets there is nothing to kill, so an empty set never raises a
                    // failure popup.
                    if(!SocketHandler.sockets.isEmpty())
                    {
                        if(!SocketHandler.killSockets(null, -1))
                        {
                            WindowPopup.popup(getWorkspace(), 0.4D, 120D, w -> {}, class_1074.method_4662("cci.command.disconnect.failed", "all"));
                        }
                    }
                }
                else
                {
                    for(ElementList.Item<?> item : list.items)
                    {
                        if(item.selected)
                        {
                            ISocket socket = (ISocket)item.getObject();
                            // Each selected row is disconnected on its own, so one failure shows
                            // its own popup and the remaining selected rows are still processed.
                            if(!SocketHandler.killSockets(socket.getSocketType().toLowerCase(), socket.getSocketId()))
                            {
                                WindowPopup.popup(getWorkspace(), 0.4D, 120D, w -> {}, class_1074.method_4662("cci.command.disconnect.failed", socket.getSocketType() + " - " + socket.getSocketId()));
                            }
                        }
                    }
                }

                // Rows of sockets removed by the disconnect disappear here.
                repopulate();
            });
            buttonDiscon.setSize(80, 20).setTooltip(class_1074.method_4662("cci.gui.connections.disconnectAll"));
            buttonDiscon.setConstraint(new Constraint(buttonDiscon).
                    bottom(this, Constraint.Property.Type.BOTTOM, 10).
                    left(buttonRecon, Constraint.Property.Type.RIGHT, 10));
            elements.add(buttonDiscon);
        }

        /**
         * Builds one row per socket in the iteration order of SocketHandler.sockets after
         * discarding all old rows. Each row gets two wrappers: the name at index 0 on the left and
         * the status at index 1 on the right; tick reads index 1, so this order must stay.
         * list.init runs last so the new rows are laid out.
         */
        private void repopulate()
        {
            list.method_25395(null);

            list.items.clear();

            for(ISocket socket : SocketHandler.sockets)
            {
                ElementList.Item<ISocket> item = list.addItem(socket);
                // The tooltip shows the socket's implementing class name.
                item.setTooltip(socket.getClass().getSimpleName());

                String socketName = socket.getSocketType() + " - " + socket.getSocketId();
                // The same open/error rule is applied again in tick.
                String status = (socket.isOpen() ? "connected" : "ERROR");

                ElementTextWrapper wrapper = new ElementTextWrapper(item).setText(socketName);
                // The name is not wrapped and sits 2 past the row border on the left, while the
                // status sits 4 in from the right border.
                wrapper.setNoWrap().setConstraint(new Constraint(wrapper)
                        .left(item, Constraint.Property.Type.LEFT, (item.getBorderSize() + 2))
                        .top(item, Constraint.Property.Type.TOP, item.getBorderSize()));
                item.addElement(wrapper);

                wrapper = new ElementTextWrapper(item).setText(status);
                wrapper.setNoWrap().setConstraint(new Constraint(wrapper)
                        .right(item, Constraint.Property.Type.RIGHT, (item.getBorderSize() + 4))
                        .top(item, Constraint.Property.Type.TOP, item.getBorderSize()));
                item.addElement(wrapper);
            }

            list.init();
        }

        @Override
        public void init()
        {
            super.init();
            // The guard makes repeated init calls keep the existing rows.
            if(!hasInit)
            {
                hasInit = true;
                repopulate();
            }

        }

        @Override
        public void tick()
        {
            super.tick();

            tick++;
            if(tick % 10 == 0)
            {
                // The second element of each item is the status text
                for(ElementList.Item<?> item : list.items)
                {
                    ISocket socket = (ISocket)item.getObject();

                    String status = (socket.isOpen() ? "connected" : "ERROR");
                    // init is called after setText so the new status text is laid out again.
                    ElementTextWrapper wrapper = (ElementTextWrapper)item.elements.get(1);
                    wrapper.setText(status);
                    wrapper.init();
                }
            }
        }
    }
}
