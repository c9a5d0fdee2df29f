// Stand-in for Minecraft's TextRenderer (class_327): every glyph is 6 wide and a line 9 high;
// drawing records the string (without formatting codes) at its screen position while the host
// records a frame, and otherwise draws nothing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;

public class class_327
{
    private static List<String> recorded;

    public final int field_2000 = 9;

    public static void startRecording()
    {
        recorded = new ArrayList<>();
    }

    /**
     * Every string drawn since startRecording, as "x y text" lines in drawing order.
     */
    public static List<String> stopRecording()
    {
        List<String> lines = recorded;
        recorded = null;
        return lines;
    }

    public int method_1727(String text)
    {
        return text == null ? 0 : class_124.method_539(text).length() * 6;
    }

    public int method_1729(class_4587 matrices, String text, float x, float y, int color)
    {
        // The colour is ignored, unlike Minecraft, which tints the glyphs with it.
        return draw(matrices, text, x, y);
    }

    public int method_27528(class_4587 matrices, class_5481 text, float x, float y, int color)
    {
        return draw(matrices, text.text(), x, y);
    }

    private int draw(class_4587 matrices, String text, float x, float y)
    {
        if(recorded != null && text != null && !class_124.method_539(text).isEmpty())
        {
            double[] local = matrices.apply(x, y);
            double[] screen = RenderSystem.apply(local[0], local[1]);
            recorded.add(Math.round(screen[0]) + " " + Math.round(screen[1]) + " " + class_124.method_539(text));
        }
        return (int)x + method_1727(text) + 1;
    }
}
