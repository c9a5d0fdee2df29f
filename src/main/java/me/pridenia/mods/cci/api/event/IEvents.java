/*
 * Names that route a batch of events to configurations, together with access to its events by
 * index.
 */
package me.pridenia.mods.cci.api.event;

/**
 * A group of events of one kind. The configuration type picks the configuration file (for example
 * "streamlabs" reads streamlabs.json), forType picks the configurations by their "for", and
 * eventType picks the events they list under that name.
 */
public interface IEvents
{
    String configurationType();

    String eventType();

    String forType();

    int eventCount();

    IEvent getEvent(int i);
}
