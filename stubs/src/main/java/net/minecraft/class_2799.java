// Stand-in for Minecraft's ClientStatusC2SPacket (class_2799): the client asks the server for its
// statistics (field_12775).
package net.minecraft;

public class class_2799 implements class_2596<Object>
{
    /**
     * Ignores the mode, unlike Minecraft, which keeps it.
     */
    public class_2799(class_2800 mode)
    {
    }

    public enum class_2800
    {
        field_12775
    }
}
