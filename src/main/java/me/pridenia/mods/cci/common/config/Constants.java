/*
 * Two name-sorted maps, one of named events and one of named outcomes. ConstantsHolder wraps a
 * Constants in a single field, so the whole object can be swapped while other code keeps the same
 * holder.
 */
package me.pridenia.mods.cci.common.config;

import java.util.TreeMap;

import me.pridenia.mods.cci.common.config.outcome.Outcome;

/**
 * Named events and outcomes, reached by an Event's constantName and by ConstantOutcome. Read from
 * the profile's constants.json and from each library in the libs folder.
 */
public class Constants
{
    /**
     * A TreeMap keeps the names sorted when they are iterated or written out.
     */
    public TreeMap<String, Event> events = new TreeMap<>();

    public TreeMap<String, Outcome> outcomes = new TreeMap<>();

    /**
     * Holds the editor's copy, so the copy can be replaced as a whole.
     */
    public static class ConstantsHolder
    {
        public Constants constants;

        public ConstantsHolder(Constants constants)
        {
            this.constants = constants;
        }
    }
}
