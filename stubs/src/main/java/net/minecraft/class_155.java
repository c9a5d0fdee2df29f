// Stand-in for Minecraft's SharedConstants (class_155): the game version 1.16.5, the characters
// chat accepts and those a name may not hold.
package net.minecraft;

public class class_155
{
    public static final char[] field_1126 = new char[]{'/', '\n', '\r', '\t', '\u0000', '\f', '`', '?', '*', '\\', '<', '>', '|', '"', ':'};

    /**
     * Chat takes every character but the section sign, control characters and DEL.
     */
    public static boolean method_643(char c)
    {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    public static GameVersion method_16673()
    {
        return () -> "1.16.5";
    }

    public interface GameVersion
    {
        String getName();
    }
}
