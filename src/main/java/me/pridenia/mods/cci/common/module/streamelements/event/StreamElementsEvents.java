/*
 * Turns one StreamElements socket message, a JSON object, into a single-event IEvents for the
 * event handler. deserialize walks the top-level keys: the object under "event" or "data" becomes
 * the payload of an EventInfo, listed metadata keys are copied into that EventInfo's argument map,
 * and the provider, flagged value, type and id are picked up along the way. It returns null unless
 * both a payload and an id were found and the payload produced at least one argument.
 */
package me.pridenia.mods.cci.common.module.streamelements.event;

import java.util.HashMap;
import java.util.Iterator;

import me.pridenia.mods.cci.api.event.IEvent;
import me.pridenia.mods.cci.api.event.IEvents;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.module.streamelements.event.type.EventInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamElementsEvents implements IEvents
{
    private String type;
    private EventInfo event;
    private String eventId;
    private String _for;

    private StreamElementsEvents(String type, EventInfo event, String eventId, String _for)
    {
        this.type = type;
        this.event = event;
        this.eventId = eventId;
        this._for = _for;
    }

    /**
     * socketId is stored in the argument map under cci-type-configId so later handling can tell
     * which configured socket produced the event.
     */
    public static StreamElementsEvents deserialize(JSONObject json, int socketId)
    {
        String type = null;
        EventInfo event = null;
        String eventId = null;
        String _for = null;
        JSONObject eventInfo = null;
        boolean flagged = false;
        HashMap<String, Object> extraArgs = new HashMap<>();

        //Used to populate all the fields that are NOT the event, to inject into the argument list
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
                    // No continue here on purpose: an "event" key takes a fresh random id and then
                    // falls through to read its payload just like "data". Since "_id" also sets
                    // the id, whichever of the two keys is read last decides it.
                    case "event":
                        eventId = Event.getRandomIdentifier();
                    case "data":
                        JSONObject payload = json.optJSONObject(key);
                        // A non-object value is ignored; if both "event" and "data" hold objects,
                        // the one read last becomes the payload.
                        if(payload != null)
                        {
                            eventInfo = payload;
                        }
                        continue;
                    case "_id":
                        eventId = json.getString(key);
                        continue;
                    case "provider":
                        _for = json.getString(key);
                        continue;
                    case "flagged":
                        flagged = json.getBoolean(key);
                        continue;
                    case "listener":
                    case "name":
                    case "providerId":
                    case "channel":
                    case "ts":
                    case "nonce":
                    case "createdAt":
                    case "updatedAt": {
                        // Values are stored through toString, so numbers and nested objects reach
                        // the argument map as strings.
                        extraArgs.put(key, json.get(key).toString());
                        continue;
                    }
                    // Unknown keys are only logged; the walk continues with the next key.
                    default: {
                        ContentCreatorIntegration.logger.error(LogType.SOCKET_EVENT, "Unknown event key \"" + key + "\" for StreamElements event");
                    }
                }
            }
        }
        catch(JSONException e)
        {
            // A JSONException ends the key walk early, but everything gathered before it is still
            // used below.
            ContentCreatorIntegration.logger.error(LogType.SOCKET_EVENT, "Error parsing Stream Elements event!");
            e.printStackTrace();
        }

        if(eventInfo != null && eventId != null)
        {
            event = new EventInfo(eventId, eventInfo);
            // An EventInfo whose payload failed to parse has an empty map, so this check also
            // turns a bad payload into a null result.
            if(!event.messages.isEmpty())
            {
                // Metadata is added after parsing, so it overwrites payload keys with the same
                // name.
                event.messages.putAll(extraArgs);
                event.messages.put("cci-type-configId", socketId);
                event.messages.put("flagged", flagged);

                // Without a "type" key the type comes from the listener value with a trailing
                // "-latest" cut off, e.g. "tip-latest" becomes "tip".
                if(type == null && event.messages.containsKey("listener"))
                {
                    type = event.messages.get("listener").toString();
                    if(type.endsWith("-latest"))
                    {
                        type = type.substring(0, type.length() - "-latest".length());
                    }
                }

                return new StreamElementsEvents(type, event, eventId, _for);
            }

        }

        return null;
    }

    @Override
    public String configurationType()
    {
        return "streamelements";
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

    @Override
    public int eventCount()
    {
        return 1;
    }

    /**
     * The index is ignored because eventCount reports exactly one event.
     */
    @Override
    public IEvent getEvent(int i)
    {
        return event;
    }
}
