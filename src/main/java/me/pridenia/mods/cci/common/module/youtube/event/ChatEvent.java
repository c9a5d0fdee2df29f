/*
 * Represents one chat message taken from an item of a liveChat/messages response. deserialise
 * turns the item's snippet into an args map, nests authorDetails inside it, and returns null for
 * items it cannot parse. Two events are equal when their ids match, which the socket uses to find
 * new messages.
 */
package me.pridenia.mods.cci.common.module.youtube.event;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import me.pridenia.mods.cci.api.event.IEvent;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatEvent implements IEvent
{
    private final String id;
    /**
     * Holds the snippet fields at top level plus the "authorDetails" map. The map is mutable, and
     * the socket adds a "cci-type-configId" entry to it.
     */
    private final HashMap<String, Object> args;

    private ChatEvent(String id, HashMap<String, Object> args)
    {
        this.id = id;
        this.args = args;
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

    @Override
    public boolean equals(Object obj)
    {
        // Only ids are compared; the args are ignored.
        return obj instanceof ChatEvent && ((ChatEvent)obj).getId().equals(getId());
    }

    @Nullable
    public static ChatEvent deserialise(JSONObject jsonObject)
    {
        try
        {
            String id = jsonObject.getString("id");

            HashMap<String, Object> args = EventConfiguration.GSON.fromJson(jsonObject.getJSONObject("snippet").toString(), new TypeToken<HashMap<String, Object>>(){}.getType());

            // authorDetails is added before sortArgs runs, so it goes through the same processing
            // as the snippet fields.
            args.put("authorDetails", EventConfiguration.GSON.fromJson(jsonObject.getJSONObject("authorDetails").toString(), new TypeToken<HashMap<String, Object>>(){}.getType()));

            EventHandler.sortArgs(args);

            return new ChatEvent(id, args);
        }
        catch(JSONException e)
        {
            // A missing id, snippet or authorDetails lands here; the null return is skipped by the
            // socket's polling loop.
            ContentCreatorIntegration.logger.error(LogType.SOCKET_EVENT, "Error parsing YouTube Chat event: " + jsonObject);
            e.printStackTrace();
            return null;
        }
    }
}
