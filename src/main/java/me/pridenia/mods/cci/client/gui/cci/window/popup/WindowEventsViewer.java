/*
 * Shows EventHandler's event cache and queue map in two stacked scrolling lists, with Replay,
 * Clear queues and OK buttons along the bottom. init fills both lists once. After that, both are
 * rebuilt after a replay, the queue list is rebuilt after clearing, and the queue list is also
 * rebuilt every 20 ticks. Each rebuild clears the list's items, adds one item per entry (or a
 * single placeholder when there are none), then inits the list again. Replay relies on the items
 * built by populateEvents carrying a GenericEvent, which it removes from the cache and triggers.
 */
package me.pridenia.mods.cci.client.gui.cci.window.popup;

import java.util.ArrayList;
import java.util.Map;

import me.pridenia.mods.cci.api.event.IEvent;
import me.pridenia.mods.cci.api.event.IEvents;
import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementList;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementScrollBar;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextWrapper;
import me.pridenia.mods.cci.client.gui.cci.WorkspaceConfigs;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.outcome.cci.CCIClearQueueOutcome;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;

import net.minecraft.class_1074;

/**
 * Popup listing the events in the event cache, newest first, and the queues. The selected events
 * can be replayed: each is taken out of the cache and triggered again. The queues can be cleared.
 */
public class WindowEventsViewer extends Window<WorkspaceConfigs>
{
    public WindowEventsViewer(WorkspaceConfigs parent)
    {
        super(parent);
        setView(new ViewEventsViewer(this));
        disableDockingEntirely();
    }

    public static class ViewEventsViewer extends View<WindowEventsViewer>
    {
        /**
         * Items hold a GenericEvent for a cached event, or an empty string for the placeholder.
         * replay tells the two apart by that object's class.
         */
        public ElementList<?> events;
        public ElementList<?> queues;
        /**
         * If init runs again, this flag keeps populateEvents and populateQueues to the first run,
         * so later inits leave the lists and their selection as they are.
         */
        public boolean hasInit;
        /**
         * Counts the ticks this view has received. Only its remainder by 20 is used.
         */
        public int tick;

        public ViewEventsViewer(WindowEventsViewer parent)
        {
            super(parent, "cci.gui.eventViewer.title");

            // Gap between the lists and labels and the view's top, left and right edges.
            int padding = 3;

            ElementTextWrapper<?> eventsText = new ElementTextWrapper<>(this).setText(class_1074.method_4662("cci.gui.eventViewer.events")).setNoWrap();
            eventsText.setConstraint(new Constraint(eventsText).top(this, Constraint.Property.Type.TOP, padding).left(this, Constraint.Property.Type.LEFT, padding));
            elements.add(eventsText);

            ElementScrollBar<?> eventsScrollBar = new ElementScrollBar<>(this, ElementScrollBar.Orientation.VERTICAL, 0.6F);
            // The events list and its bar end 110 above the bottom, leaving room for the queues
            // label and list. The queues list ends 40 above the bottom, clear of the 20-high
            // buttons placed 10 up.
            eventsScrollBar.setConstraint(new Constraint(eventsScrollBar).top(eventsText, Constraint.Property.Type.BOTTOM, padding).bottom(this, Constraint.Property.Type.BOTTOM, 110).right(this, Constraint.Property.Type.RIGHT, padding));
            elements.add(eventsScrollBar);

            events = new ElementList<>(this).setScrollVertical(eventsScrollBar);
            events.setTooltip(class_1074.method_4662("cci.gui.eventViewer.eventsTooltip"));
            // The list's right edge is tied to the scroll bar's left edge, so the bar sits beside
            // the list without overlapping it.
            events.setConstraint(new Constraint(events).top(eventsText, Constraint.Property.Type.BOTTOM, padding).bottom(this, Constraint.Property.Type.BOTTOM, 110).left(this, Constraint.Property.Type.LEFT, padding).right(eventsScrollBar, Constraint.Property.Type.LEFT, 0));
            elements.add(events);

            ElementTextWrapper<?> queuesText = new ElementTextWrapper<>(this).setText(class_1074.method_4662("cci.gui.eventViewer.queues")).setNoWrap();
            queuesText.setConstraint(new Constraint(queuesText).top(events, Constraint.Property.Type.BOTTOM, 5).left(this, Constraint.Property.Type.LEFT, padding));
            elements.add(queuesText);

            ElementScrollBar<?> queuesScrollBar = new ElementScrollBar<>(this, ElementScrollBar.Orientation.VERTICAL, 0.6F);
            queuesScrollBar.setConstraint(new Constraint(queuesScrollBar).top(queuesText, Constraint.Property.Type.BOTTOM, padding).bottom(this, Constraint.Property.Type.BOTTOM, 40).right(this, Constraint.Property.Type.RIGHT, padding));
            elements.add(queuesScrollBar);

            queues = new ElementList<>(this).setScrollVertical(queuesScrollBar);
            queues.setConstraint(new Constraint(queues).top(queuesText, Constraint.Property.Type.BOTTOM, padding).bottom(this, Constraint.Property.Type.BOTTOM, 40).left(this, Constraint.Property.Type.LEFT, padding).right(queuesScrollBar, Constraint.Property.Type.LEFT, 0));
            elements.add(queues);

            ElementButton<?> replay = new ElementButton<>(this, "cci.gui.eventViewer.replay", btn -> replay());
            replay.setSize(80, 20).setTooltip(class_1074.method_4662("cci.gui.eventViewer.replayTooltip"));
            replay.setConstraint(new Constraint(replay).bottom(this, Constraint.Property.Type.BOTTOM, 10).left(this, Constraint.Property.Type.LEFT, 10));
            elements.add(replay);

            ElementButton<?> clear = new ElementButton<>(this, "cci.gui.eventViewer.clearQueues", btn -> {
                // Clears the queues through the same outcome a configuration can use, run on the
                // client side. The queue list is then rebuilt at once instead of waiting for the
                // next 20-tick refresh.
                new CCIClearQueueOutcome().triggerClientSide();
                populateQueues();
            });
            clear.setSize(80, 20);
            clear.setConstraint(new Constraint(clear).bottom(this, Constraint.Property.Type.BOTTOM, 10).left(replay, Constraint.Property.Type.RIGHT, 10));
            elements.add(clear);

            ElementButton<?> ok = new ElementButton<>(this, class_1074.method_4662("gui.ok"), btn -> getWorkspace().removeWindow(parent));
            ok.setSize(60, 20);
            ok.setConstraint(new Constraint(ok).bottom(this, Constraint.Property.Type.BOTTOM, 10).right(this, Constraint.Property.Type.RIGHT, 10));
            elements.add(ok);
        }

