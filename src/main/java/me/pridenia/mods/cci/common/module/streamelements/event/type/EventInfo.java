/*
 * Holds the arguments of one StreamElements event: the JSON payload is parsed with Gson into a
 * string-keyed map, which is then passed to EventHandler.sortArgs, and the id chosen by the caller
 * is kept alongside it.
 */
package me.pridenia.mods.cci.common.module.streamelements.event.type;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import me.pridenia.mods.cci.api.event.IEvent;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;

import org.json.JSONObject;

public class EventInfo implements IEvent
{
    public final String id;
    public HashMap<String, Object> messages = new HashMap<>();

    public EventInfo(String id, JSONObject info)
    {
        this.id = id;

        try
        {
            String json = info.toString();
            // Array text is merged into one map by prefixing each key with its element index, e.g.
            // key "amount" in element 1 becomes "1_amount", so equal keys from different elements
            // don't collide.
            if(json.startsWith("["))
            {
                HashMap<String, Object>[] messageArray = EventConfiguration.GSON.fromJson(json, new TypeToken<HashMap<String, Object>[]>(){}.getType());

                if(messageArray != null && messageArray.length > 0)
                {
                    for(int i = 0; i < messageArray.length; i++)
                    {
                        HashMap<String, Object> map = messageArray[i];
                        for(Map.Entry<String, Object> e : map.entrySet())
                        {
                            messages.put(i + "_" + e.getKey(), e.getValue());
                        }
                    }
                }
            }
            else
            {
                // Object text replaces the initial empty map with the map Gson builds.
                messages = EventConfiguration.GSON.fromJson(json, new TypeToken<HashMap<String, Object>>(){}.getType());
            }

            EventHandler.sortArgs(messages);
        }
        catch(JsonSyntaxException e)
        {
            // On a syntax error messages holds none of the payload's values, which
            // StreamElementsEvents treats as no event.
            ContentCreatorIntegration.logger.error(LogType.SOCKET_EVENT, "Error parsing StreamElements event: " + info.toString());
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
