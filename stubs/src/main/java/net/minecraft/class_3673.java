// Stand-in for Minecraft's GlfwUtil (class_3673): the deliberate native JVM crash only prints what
// would happen and returns.
package net.minecraft;

public class class_3673
{
    public static void method_15973()
    {
        System.out.println("[crash] native crash requested: the game's JVM would die here");
    }
}
