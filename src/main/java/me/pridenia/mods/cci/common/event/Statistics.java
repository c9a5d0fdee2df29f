/*
 * Keeps a running count and amount sum of events per layer and type, in one list that stays
 * grouped by layer. count either updates the entry matching both or inserts a new one right after
 * the last entry of its layer.
 */
package me.pridenia.mods.cci.common.event;

import java.util.ArrayList;
import java.util.Objects;

/**
 * How many events of each layer and type came in, with the sum of their amounts. Kept in the
 * profile folder while the client config's stats is on.
 */
public class Statistics
{
    /**
     * Entries of one layer are kept next to each other.
     */
    public ArrayList<Info> stats = new ArrayList<>();

    public static class Info
    {
        public String layer;
        public String type;
        public int count;

        /**
         * Null until an event of this layer and type comes with an amount.
         */
        public Double amount;
    }

    /**
     * Counts one event. A new type goes after the last entry of its layer.
     */
    public void count(String layer, String type, Double amount)
    {
        // Starts at the end, so a layer seen for the first time is appended.
        int insertAt = stats.size();
        for(int i = 0; i < stats.size(); i++)
        {
            Info info = stats.get(i);
            if(Objects.equals(info.layer, layer))
            {
                if(Objects.equals(info.type, type))
                {
                    info.count++;
                    if(amount != null)
                    {
                        // The first amount starts the sum; events without an amount raise only the
                        // count.
                        info.amount = info.amount == null ? amount : info.amount + amount;
                    }
                    return;
                }
                // insertAt ends just past the last entry of this layer. Example: in [A/x, A/z,
                // B/y], counting A/w gives insertAt 2 and the list [A/x, A/z, A/w, B/y].
                insertAt = i + 1;
            }
        }
        Info info = new Info();
        info.layer = layer;
        info.type = type;
        info.count = 1;
        // A null amount stays null until an event of this layer and type brings one.
        info.amount = amount;
        stats.add(insertAt, info);
    }
}
