/*
 * Outcome that empties every event queue in EventHandler.QUEUES on the client and reports how many
 * queued entries were discarded. trigger delegates to triggerClientSide and returns true. isValid
 * accepts any instance because there are no fields to check.
 */
package me.pridenia.mods.cci.common.config.outcome.cci;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.pridenia.mods.cci.client.event.Toast;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.event.EventHandler;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_2588;

public class CCIClearQueueOutcome extends Outcome
{
    public CCIClearQueueOutcome()
    {
        this.type = "cciClearQueue";
    }

    @Override
    public boolean isClientSide(HashMap<String,Object> variables)
    {
        return true;
    }

    @Override
    public boolean trigger(class_1657 player, HashMap<String,Object> variables)
    {
        triggerClientSide();

        return true;
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    @Environment(EnvType.CLIENT)
    public void triggerClientSide()
    {
        // Sums entries across all queue lists; for example, two keys holding 3 and 2 queued events
        // give 5.
        int count = 0;
        for(Map.Entry<String, ArrayList<Event.Queue>> e : EventHandler.QUEUES.entrySet())
        {
            count += e.getValue().size();
        }
        // Clearing must come after the count, since the map has no entries left to sum once
        // cleared.
        EventHandler.QUEUES.clear();
        // The discarded count is passed as the translation argument of the toast.
        ContentCreatorIntegration.eventHandlerClient.addOrQueueToast(new Toast(new class_2588("cci.gui.eventViewer.queuesCleared", count), 0xFF << 24 | 0xFF << 16 | 0xFF << 8, null, -1, 0));
    }
}
