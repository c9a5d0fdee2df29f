package me.pridenia.mods.cci.api.socket;

import java.util.HashSet;
import java.util.List;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.lortseam.completeconfig.api.ConfigContainer;

public abstract class SocketProvider implements Comparable<SocketProvider>, ConfigContainer
{
    /**
     * A negative id creates one socket per configured token. An id within range creates only that
     * socket. Any other id adds nothing.
     */
    public void init(HashSet<ISocket> sockets, int id)
    {
        if(id < 0)
        {
            // The token count is re-read on every pass, and an empty token list yields no sockets.
            for(int i = 0; i < getConfigTokens().get().size(); i++)
            {
                sockets.add(provideSocket(i));
            }
        }
        else if(id < getConfigTokens().get().size())
        {
            sockets.add(provideSocket(id));
        }
    }

    /**
     * The ConfigWrapper stored here will be used to initialize your {@link ISocket}.
     * @return the ConfigWrapper
     */
    public abstract ContentCreatorIntegration.ConfigWrapper<List<? extends String>> getConfigTokens();

    /**
     * Use this method to provide a type for your SocketProvider.
     * @return The type of your SocketProvider
     */
    public abstract String type();

    /**
     * Use this method to provide a name for your SocketProvider.
     * @return The name of your SocketProvider
     */
    public abstract String name();

    /**
     * Provides the instructions for the tokens of this SocketProvider.
     *
     * @return The instructions.
     */
    public abstract String tokenInstructions();

    /**
     * Return an instance of your ISocket from the ConfigWrapper.
     * @param i the index of the socket to instantiate
     * @return The new instance of your ISocket
     */
    public abstract ISocket provideSocket(int i);

    /**
     * Returns whether a given ISocket was created by the SocketProvider.
     * @param socket the ISocket in question
     * @return whether it was created by said SocketProvider
     */
    public abstract boolean isOurs(ISocket socket);

    /**
     * Providers are ordered by name() alone, so two providers with the same name compare as 0.
     */
    @Override
    public int compareTo(SocketProvider o)
    {
        return name().compareTo(o.name());
    }
}
