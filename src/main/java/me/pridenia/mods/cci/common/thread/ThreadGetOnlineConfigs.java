/*
 * Downloads event configurations from a list of URLs on a daemon thread, then starts the sockets.
 * Each URL is parsed as JSON into an EventConfiguration; configs without a type or with a reserved
 * type are skipped, and the rest are collected by type. The collected configs are applied on the
 * client thread through its execute queue, after which the toolbar view is reloaded if the config
 * workspace is showing. Sockets get a full initialise whether or not any config loaded.
 */
package me.pridenia.mods.cci.common.thread;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import me.pridenia.mods.cci.client.gui.cci.WorkspaceConfigs;
import me.pridenia.mods.cci.client.gui.cci.window.WindowToolbar;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;

import net.minecraft.class_2588;
import net.minecraft.class_310;

public class ThreadGetOnlineConfigs extends Thread
{
    /**
     * URL strings, fetched in list order.
     */
    private final List<? extends String> urls;

    public ThreadGetOnlineConfigs(List<? extends String> urls)
    {
        setName("CCI - Socket Initialiser");
        setDaemon(true);
        this.urls = urls;
    }

    @Override
    public void run()
    {
        // Keyed by type, so when two URLs give the same type, the later URL's config replaces the
        // earlier one.
        TreeMap<String, EventConfiguration> configs = new TreeMap<>();

        for(String url : urls)
        {
            // try-with-resources closes the stream even when parsing fails.
            try(Reader fileIn = new InputStreamReader(new URL(url).openStream()))
            {
                // Gson returns null for an empty document, and the else branch below logs that
                // case.
                EventConfiguration config = EventConfiguration.GSON.fromJson(fileIn, EventConfiguration.class);

                if(config != null)
                {
                    if(config.type == null || config.type.isEmpty())
                    {
                        ContentCreatorIntegration.logger.error(LogType.CCI, "Config from url has no type, unusable: " + url);
                        continue;
                    }
                    else if(config.type.equals("constants") || config.type.equals("minecraft"))
                    {
                        // The reserved types "constants" and "minecraft" are never loaded from a
                        // URL.
                        ContentCreatorIntegration.logger.error(LogType.CCI, "You can't load an EventConfiguration with a \"constants\" or \"minecraft\" type! That's not how it works! URL: " + url);
                        continue;
                    }

                    // Marks the config as online and records its source URL before it is stored.
                    config.online = true;
                    config.from = url;

                    configs.put(config.type, config);
                }
                else
                {
                    ContentCreatorIntegration.logger.error(LogType.CCI, "Error creating config from url: " + url);
                }
            }
            catch(UnknownHostException e)
            {
                ContentCreatorIntegration.logger.error(LogType.CCI, "UnknownHostException - Error retrieving from url: " + url + " . Is your internet connection working?");
            }
            catch(MalformedURLException e)
            {
                ContentCreatorIntegration.logger.error(LogType.CCI, "MalformedURLException - Error retrieving from url: " + url + " . Is your url correct?");
            }
            catch(Exception e)
            {
                // Any other failure, including malformed JSON, is logged, and the loop moves on to
                // the next URL.
                ContentCreatorIntegration.logger.error(LogType.CCI, "Error retrieving from url: " + url);
                e.printStackTrace();
            }
        }

        if(!configs.isEmpty())
        {
            // Registry changes, init calls and GUI work are posted to the client thread instead of
            // running on this download thread.
            class_310.method_1551().execute(() -> {
                // putAll runs before any init, so every new config is already registered when each
                // init runs; it also replaces existing entries of the same type.
                EventConfiguration.eventConfigurations.putAll(configs);

                for(Map.Entry<String, EventConfiguration> e : configs.entrySet())
                {
                    e.getValue().init(e.getKey());
                }

                EventHandler.triggerToast(new class_2588("cci.toast.loadedOnline"), null);

                // Refreshes only when the current screen is the config workspace.
                if(class_310.method_1551().field_1755 instanceof WorkspaceConfigs)
                {
                    ((WindowToolbar.ViewToolbar)((WorkspaceConfigs)class_310.method_1551().field_1755).getByWindowType(WindowToolbar.class).currentView).reloadGui();
                }
            });
        }

        // Runs on this thread right after the task is posted, so socket start-up may begin before
        // the downloaded configs are applied.
        SocketHandler.initialiseSockets(null, -1);
    }

}
