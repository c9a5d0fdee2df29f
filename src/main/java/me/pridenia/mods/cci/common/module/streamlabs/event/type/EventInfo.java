/*
 * Holds the arguments and id of one Streamlabs event, and its static parseEvents turns each
 * message object into one. Each message is parsed with Gson into a map, a nested payload map is
 * merged into the top level, the map goes through EventHandler.sortArgs, and the id is taken from
 * "_id" or made up with Event.getRandomIdentifier.
 */
package me.pridenia.mods.cci.common.module.streamlabs.event.type;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.pridenia.mods.cci.api.event.IEvent;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;

import org.json.JSONObject;

public class EventInfo implements IEvent
{

    /**
     * The result lines up index by index with the input list; type and _for appear only in the
     * error log.
     */
    public static EventInfo[] parseEvents(ArrayList<JSONObject> array, String type, String _for)
    {
        EventInfo[] infos = new EventInfo[array.size()];

        for(int i = 0; i < array.size(); i++)
        {
            try
            {
                JSONObject message = array.get(i);
                infos[i] = new EventInfo();
                infos[i].messages = EventConfiguration.GSON.fromJson(message.toString(), new TypeToken<HashMap<String, Object>>(){}.getType());
                // A nested payload is flattened into the top level and the "payload" key removed,
                // e.g. {"name":"a","payload":{"msg":"hi"}} becomes {"name":"a","msg":"hi"}.
                // Payload values overwrite top-level keys of the same name.
                if(infos[i].messages.containsKey("payload") && infos[i].messages.get("payload") instanceof Map)
                {
                    HashMap payloadArgs = new HashMap((Map)infos[i].messages.get("payload"));
                    // Only string keys are kept so the merged entries match the map's String key
                    // type.
                    payloadArgs.entrySet().removeIf(e -> !(((Map.Entry)e).getKey() instanceof String));
                    infos[i].messages.remove("payload");
                    infos[i].messages.putAll(payloadArgs); //flatten payload arg
                }

                EventHandler.sortArgs(infos[i].messages);

                // "_id" is read after flattening, so an "_id" inside the payload is used too.
                if(infos[i].messages.containsKey("_id"))
                {
                    infos[i]._id = infos[i].messages.get("_id").toString();
                }
                else
                {
                    infos[i]._id = Event.getRandomIdentifier();
                }
            }
            catch(Exception e)
            {
                // Any exception nulls the whole array and stops the loop, so callers get either
                // every message parsed or nothing.
                ContentCreatorIntegration.logger.error(LogType.SOCKET_EVENT, "Error parsing Streamlabs event: " + type + ", " + _for + ", " + array.toString());
                e.printStackTrace();
                infos = null;
                break;
            }
        }

        return infos;
    }

    public HashMap<String, Object> messages = new HashMap<>();

    public Boolean isTest;

    public String _id;

    @Override
    public HashMap<String, Object> getArgs()
    {
        return messages;
    }

    @Override
    public String getId()
    {
        return _id;
    }
}
