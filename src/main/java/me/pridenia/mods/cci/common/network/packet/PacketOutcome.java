/*
 * Carries an outcome as JSON text, together with a map of typed arguments, between client and
 * server. writeTo sends the JSON and then the arguments through writeArgs, and readFrom reads them
 * back into a fresh map through readArgs, so the two static helpers must agree on the tag bytes
 * and the end marker. process parses the JSON and looks up the outcome class by its "type" field.
 * It then either triggers the outcome on the client or, on the server, checks the sender before
 * scheduling the trigger on the executor.
 */
package me.pridenia.mods.cci.common.network.packet;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.network.AbstractPacket;

import net.minecraft.class_1255;
import net.minecraft.class_1657;
import net.minecraft.class_2540;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public class PacketOutcome extends AbstractPacket
{
    /**
     * Raw outcome JSON; process expects an object whose string "type" field is a key of
     * Outcome.OUTCOME_TYPES.
     */
    public String outcomeJson;
    public HashMap<String, Object> args;

    /**
     * Leaves both fields null; readFrom fills them from the buffer.
     */
    public PacketOutcome()
    {

    }

    public PacketOutcome(String json, HashMap<String, Object> args)
    {
        this.outcomeJson = json;
        this.args = args;
    }

    @Override
    public void writeTo(class_2540 buf)
    {
        buf.method_10814(outcomeJson);
        writeArgs(buf, args, outcomeJson);
    }

    @Override
    public void readFrom(class_2540 buf)
    {
        // The read limit of Short.MAX_VALUE (32767) caps the length of JSON this packet accepts.
        outcomeJson = buf.method_10800(Short.MAX_VALUE);
        // A new map on every read, so arguments from an earlier packet never carry over into this
        // one.
        args = new HashMap<>();
        readArgs(buf, args);
    }

    @Override
    public void process(class_1255 executor, @Nullable class_1657 player)
    {
        JsonParser parser = new JsonParser();
        // Malformed text makes parse throw, and a non-object makes getAsJsonObject throw; both
        // happen before the try, so the JsonParseException handler below does not catch them.
        JsonObject jsonObject = parser.parse(outcomeJson).getAsJsonObject();
        // If the JSON has no "type" field, get returns null and this call throws before any
        // lookup.
        String type = jsonObject.get("type").getAsString();
        if(Outcome.OUTCOME_TYPES.containsKey(type))
        {
            try
            {
                // Deserialises the JSON into the class registered for this type; a mismatch raises
                // JsonParseException, which is logged below with the type name.
                Outcome outcome = EventConfiguration.GSON.fromJson(jsonObject.toString(), Outcome.OUTCOME_TYPES.get(type));

                // Any executor that is not the server counts as the client side, where the outcome
                // runs for the local player with no sender checks.
                if(!(executor instanceof MinecraftServer)) //client can do whatever with it
                {
                    ContentCreatorIntegration.logger.info(LogType.CCI, "Received outcome from server, triggering.");

                    outcome.doTriggerOrWait(Outcome.getClientPlayer(), args);
                }
                else
                {
                    // The server refuses outcomes that report themselves as client-side for these
                    // args and logs them as errors instead.
                    if(!outcome.isClientSide(args))
                    {
                        // When method_3724 is true, only a player whose name equals method_3811
                        // (ignoring case) may trigger; any other sender is dropped without a log
                        // line.
                        if(((MinecraftServer)executor).method_3724())
                        {
                            if(player.method_5477().getString().equalsIgnoreCase(((MinecraftServer)executor).method_3811())) //this should always pass if they were able to trigger this packet.
                            {
                                // The trigger is handed to the executor rather than run inline, so
                                // it runs on the executor's thread.
                                executor.execute(() -> outcome.trigger(player, args));
                            }
                        }
                        else
                        {
                            // Otherwise the sender must be whitelisted by the server event
                            // handler; senders that are not whitelisted are ignored silently.
                            if(ContentCreatorIntegration.eventHandlerServer.isPlayerWhitelisted(player))
                            {
                                ContentCreatorIntegration.logger.info(LogType.CCI, "Triggering event for: " + player.method_5477().getString());
                                executor.execute(() -> outcome.trigger(player, args));
                            }
                        }
                    }
                    else
                    {
                        ContentCreatorIntegration.logger.error(LogType.CCI, "Received client-side outcome on server from " + player.method_5477().getString() + ", this is an error: " + jsonObject.toString());
                    }
                }
            }
            catch(JsonParseException e)
            {
                ContentCreatorIntegration.logger.error(LogType.CCI, "Error parsing outcome: " + type);
                e.printStackTrace();
            }
        }
        else
        {
            ContentCreatorIntegration.logger.error(LogType.CCI, "Unknown outcome type: " + type);
        }
    }

    /**
     * Writes each entry as its key, a tag byte and a payload: 0 double, 1 int, 2 string, 3
     * boolean, 4 a count then that many strings, 5 null with no payload, and -1 for an unsupported
     * value followed by one filler byte. The "##endPacket" key closes the list, so no argument may
     * use that key. Entries are written in HashMap iteration order.
     */
    public static void writeArgs(class_2540 buf, HashMap<String, Object> args, @Nullable String outcomeJson)
    {
        for(Map.Entry<String, Object> e : args.entrySet())
        {
            buf.method_10814(e.getKey());
            if(e.getValue() instanceof Double)
            {
                buf.writeByte(0);
                buf.writeDouble((double)e.getValue());
            }
            else if(e.getValue() instanceof Integer)
            {
                buf.writeByte(1);
                buf.writeInt((int)e.getValue());
            }
            else if(e.getValue() instanceof String)
            {
                buf.writeByte(2);
                buf.method_10814((String)e.getValue());
            }
            else if(e.getValue() instanceof Boolean)
            {
                buf.writeByte(3);
                buf.writeBoolean((boolean)e.getValue());
            }
            else if(e.getValue() instanceof ArrayList)
            {
                // Lists go out as strings, using each element's toString and an empty string for
                // null, so readArgs yields a String[] rather than the original list; e.g. [1,
                // null] arrives as {"1", ""}.
                ArrayList<Object> list = (ArrayList)e.getValue();
                buf.writeByte(4);
                buf.writeInt(list.size());
                for(Object o : list)
                {
                    buf.method_10814(o != null ? o.toString() : "");
                }
            }
            else if(e.getValue() instanceof String[])
            {
                String[] strings = (String[])e.getValue();
                buf.writeByte(4);
                buf.writeInt(strings.length);
                for(String s : strings)
                {
                    buf.method_10814(s);
                }
            }
            else if(e.getValue() == null) //null has no value.
            {
                buf.writeByte(5);
            }
            else
            {
                if(outcomeJson != null) // no outcome json supplied means we're doing this for some logging and whatnot.
                {
                    ContentCreatorIntegration.logger.error(LogType.CCI, "Writing unsupported arg type for outcome: " + outcomeJson + ", " + e.getKey() + ", " + e.getValue());
                }
                // The tag and filler byte keep the reader in step with the stream, but the value
                // itself is lost.
                buf.writeByte(-1); //unsupported
                buf.writeByte(0);
            }
        }
        buf.method_10814("##endPacket");
    }

    /**
     * Reads entries written by writeArgs until the "##endPacket" key. A negative tag consumes one
     * byte and stores nothing, matching the -1 tag plus its filler byte. A non-negative tag above
     * 5 stores the key with a null value and reads no payload.
     */
    public static void readArgs(class_2540 buf, HashMap<String, Object> args)
    {
        String key = buf.method_10800(Short.MAX_VALUE);
        while(!key.equals("##endPacket"))
        {
            byte type = buf.readByte(); //type
            if(type >= 0)
            {
                Object value = null;
                if(type == 0)
                {
                    value = buf.readDouble();
                }
                else if(type == 1)
                {
                    value = buf.readInt();
                }
                else if(type == 2)
                {
                    value = buf.method_10800(Short.MAX_VALUE);
                }
                else if(type == 3)
                {
                    value = buf.readBoolean();
                }
                else if(type == 4) //Array
                {
                    int count = buf.readInt();
                    // The count is checked against the remaining bytes before the array is
                    // allocated, so a forged count such as 2000000000 throws here instead of
                    // allocating a huge array.
                    if(count < 0 || count > buf.readableBytes()) //each string takes at least one byte
                    {
                        throw new IllegalArgumentException("Invalid array length for arg " + key + ": " + count);
                    }
                    String[] strings = new String[count];
                    for(int i = 0; i < count; i++)
                    {
                        strings[i] = buf.method_10800(Short.MAX_VALUE);
                    }
                    value = strings;
                }
                else if(type == 5) //null
                {
                    value = null;
                }
                args.put(key, value);
            }
            else
            {
                buf.readByte(); //skip
            }
            key = buf.method_10800(Short.MAX_VALUE);
        }
    }
}
