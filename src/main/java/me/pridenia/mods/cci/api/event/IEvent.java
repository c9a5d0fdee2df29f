package me.pridenia.mods.cci.api.event;

import java.util.HashMap;

/**
 * One event handed to CCI. Its args become the $variables of the configured events it reaches.
 */
public interface IEvent
{
    /**
     * @return the arguments of this event, keyed by variable name.
     */
    HashMap<String, Object> getArgs();

    /**
     * An id seen before (still in the event cache) is not triggered again. A null id is never
     * cached.
     *
     * @return the unique id of this event.
     */
    String getId();
}
