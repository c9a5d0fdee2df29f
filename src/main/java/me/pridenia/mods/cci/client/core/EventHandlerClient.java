/*
 * Client-side handler that registers itself for the Fabric login-start, disconnect and
 * end-of-client-tick callbacks when constructed. Each tick it opens the config workspace screen if
 * showGuiEditConfig was set and runs EventHandler.tick(). In debug mode it also replays one logged
 * event from test.log in the profile directory each time the watched key is released. A replayed
 * line is parsed according to its prefix into a Streamlabs, StreamElements, DonationAlerts or
 * Twitch PubSub event. Its ids are removed from EventHandler's cache, and the event is handed to
 * EventHandler through class_310.method_1551().execute. Toasts are held until
 * ContentCreatorIntegration.postInit is true, and pushToastsToMinecraft flushes them.
 */
package me.pridenia.mods.cci.client.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import me.pridenia.mods.cci.api.event.IEvent;
import me.pridenia.mods.cci.api.socket.ISocket;
import me.pridenia.mods.cci.client.event.Toast;
import me.pridenia.mods.cci.client.gui.cci.WorkspaceConfigs;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.module.donationalerts.event.DonationAlertsEvents;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;
import me.pridenia.mods.cci.common.module.streamelements.event.StreamElementsEvents;
import me.pridenia.mods.cci.common.module.streamlabs.event.StreamlabsEvents;
import me.pridenia.mods.cci.common.module.twitch.pubsub.ThreadTwitchPubSubSocket;
import me.pridenia.mods.cci.common.thread.SocketHandler;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientLoginConnectionEvents;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_635;

import org.json.JSONException;
import org.json.JSONObject;

@Environment(EnvType.CLIENT)
public class EventHandlerClient
{
    /**
     * Holds toasts added before postInit. Only pushToastsToMinecraft empties it, and
     * addOrQueueToast stops adding to it once postInit is true.
     */
    private ArrayList<Toast> queuedToasts = new ArrayList<>();

    /**
     * Reset to false both when a login starts and on disconnect; nothing in this class ever sets
     * it to true.
     */
    public boolean canDoServerOutcomes = false;

    /**
     * One-shot request flag: the next onClientTick clears it and opens the workspace screen with a
     * null parent screen.
     */
    public boolean showGuiEditConfig = false;

    /**
     * Cached workspace screen reused across openings; getGuiInstance replaces it when it is absent
     * or reports config changes.
     */
    private WorkspaceConfigs guiInstance = null;

    /**
     * Reads and writes the cache through the static ContentCreatorIntegration.eventHandlerClient
     * rather than an instance, so it relies on that field holding the registered handler. A fresh
     * WorkspaceConfigs is built when none exists or the old one has config changes; otherwise the
     * same screen is kept. Either way, setScreenAndScale rebinds it to the given client and parent
     * before it is returned.
     */
    public static WorkspaceConfigs getGuiInstance(class_310 mc, class_437 parentScreen)
    {
        if(ContentCreatorIntegration.eventHandlerClient.guiInstance == null || ContentCreatorIntegration.eventHandlerClient.guiInstance.hasConfigChanges())
        {
            ContentCreatorIntegration.eventHandlerClient.guiInstance = new WorkspaceConfigs();
        }
        return ContentCreatorIntegration.eventHandlerClient.guiInstance.setScreenAndScale(mc, parentScreen);
    }

    /**
     * Each construction registers all three callbacks again, so a second instance would receive
     * every connection and tick callback as well.
     */
    public EventHandlerClient()
    {
        ClientLoginConnectionEvents.INIT.register(this::onClientConnection);
        ClientLoginConnectionEvents.DISCONNECT.register(this::onClientDisconnect);
        ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
    }

    /**
     * Login start and disconnect both clear canDoServerOutcomes, so it stays false after a new
     * connection until other code sets it.
     */
    public void onClientConnection(class_635 handler, class_310 client)
    {
        canDoServerOutcomes = false;
    }

    public void onClientDisconnect(class_635 handler, class_310 client)
    {
        canDoServerOutcomes = false;
    }

