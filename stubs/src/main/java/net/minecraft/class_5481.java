// Stand-in for Minecraft's OrderedText (class_5481): a styled string ready to draw; the text
// renderer records its string.
package net.minecraft;

public interface class_5481
{
    /**
     * The string drawn, with the style's formatting codes in front.
     */
    String text();

    static class_5481 method_30747(String string, class_2583 style)
    {
        return () -> style.codes() + string;
    }
}
