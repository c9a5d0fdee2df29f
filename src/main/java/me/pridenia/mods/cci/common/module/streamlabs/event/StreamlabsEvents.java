/*
 * Turns one Streamlabs socket message into an IEvents that can carry several events. deserialize
 * collects the type, event id, "for" value and one or more message objects from the top-level
 * keys, then has EventInfo.parseEvents build one EventInfo per message. Every resulting argument
 * map is tagged with the socket id, and the event handler reads them back through eventCount and
 * getEvent.
 */
package me.pridenia.mods.cci.common.module.streamlabs.event;

import java.util.ArrayList;
import java.util.Iterator;

import me.pridenia.mods.cci.api.event.IEvent;
import me.pridenia.mods.cci.api.event.IEvents;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.module.streamlabs.event.type.EventInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreamlabsEvents implements IEvents
{
    private String type;
    private EventInfo[] message;
    private String eventId;
    private String _for;

    private StreamlabsEvents(String type, EventInfo[] eventInfo, String eventId, String _for)
    {
        this.type = type;
        this.message = eventInfo;
        this.eventId = eventId;
        this._for = _for;
    }

    public String getType()
    {
        return type;
    }

    public Object getMessage()
    {
        return message;
    }

    public String getEventId()
    {
        return eventId;
    }

    public String getFor()
    {
        return _for;
    }

    /**
     * Returns null when there is no type, no message, or any message fails to parse.
     */
    public static StreamlabsEvents deserialize(JSONObject json, int socketId)
    {
        String type = null;
        EventInfo[] info = null;
        String eventId = null;
        String _for = null;

        ArrayList<JSONObject> eventInfoArray = new ArrayList<>();

        try
        {
            Iterator ite = json.keys();
            while (ite.hasNext())
            {
                String key = (String)ite.next();
                switch(key)
                {
                    case "type":
                        type = json.getString(key);
                        continue;
                    // "message" may hold an array of objects or a single object; both end up as
                    // entries in eventInfoArray.
                    case "message":
                        JSONArray array = json.optJSONArray(key);
                        if(array != null)
                        {
                            for(int i = 0; i < array.length(); i++)
                            {
                                eventInfoArray.add(array.getJSONObject(i));
                            }
                        }
                        else
                        {
                            JSONObject message = json.optJSONObject(key);
                            if(message != null)
                            {
                                eventInfoArray.add(message);
                            }
                        }
                        continue;
                    case "event_id":
                        eventId = json.getString(key);
                        continue;
                    case "for":
                        _for = json.getString(key);
                        continue;
                    // These keys are accepted but not used, so they are not logged as unknown.
                    case "event":
                    case "payload":
                        //no-op
                        continue;
                    default: {
                        ContentCreatorIntegration.logger.error(LogType.SOCKET_EVENT, "Unknown event key \"" + key + "\" for Streamlabs event");
                    }
                }
            }
        }
        catch(JSONException ignored){}

        // A JSONException silently ends the key walk and keeps what was read before it. A result
        // needs both a type and at least one message.
        if(type != null && !eventInfoArray.isEmpty())
        {
            info = EventInfo.parseEvents(eventInfoArray, type, _for);

            // parseEvents gives null if any single message fails, so one bad message drops the
            // whole batch.
            if(info != null)
            {
                for(EventInfo eventInfo : info)
                {
                    eventInfo.messages.put("cci-type-configId", socketId);
                }
                // With exactly one message the event id falls back to that message's id; with
                // several and no event_id it stays null.
                if(eventId == null && info.length == 1)
                {
                    eventId = info[0].getId();
                }
                return new StreamlabsEvents(type, info, eventId, _for);
            }
        }

        return null;
    }

    @Override
    public String configurationType()
    {
        return "streamlabs";
    }

    @Override
    public String eventType()
    {
        return type;
    }

    @Override
    public String forType()
    {
        return _for;
    }

    /**
     * Matches the number of parsed messages, so indices 0 to eventCount() - 1 are valid for
     * getEvent.
     */
    @Override
    public int eventCount()
    {
        return message.length;
    }

    @Override
    public IEvent getEvent(int i)
    {
        return message[i];
    }
}
