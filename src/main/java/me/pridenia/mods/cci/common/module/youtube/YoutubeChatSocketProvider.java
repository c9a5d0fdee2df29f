/*
 * Holds the YouTube settings as config entries: one shared Google API key and a list of channel
 * entries. The channel list is exposed through configTokens. provideSocket(id) builds and starts
 * one ThreadYoutubeChatSocket for the list entry at that index, and isOurs recognises those
 * sockets by their class.
 */
package me.pridenia.mods.cci.common.module.youtube;

import java.util.ArrayList;
import java.util.List;

import me.pridenia.mods.cci.api.socket.ISocket;
import me.pridenia.mods.cci.api.socket.SocketProvider;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.lortseam.completeconfig.api.ConfigEntry;

public class YoutubeChatSocketProvider extends SocketProvider
{
    /**
     * The wrapper's getter reads the youtubeChannels field, and its setter replaces the field with
     * the given list, cast to List<String>.
     */
    protected final ContentCreatorIntegration.ConfigWrapper<List<? extends String>> configTokens = new ContentCreatorIntegration.ConfigWrapper<>(() -> this.youtubeChannels, v -> youtubeChannels = (List<String>)v);
    @Override
    public ContentCreatorIntegration.ConfigWrapper<List<? extends String>> getConfigTokens()
    {
        return configTokens;
    }

    /**
     * One key is shared by every socket this provider creates. It is trimmed when each socket is
     * built, and an empty value makes a socket stop at startup.
     */
    @ConfigEntry(comment="We need a Google API key to connect to YouTube Chat. Obviously only needed for YouTube Chat. Follow the instructions on this page, in the \"Before you start\" section: https://developers.google.com/youtube/v3/live/getting-started#before-you-start .\n\n" +
            "The API Key we need is the one defined in the link in Step 2: Register your application.")
    private String googleApiKey = "";

    /**
     * Each list entry becomes one socket, in list order.
     */
    @ConfigEntry(comment="YouTube channel IDs' chat to listen to. One channel per line. Whilst we prefer the channel ID, you can use the user ID too. You can find it in your channel's url. youtube.com/channel/<channel id>, or youtube.com/user/<channel id>")
    private List<String> youtubeChannels = new ArrayList<>();

    @Override
    public String type()
    {
        return "youtubechat";
    }

    @Override
    public String name()
    {
        return "YouTube Chat";
    }

    @Override
    public String tokenInstructions()
    {
        return "cci.config.youtube.youtubeChannels";
    }

    @Override
    public ISocket provideSocket(int id)
    {
        // id is a zero-based index into the channel list, while the socket gets id + 1, so the
        // entry at index 0 appears as socket 1. The key and the entry are both trimmed.
        ThreadYoutubeChatSocket t = new ThreadYoutubeChatSocket(ContentCreatorIntegration.logger, googleApiKey.trim(), configTokens.get().get(id).trim(), id + 1);
        // The thread is started here, so the caller receives an already-running socket.
        t.start();
        return t;
    }

    @Override
    public boolean isOurs(ISocket socket)
    {
        return socket instanceof ThreadYoutubeChatSocket;
    }
}