    /**
     * Enables the test.log replay in onClientTick; off by default.
     */
    public boolean debugMode = false;
    /**
     * State of key 258 at the end of the previous tick. Comparing it with the current state is how
     * a release is detected.
     */
    public boolean tabDown;

    /**
     * Kept open across ticks so each release continues from the next unread line. It is set back
     * to null at end of file, so the following release reopens test.log from the start.
     */
    private BufferedReader bufferedReader;
    public void onClientTick(class_310 client)
    {
        // The flag is cleared before the screen is opened, so one request opens the screen once.
        if(showGuiEditConfig)
        {
            showGuiEditConfig = false;
            class_310.method_1551().method_1507(getGuiInstance(class_310.method_1551(), null));
        }

        // Runs on every client tick, whether or not debug mode is on or the screen request fired.
        EventHandler.tick();

        if(debugMode) // on Shift + Tab release, replay the next event from test.log
        {
            // True only on the tick where key 258 was down on the previous tick and is up now,
            // while class_437.method_25442() holds. Holding the key therefore replays nothing
            // until it is released.
            if(tabDown && !class_3675.method_15987(class_310.method_1551().method_22683().method_4490(), 258) && class_437.method_25442())
            {
                // Opened lazily on the first release. On IOException the reader stays null and the
                // error is logged and printed, so the next release tries again.
                if(bufferedReader == null)
                {
                    try
                    {
                        bufferedReader = new BufferedReader(new FileReader(new File(ContentCreatorIntegration.cciProfileDir.toFile(), "test.log")));
                        ContentCreatorIntegration.logger.info(LogType.DEBUG, "Loading test.log");
                    }
                    catch(IOException e)
                    {
                        ContentCreatorIntegration.logger.info(LogType.DEBUG, "Error loading test.log");
                        e.printStackTrace();
                    }
                }
                if(bufferedReader != null)
                {
                    // Prefix groups are tried in the order SL, SE, DA, TP. The matched prefix is
                    // cut off and the rest of the line is parsed as one JSON object. A plain
                    // "Event: " line counts as Streamlabs.
                    String[] slPrefixes = new String[]{"Event: ", "Event Replay: ", "Event SL: ", "Event Replay SL: "};
                    String[] sePrefixes = new String[]{"Event SE: ", "Event Replay SE: "};
                    String[] daPrefixes = new String[]{"Event DA: ", "Event Replay DA: "};
                    String[] tpsPrefixes = new String[]{"Event TP: ", "Event Replay TP: "};

                    // Invalid JSON after a prefix ends this release silently. Because the line has
                    // already been read, the next release continues after it.
                    try
                    {
                        String line = null;

                        // Lines that match no prefix are skipped, so one release consumes every
                        // line up to and including the next event line. For example, with lines
                        // "foo", "Event SE: {...}" and "Event DA: {...}", the first release skips
                        // foo and replays the SE event, and the second replays the DA event.
                        while((line = bufferedReader.readLine()) != null)
                        {
                            // Set by whichever prefix matched so the outer while stops after one
                            // replayed event; the inner break only leaves that prefix loop.
                            boolean needBreak = false;
                            for(String s : slPrefixes)
                            {
                                if(line.startsWith(s))
                                {
                                    String eventLine = line.substring(s.length());

                                    ContentCreatorIntegration.logger.info(LogType.DEBUG, "Event Replay SL: " + eventLine);

                                    // The 0 is passed to deserialize unchanged. A null result
                                    // triggers nothing but still ends this release's read.
                                    StreamlabsEvents event = StreamlabsEvents.deserialize(new JSONObject(eventLine), 0);

                                    if(event != null)
                                    {
                                        // A Streamlabs record may hold several events, so every
                                        // contained id is removed from the cache. The other
                                        // sources clear only event 0.
                                        for(int i = 0; i < event.eventCount(); i++)
                                        {
                                            IEvent actualEvent = event.getEvent(i);

                                            EventHandler.removeEventFromCache(actualEvent.getId());
                                        }

                                        // Triggering is posted to class_310.method_1551().execute
                                        // rather than run inside the read loop.
                                        class_310.method_1551().execute(() -> EventHandler.triggerOrQueueEvent(event));
                                    }

                                    needBreak = true;
                                    break;
                                }
                            }
                            for(String s : sePrefixes)
                            {
                                if(line.startsWith(s))
                                {
                                    String eventLine = line.substring(s.length());

                                    ContentCreatorIntegration.logger.info(LogType.DEBUG, "Event Replay SE: " + eventLine);

                                    StreamElementsEvents event = StreamElementsEvents.deserialize(new JSONObject(eventLine), 0);

                                    if(event != null)
                                    {
                                        // Only the first event's id is removed for StreamElements,
                                        // and the DonationAlerts branch below does the same.
                                        EventHandler.removeEventFromCache(event.getEvent(0).getId());

                                        class_310.method_1551().execute(() -> EventHandler.triggerOrQueueEvent(event));
                                    }

                                    needBreak = true;
                                    break;
                                }
                            }
                            for(String s : daPrefixes)
                            {
                                if(line.startsWith(s))
                                {
                                    String eventLine = line.substring(s.length());

                                    ContentCreatorIntegration.logger.info(LogType.DEBUG, "Event Replay DA: " + eventLine);

                                    DonationAlertsEvents event = DonationAlertsEvents.deserialize(new JSONObject(eventLine), 0);

                                    if(event != null)
                                    {
                                        EventHandler.removeEventFromCache(event.getEvent(0).getId());

                                        class_310.method_1551().execute(() -> EventHandler.triggerOrQueueEvent(event));
                                    }

                                    needBreak = true;
                                    break;
                                }
                            }
                            for(String s : tpsPrefixes)
                            {
                                if(line.startsWith(s))
                                {
                                    String eventLine = line.substring(s.length());

                                    ContentCreatorIntegration.logger.info(LogType.DEBUG, "Event Replay TP: " + eventLine);

                                    // TP lines need a registered ThreadTwitchPubSubSocket to parse
                                    // them. The first such socket in SocketHandler.sockets parses
                                    // the JSON and the search stops there. If none exists, the
                                    // line is consumed without producing an event.
                                    for(ISocket socket : SocketHandler.sockets)
                                    {
                                        if(socket instanceof ThreadTwitchPubSubSocket)
                                        {
                                            GenericEvent event = ((ThreadTwitchPubSubSocket)socket).parseMessage(new JSONObject(eventLine));

                                            if(event != null)
                                            {
                                                EventHandler.removeEventFromCache(event.getEvent(0).getId());

                                                class_310.method_1551().execute(() -> EventHandler.triggerOrQueueEvent(event));
                                            }
                                            break;
                                        }
                                    }

                                    needBreak = true;
                                    break;
                                }
                            }

                            if(needBreak)
                            {
                                break;
                            }
                        }

                        // line is null only when the loop hit end of file, not after a matched
                        // event. An empty or fully consumed file therefore closes the reader so
                        // the next release reopens it.
                        if(line == null)
                        {
                            bufferedReader.close();
                            bufferedReader = null;

                            ContentCreatorIntegration.logger.info(LogType.DEBUG, "End of test.log");
                        }
                    }
                    catch(IOException | JSONException e)
                    {
                        //ignore
                    }
                }
            }
        }

        // Sampled every tick after the replay check, even with debugMode off, so tabDown is
        // already accurate when debug mode is switched on.
        tabDown = class_3675.method_15987(class_310.method_1551().method_22683().method_4490(), 258);
    }

    /**
     * Before postInit a toast waits in queuedToasts; afterwards it is passed directly to
     * class_310.method_1551().method_1566().method_1999.
     */
    public void addOrQueueToast(Toast toast)
    {
        if(!ContentCreatorIntegration.postInit)
        {
            queuedToasts.add(toast);
        }
        else
        {
            class_310.method_1551().method_1566().method_1999(toast);
        }
    }

    /**
     * The flush runs inside execute and clears the list only after every queued toast has been
     * added. Toasts queued before that task runs are included.
     */
    public void pushToastsToMinecraft()
    {
        class_310.method_1551().execute(() -> {
            for(Toast toast : queuedToasts)
            {
                class_310.method_1551().method_1566().method_1999(toast);
            }
            queuedToasts.clear();
        });
    }
}
