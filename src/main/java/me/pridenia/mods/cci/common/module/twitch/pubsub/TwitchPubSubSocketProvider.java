/*
 * Registers Twitch PubSub as a socket type whose OAuth tokens live in a config list. provideSocket
 * starts one ThreadTwitchPubSubSocket for the token at a given list index, and isOurs recognises
 * those threads. Refresh tokens are stored alongside through their own ConfigWrapper.
 */
package me.pridenia.mods.cci.common.module.twitch.pubsub;

import java.util.ArrayList;
import java.util.List;

import me.pridenia.mods.cci.api.socket.ISocket;
import me.pridenia.mods.cci.api.socket.SocketProvider;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.thread.ThreadWebSocket;
import me.lortseam.completeconfig.api.ConfigEntry;

public class TwitchPubSubSocketProvider extends SocketProvider
{
    /**
     * Each wrapper reads and writes its list field through lambdas, casting the incoming value
     * back to List<String>.
     */
    protected final ContentCreatorIntegration.ConfigWrapper<List<? extends String>> configTokens = new ContentCreatorIntegration.ConfigWrapper<>(() -> this.pubsubOauthTokens, v -> pubsubOauthTokens = (List<String>)v);
    protected final ContentCreatorIntegration.ConfigWrapper<List<? extends String>> refreshTokens = new ContentCreatorIntegration.ConfigWrapper<>(() -> this.pubsubRefreshTokens, v -> pubsubRefreshTokens = (List<String>)v);

    @ConfigEntry(comment="If you were given a refresh token when you generated your OAuth Token, you can use this config to store it.")
    private List<String> pubsubRefreshTokens = new ArrayList<>();

    /**
     * Each entry becomes one socket; the listed scopes match the keys of SCOPE_TO_TOPICS, and any
     * scope the token lacks leaves its topics unrequested.
     */
    @ConfigEntry(comment="We need an OAuth token with the following scopes: bits:read, chat:read, channel:moderate, channel:read:hype_train, channel:read:polls, channel:read:predictions, channel:read:redemptions, channel:read:subscriptions. You can generate one from https://twitchtokengenerator.com/ or use this URL: https://twitchtokengenerator.com/quick/jIAulxmVAS")
    private List<String> pubsubOauthTokens = new ArrayList<>();

    @Override
    public ContentCreatorIntegration.ConfigWrapper<List<? extends String>> getConfigTokens()
    {
        return configTokens;
    }

    @Override
    public String type()
    {
        return "twitchpubsub";
    }

    @Override
    public String name()
    {
        return "Twitch PubSub";
    }

    @Override
    public String tokenInstructions()
    {
        return "cci.config.twitch.pubsub.twitchOauthTokens";
    }

    @Override
    public ISocket provideSocket(int id)
    {
        // Tokens are trimmed before use, and socket ids are one-based while list indexes start at
        // zero: index 0 gives socket id 1.
        ThreadWebSocket t = new ThreadTwitchPubSubSocket(ContentCreatorIntegration.logger, configTokens.get().get(id).trim(), id + 1);
        t.start();
        return t;
    }

    @Override
    public boolean isOurs(ISocket socket)
    {
        return socket instanceof ThreadTwitchPubSubSocket;
    }
}
