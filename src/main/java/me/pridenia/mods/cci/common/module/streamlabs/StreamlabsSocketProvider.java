/*
 * Sets up Streamlabs as a socket source: it holds the list of socket API tokens edited through the
 * config entry, and for a given token index it starts a ThreadStreamlabsSocket connected with that
 * token.
 */
package me.pridenia.mods.cci.common.module.streamlabs;

import java.util.ArrayList;
import java.util.List;

import me.pridenia.mods.cci.api.socket.ISocket;
import me.pridenia.mods.cci.api.socket.SocketProvider;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.thread.ThreadSocket;
import me.lortseam.completeconfig.api.ConfigEntry;

public class StreamlabsSocketProvider extends SocketProvider
{
    /**
     * Reads and writes streamlabsTokens through lambdas, so values set through the wrapper land in
     * the config field.
     */
    protected final ContentCreatorIntegration.ConfigWrapper<List<? extends String>> configTokens = new ContentCreatorIntegration.ConfigWrapper<>(() -> this.streamlabsTokens, v -> streamlabsTokens = (List<String>)v);

    @Override
    public ContentCreatorIntegration.ConfigWrapper<List<? extends String>> getConfigTokens()
    {
        return configTokens;
    }

    @ConfigEntry(comment = "Socket Api Tokens for Streamlabs. One token per line. Most likely requires a Streamlabs widget to be open when running. I would recommend the event list widget. To find your socket API token: Go to Streamlabs -> Dashboard -> Settings (in left sidebar) -> API Settings -> API Tokens -> Your Socket API Token")
    private List<String> streamlabsTokens = new ArrayList<>();

    @Override
    public String type()
    {
        return "streamlabs";
    }

    @Override
    public String name()
    {
        return "Streamlabs";
    }

    @Override
    public String tokenInstructions()
    {
        return "cci.config.streamlabsTokens";
    }

    /**
     * id is a zero-based index into the token list and throws if it is past the end. The token is
     * trimmed, the socket gets id + 1 as its own id, and the thread is already started when it is
     * returned.
     */
    @Override
    public ISocket provideSocket(int id)
    {
        ThreadSocket t = new ThreadStreamlabsSocket(ContentCreatorIntegration.logger, configTokens.get().get(id).trim(), id + 1);

        t.start();

        return t;
    }

    /**
     * Recognises sockets made by this provider by their class alone.
     */
    @Override
    public boolean isOurs(ISocket socket)
    {
        return socket instanceof ThreadStreamlabsSocket;
    }
}
