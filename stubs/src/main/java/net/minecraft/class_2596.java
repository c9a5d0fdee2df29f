// Stand-in for Minecraft's Packet (class_2596): a packet sent through a network handler.
package net.minecraft;

public interface class_2596<T>
{
}
