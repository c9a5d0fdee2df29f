/*
 * Carries an event built in code, such as one that another mod passes through the API, as both the
 * group and its only event: eventCount is always 1 and getEvent returns this for any index. The
 * constructor stores the given args map itself, so later changes the caller makes to it show
 * through getArgs.
 */
package me.pridenia.mods.cci.common.module.generic;

import java.util.HashMap;

import me.pridenia.mods.cci.api.event.IEvent;
import me.pridenia.mods.cci.api.event.IEvents;

/**
 * A group holding a single event: itself.
 */
public class GenericEvent implements IEvents, IEvent
{
    private final String configurationType;
    private final String forType;
    private final String eventType;
    private final String id;
    private final HashMap<String, Object> args;

    public GenericEvent(String configurationType, String forType, String eventType, String id, HashMap<String, Object> args)
    {
        this.configurationType = configurationType;
        this.forType = forType;
        this.eventType = eventType;
        this.id = id;
        this.args = args;
    }

    @Override
    public String configurationType()
    {
        return configurationType;
    }

    @Override
    public String eventType()
    {
        return eventType;
    }

    @Override
    public String forType()
    {
        return forType;
    }

    @Override
    public int eventCount()
    {
        return 1;
    }

    @Override
    public IEvent getEvent(int i)
    {
        return this;
    }

    @Override
    public HashMap<String, Object> getArgs()
    {
        return args;
    }

    @Override
    public String getId()
    {
        return id;
    }
}
