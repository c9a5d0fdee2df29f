/*
 * What a socket must offer so it can be named, checked for being open and shut down.
 */
package me.pridenia.mods.cci.api.socket;

/**
 * A connection made by a SocketProvider. The type and id together name it, for example
 * "Streamlabs - 0".
 */
public interface ISocket
{
    String getSocketType();

    /**
     * @return the index of the token this socket was made from.
     */
    int getSocketId();

    void killSocket();

    boolean isOpen();
}
