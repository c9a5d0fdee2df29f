/*
 * Lists the kinds of log lines, each carrying the lowercase name the configs use for it; getNames
 * collects those names in declaration order.
 */
package me.pridenia.mods.cci.common.logger;

import java.util.ArrayList;
import java.util.List;

/**
 * What a log line is about. The names are the ones used in the configs' logTypes lists.
 */
public enum LogType
{
    CCI("cci"),
    EVENT("event"),
    SOCKET_STATUS("socket_status"),
    SOCKET_EVENT("socket_event"),
    DEBUG("debug");

    /**
     * The config name, which differs from name(), the upper-case constant name.
     */
    private final String name;

    LogType(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    /**
     * @return a new list of every type's name, in declaration order.
     */
    public static List<String> getNames()
    {
        // Adding a constant above adds its name here with no other change.
        List<String> names = new ArrayList<>();
        for(LogType type : values())
        {
            names.add(type.getName());
        }
        return names;
    }
}
