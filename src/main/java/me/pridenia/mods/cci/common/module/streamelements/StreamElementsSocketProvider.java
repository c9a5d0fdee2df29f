/*
 * Provides StreamElements sockets from a configured list of JWT tokens. configTokens exposes the
 * streamElementsTokens list through getter and setter lambdas. provideSocket takes the token at
 * the given index, trims it and starts a ThreadStreamElementsSocket thread. isOurs recognises
 * these sockets by their runtime type.
 */
package me.pridenia.mods.cci.common.module.streamelements;

import java.util.ArrayList;
import java.util.List;

import me.pridenia.mods.cci.api.socket.ISocket;
import me.pridenia.mods.cci.api.socket.SocketProvider;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.thread.ThreadSocket;
import me.lortseam.completeconfig.api.ConfigEntry;

public class StreamElementsSocketProvider extends SocketProvider
{
    /**
     * The setter casts the incoming list to List<String> and replaces the field, so the getter
     * always reads the list most recently set.
     */
    protected final ContentCreatorIntegration.ConfigWrapper<List<? extends String>> configTokens = new ContentCreatorIntegration.ConfigWrapper<>(() -> this.streamElementsTokens, v -> streamElementsTokens = (List<String>)v);

    @Override
    public ContentCreatorIntegration.ConfigWrapper<List<? extends String>> getConfigTokens()
    {
        return configTokens;
    }

    @ConfigEntry(comment = "JWT Tokens for StreamElements. One token per line. To find your JWT token: Go to StreamElements -> Dashboard -> Click on your profile name (top right) -> Show secrets")
    private List<String> streamElementsTokens = new ArrayList<>();

    @Override
    public String type()
    {
        return "streamelements";
    }

    @Override
    public String name()
    {
        return "Stream Elements";
    }

    @Override
    public String tokenInstructions()
    {
        return "cci.config.streamElementsTokens";
    }

    @Override
    public ISocket provideSocket(int id)
    {
        // id is a zero-based index into the token list, while the socket gets id + 1, so token 0
        // becomes socket 1. An id past the end of the list makes List.get throw
        // IndexOutOfBoundsException.
        ThreadSocket t = new ThreadStreamElementsSocket(ContentCreatorIntegration.logger, configTokens.get().get(id).trim(), id + 1);
        // The thread is started here, so the caller receives a socket that is already running.
        t.start();
        return t;
    }

    @Override
    public boolean isOurs(ISocket socket)
    {
        return socket instanceof ThreadStreamElementsSocket;
    }
}
