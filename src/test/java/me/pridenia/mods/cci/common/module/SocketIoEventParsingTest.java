/*
 * Feeds fixed JSON messages to the deserialize methods of the Streamlabs, StreamElements and
 * DonationAlerts event groups. It checks which fields become the type, the "for" type, the ids and
 * the event args. The second argument of deserialize is the configuration id, which comes back in
 * each event's args as "cci-type-configId". Inputs that lack the fields a group needs give null
 * instead of a group.
 */
package me.pridenia.mods.cci.common.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;

import me.pridenia.mods.cci.TestGame;
import me.pridenia.mods.cci.common.module.donationalerts.event.DonationAlertsEvents;
import me.pridenia.mods.cci.common.module.streamelements.event.StreamElementsEvents;
import me.pridenia.mods.cci.common.module.streamlabs.event.StreamlabsEvents;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * How Streamlabs, StreamElements and DonationAlerts messages become events.
 */
class SocketIoEventParsingTest
{
    @BeforeAll
    static void start() throws Exception
    {
        // The parsers need the game started before they run.
        TestGame.start();
    }

    @Test
    void streamlabsMessageArrayOrObject()
    {
        // A message array yields one event per element.
        StreamlabsEvents group = StreamlabsEvents.deserialize(new JSONObject("{\"type\":\"follow\",\"for\":\"twitch_account\",\"message\":[{\"_id\":\"a\",\"name\":\"x\"},{\"name\":\"y\"}]}"), 2);
        assertEquals(2, group.eventCount());
        assertEquals("follow", group.eventType());
        assertEquals("twitch_account", group.forType());
        // With no event_id and an array message, the group has no id of its own.
        assertNull(group.getEventId());
        assertEquals("a", group.getEvent(0).getId());
        // An element without _id still gets an id, generated rather than taken from the JSON.
        assertNotNull(group.getEvent(1).getId());
        assertEquals("y", group.getEvent(1).getArgs().get("name"));
        assertEquals(2, group.getEvent(1).getArgs().get("cci-type-configId"));

        // A single object is one event. Its nested payload object is merged into the args and
        // replaces the outer name ("z" becomes "p"), and the payload key itself is removed.
        StreamlabsEvents single = StreamlabsEvents.deserialize(new JSONObject("{\"type\":\"donation\",\"message\":{\"_id\":\"d\",\"name\":\"z\",\"payload\":{\"name\":\"p\",\"amount\":3}}}"), 1);
        assertEquals(1, single.eventCount());
        assertEquals("d", single.getEventId());
        HashMap<String, Object> args = single.getEvent(0).getArgs();
        assertEquals("p", args.get("name"));
        // JSON numbers come back as doubles, so 3 becomes 3.0.
        assertEquals(3.0, args.get("amount"));
        assertNull(args.get("payload"));

        // An explicit event_id takes precedence over the message's _id as the group id.
        assertEquals("E", StreamlabsEvents.deserialize(new JSONObject("{\"type\":\"donation\",\"event_id\":\"E\",\"message\":{\"_id\":\"m\"}}"), 1).getEventId());
        // A missing type gives null, and so does an empty message array.
        assertNull(StreamlabsEvents.deserialize(new JSONObject("{\"message\":{\"_id\":\"m\"}}"), 1));
        assertNull(StreamlabsEvents.deserialize(new JSONObject("{\"type\":\"donation\",\"message\":[]}"), 1));
    }

    @Test
    void streamElementsListenerTypes()
    {
        StreamElementsEvents test = StreamElementsEvents.deserialize(new JSONObject("{\"listener\":\"follower-latest\",\"event\":{\"name\":\"bob\"}}"), 1);
        // Without a type, the event type comes from the listener with its "-latest" suffix
        // removed, while the listener itself stays in the args.
        assertEquals("follower", test.eventType());
        assertNotNull(test.getEvent(0).getId());
        assertEquals("bob", test.getEvent(0).getArgs().get("name"));
        assertEquals("follower-latest", test.getEvent(0).getArgs().get("listener"));

        // When type is present it wins over the listener, and the provider becomes the "for" type.
        StreamElementsEvents typed = StreamElementsEvents.deserialize(new JSONObject("{\"_id\":\"t1\",\"type\":\"tip\",\"listener\":\"tip-latest\",\"provider\":\"youtube\",\"flagged\":true,\"channel\":\"outer\",\"data\":{\"channel\":\"inner\",\"amount\":2}}"), 4);
        assertEquals("tip", typed.eventType());
        assertEquals("youtube", typed.forType());
        assertEquals("t1", typed.getEvent(0).getId());
        HashMap<String, Object> args = typed.getEvent(0).getArgs();
        // The fields of data are merged into the args, but a top-level key of the same name wins,
        // so channel stays "outer" rather than "inner".
        assertEquals("outer", args.get("channel"));
        assertEquals(true, args.get("flagged"));
        assertEquals(2.0, args.get("amount"));
        assertEquals(4, args.get("cci-type-configId"));

        // A session update carries neither an id nor an "event".
        assertNull(StreamElementsEvents.deserialize(new JSONObject("{\"name\":\"follower-latest\",\"data\":{\"name\":\"bob\"}}"), 1));
    }

    @Test
    void donationAlertsAlerts()
    {
        // The alert_type code "1" maps to the event type "donation", and DonationAlerts uses
        // "donationalerts" as both its configuration type and its "for" type.
        DonationAlertsEvents alert = DonationAlertsEvents.deserialize(new JSONObject("{\"id\":5,\"alert_type\":\"1\",\"username\":\"a\",\"amount\":\"10\"}"), 2);
        assertEquals("donationalerts", alert.configurationType());
        assertEquals("donationalerts", alert.forType());
        assertEquals("donation", alert.eventType());
        // A numeric id is turned into the string "5".
        assertEquals("5", alert.getEvent(0).getId());
        assertEquals("a", alert.getEvent(0).getArgs().get("username"));
        assertEquals(2, alert.getEvent(0).getArgs().get("cci-type-configId"));

        // An alert with fields but no id gets a generated id, while an empty object gives null.
        assertNotNull(DonationAlertsEvents.deserialize(new JSONObject("{\"username\":\"a\"}"), 1).getEvent(0).getId());
        assertNull(DonationAlertsEvents.deserialize(new JSONObject("{}"), 1));
    }
}
