// Stand-in for Minecraft's Keyboard (class_309): only its clipboard, kept in memory (the host's
// clipboard action reads and sets it).
package net.minecraft;

public class class_309
{
    private volatile String clipboard = "";

    public String method_1460()
    {
        return clipboard;
    }

    public void method_1455(String text)
    {
        clipboard = text;
    }
}
