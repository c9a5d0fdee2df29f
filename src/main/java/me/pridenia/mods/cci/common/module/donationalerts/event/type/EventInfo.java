/*
 * Holds one DonationAlerts alert's id and arguments. The alert JSON is written back to text, read
 * with EventConfiguration.GSON into a map of its top-level fields, then passed to
 * EventHandler.sortArgs. messages is public and mutable, and DonationAlertsEvents adds to it after
 * construction.
 */
package me.pridenia.mods.cci.common.module.donationalerts.event.type;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import me.pridenia.mods.cci.api.event.IEvent;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;

import org.json.JSONObject;

/**
 * One DonationAlerts alert. Its arguments are the alert's JSON fields, parsed with
 * EventConfiguration.GSON; they stay empty if parsing fails.
 */
public class EventInfo implements IEvent
{
    public final String id;
    /**
     * Starts empty, so a failed parse leaves an empty map, which deserialize treats as no event.
     */
    public HashMap<String, Object> messages = new HashMap<>();

    public EventInfo(String id, JSONObject info)
    {
        this.id = id;

        try
        {
            messages = EventConfiguration.GSON.fromJson(info.toString(), new TypeToken<HashMap<String, Object>>(){}.getType());
            EventHandler.sortArgs(messages);
        }
        catch(JsonSyntaxException e)
        {
            ContentCreatorIntegration.logger.error(LogType.SOCKET_EVENT, "Error parsing DonationAlerts event: " + info);
            e.printStackTrace();
        }
    }

    @Override
    public HashMap<String, Object> getArgs()
    {
        return messages;
    }

    @Override
    public String getId()
    {
        return id;
    }
}
