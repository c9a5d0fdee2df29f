// Stand-in for Minecraft's ClientLoginNetworkHandler (class_635): the client's login connection,
// handed to Fabric's login events.
package net.minecraft;

public class class_635
{
}