        @Override
        public void init()
        {
            super.init();
            if(!hasInit)
            {
                hasInit = true;
                populateEvents();
                populateQueues();
            }
        }

        /**
         * Each cached id becomes an item holding a one-event group with that event's types, id and
         * args, which is what a replay triggers.
         */
        public void populateEvents()
        {
            events.method_25395(null);
            events.items.clear();

            // The entries are copied into a list so they can be walked from the end. The last
            // entry the cache map iterates therefore becomes the top item.
            ArrayList<Map.Entry<String, IEvents>> cached = new ArrayList<>(EventHandler.EVENT_CACHE.entrySet());
            for(int i = cached.size() - 1; i >= 0; i--)
            {
                IEvents group = cached.get(i).getValue();
                // A cached group may hold several events. Only the one whose id equals the cache
                // key is shown, and the break stops at the first match, so a group gives at most
                // one item and a group with no matching id gives none.
                for(int j = 0; j < group.eventCount(); j++)
                {
                    IEvent event = group.getEvent(j);
                    if(cached.get(i).getKey().equals(event.getId()))
                    {
                        GenericEvent single = new GenericEvent(group.configurationType(), group.forType(), group.eventType(), event.getId(), event.getArgs());
                        // For example, configurationType "chat", a null forType and eventType
                        // "message" give "chat - message". A forType "x" gives "chat / x -
                        // message".
                        String name = group.configurationType() + (group.forType() == null ? "" : " / " + group.forType()) + " - " + group.eventType();
                        ElementList.Item<GenericEvent> item = events.addItem(single);
                        item.addTextWrapper(name);
                        // The args map's toString is the only place the args appear, shown on
                        // hover.
                        item.setTooltip(event.getArgs().toString());
                        break;
                    }
                }
            }
            // The placeholder's object is an empty string, so replay skips it even if it is
            // selected.
            if(events.items.isEmpty())
            {
                events.addItem("").addTextWrapper(class_1074.method_4662("cci.gui.eventViewer.noEvents"));
            }

            // The list is initialised again only after every item has been added.
            events.init();
        }

        public void populateQueues()
        {
            queues.method_25395(null);
            queues.items.clear();

            // One item per queue name. Its object is the name, and its label holds the name and
            // the number of entries waiting in that queue.
            for(Map.Entry<String, ArrayList<Event.Queue>> entry : EventHandler.QUEUES.entrySet())
            {
                queues.addItem(entry.getKey()).addTextWrapper(class_1074.method_4662("cci.gui.eventViewer.queue", entry.getKey(), entry.getValue().size()));
            }
            if(queues.items.isEmpty())
            {
                queues.addItem("").addTextWrapper(class_1074.method_4662("cci.gui.eventViewer.noQueues"));
            }

            queues.init();
        }

        /**
         * The selected events, oldest first, are taken out of the cache and triggered again.
         */
        public void replay()
        {
            // Walking from the last item upward gives the oldest-first order, because
            // populateEvents puts the last cache entry at the top.
            for(int i = events.items.size() - 1; i >= 0; i--)
            {
                ElementList.Item<?> item = events.items.get(i);
                if(item.selected && item.getObject() instanceof GenericEvent)
                {
                    GenericEvent event = (GenericEvent)item.getObject();
                    // The id leaves the cache before the event is triggered. The rebuild below
                    // reads the cache again, so a replayed event drops out of the list unless
                    // triggering puts it back.
                    EventHandler.removeEventFromCache(event.getId());
                    EventHandler.triggerOrQueueEvent(event);
                }
            }
            // Both lists are rebuilt because triggerOrQueueEvent may add the event to a queue
            // instead of running it now.
            populateEvents();
            populateQueues();
        }

        @Override
        public void tick()
        {
            super.tick();

            // The queue sizes change as their events play.
            tick++;
            // The counter starts at 0, so the first refresh comes on the 20th tick and then on
            // every 20th after that.
            if(tick % 20 == 0)
            {
                populateQueues();
            }
        }
    }
}
