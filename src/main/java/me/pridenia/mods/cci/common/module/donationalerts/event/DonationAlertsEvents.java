/*
 * Wraps one parsed DonationAlerts alert as an IEvents group of exactly one event, so getEvent
 * ignores its index. Instances come only from deserialize, which builds the EventInfo from the
 * alert JSON and adds the socket id to its arguments.
 */
package me.pridenia.mods.cci.common.module.donationalerts.event;

import me.pridenia.mods.cci.api.event.IEvent;
import me.pridenia.mods.cci.api.event.IEvents;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.module.donationalerts.event.type.EventInfo;

import org.json.JSONObject;

/**
 * One DonationAlerts alert. Every alert arrives on the socket's "donation" event, so the event type
 * is always "donation" for "donationalerts"; the kind of alert stays in the "alert_type" arg.
 */
public class DonationAlertsEvents implements IEvents
{
    private final EventInfo event;

    private DonationAlertsEvents(EventInfo event)
    {
        this.event = event;
    }

    /**
     * Returns null when the alert yields no arguments. The alert's "id" is the event id, or a random
     * one without it.
     */
    public static DonationAlertsEvents deserialize(JSONObject json, int socketId)
    {
        // An alert with "id": 42 gets the event id "42", since toString also turns a numeric id
        // into text.
        EventInfo event = new EventInfo(json.has("id") ? json.get("id").toString() : Event.getRandomIdentifier(), json);
        if(event.messages.isEmpty())
        {
            return null;
        }
        // Added after the empty check, so this key alone never makes an alert count; the test
        // helpers match events on it.
        event.messages.put("cci-type-configId", socketId);
        return new DonationAlertsEvents(event);
    }

    @Override
    public String configurationType()
    {
        return "donationalerts";
    }

    @Override
    public String eventType()
    {
        return "donation";
    }

    @Override
    public String forType()
    {
        return "donationalerts";
    }

    @Override
    public int eventCount()
    {
        return 1;
    }

    @Override
    public IEvent getEvent(int i)
    {
        return event;
    }
}
