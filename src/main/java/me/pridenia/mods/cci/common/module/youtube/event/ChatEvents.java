/*
 * Carries one batch of YouTube chat events that share a type. It reports "chat" as its
 * configuration type and "youtube" as its for-type, and it exposes the list by count and index.
 */
package me.pridenia.mods.cci.common.module.youtube.event;

import java.util.ArrayList;

import me.pridenia.mods.cci.api.event.IEvent;
import me.pridenia.mods.cci.api.event.IEvents;

public class ChatEvents implements IEvents
{
    public final String type;
    public final ArrayList<ChatEvent> events;

    public ChatEvents(String type, ArrayList<ChatEvent> events)
    {
        this.type = type;
        // The list is stored as given, so eventCount and getEvent read the caller's list directly.
        this.events = events;
    }


    @Override
    public String configurationType()
    {
        return "chat";
    }

    @Override
    public String eventType()
    {
        return type;
    }

    @Override
    public String forType()
    {
        return "youtube";
    }

    @Override
    public int eventCount()
    {
        return events.size();
    }

    @Override
    public IEvent getEvent(int i)
    {
        return events.get(i);
    }
}
