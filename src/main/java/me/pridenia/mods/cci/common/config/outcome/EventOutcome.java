/*
 * Passes its configured events and the same args map to EventHandler.tryEvents, so those events
 * see, and can change, the variables of the current run. trigger reports true whatever tryEvents
 * does, and isValid needs at least one event.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.event.EventHandler;

import net.minecraft.class_1657;

public class EventOutcome extends Outcome {
    public Event[] events;

    public EventOutcome() {
        this.type = "event";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args) {
        return true;
    }

    @Override
    public boolean trigger(class_1657 player, HashMap<String, Object> args) {
        EventHandler.tryEvents(events, args);

        return true;
    }

    @Override
    public boolean isValid() {
        return this.events != null && this.events.length > 0;
    }
}
