/*
 * Creates Twitch chat sockets from the configured list of channel names, one
 * ThreadTwitchChatSocket per entry, each started as soon as it is provided. configTokens exposes
 * that list to the shared configuration code, and isOurs recognises the sockets this provider
 * builds.
 */
package me.pridenia.mods.cci.common.module.twitch.chat;

import java.util.ArrayList;
import java.util.List;

import me.pridenia.mods.cci.api.socket.ISocket;
import me.pridenia.mods.cci.api.socket.SocketProvider;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.thread.ThreadWebSocket;
import me.lortseam.completeconfig.api.ConfigEntry;

public class TwitchChatSocketProvider extends SocketProvider
{
    /**
     * Reads and writes go through lambdas on twitchChats, so the wrapper sees the current list
     * even after the field is reassigned; the setter casts the incoming list.
     */
    protected final ContentCreatorIntegration.ConfigWrapper<List<? extends String>> configTokens = new ContentCreatorIntegration.ConfigWrapper<>(() -> this.twitchChats, v -> twitchChats = (List<String>)v);
    @Override
    public ContentCreatorIntegration.ConfigWrapper<List<? extends String>> getConfigTokens() {
        return configTokens;
    }

    @ConfigEntry(comment = "Twitch channels' chat to listen to. One channel per line.")
    private List<String> twitchChats = new ArrayList<>();

    @Override
    public String type() {
        return "twitchchat";
    }

    @Override
    public String name() {
        return "Twitch Chat";
    }

    @Override
    public String tokenInstructions() {
        return "cci.config.twitchChats";
    }

    @Override
    public ISocket provideSocket(int id)
    {
        // id is a zero-based index into the token list and the socket receives id + 1, so the
        // first channel appears as 1; an id past the list's end throws IndexOutOfBoundsException.
        ThreadWebSocket t = new ThreadTwitchChatSocket(ContentCreatorIntegration.logger, configTokens.get().get(id).trim(), id + 1);
        t.start();
        return t;
    }

    @Override
    public boolean isOurs(ISocket socket){
        return socket instanceof ThreadTwitchChatSocket;
    }
}
