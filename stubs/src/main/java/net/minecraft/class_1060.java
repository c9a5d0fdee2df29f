// Stand-in for Minecraft's TextureManager (class_1060): binding a texture does nothing.
package net.minecraft;

public class class_1060
{
    /**
     * Minecraft's version binds the texture for drawing.
     */
    public void method_22813(class_2960 id)
    {
    }
}
