/*
 * Draws a toast whose background is cut from one 32-pixel row of the toast texture and stretched
 * to any height by repeating that row's middle. It then writes the title and the subtitle lines
 * over the background. The subtitle is wrapped once in the constructor, and both the height and
 * the drawing read those stored lines. The draw method returns one visibility value once delta
 * reaches DURATION and the other value before that.
 */
package me.pridenia.mods.cci.client.event;

import java.util.ArrayList;
import java.util.List;

import me.pridenia.mods.cci.client.gui.bns.Fragment;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_368;
import net.minecraft.class_374;
import net.minecraft.class_4587;

import org.jetbrains.annotations.Nullable;

/**
 * A toast with a title and an optional subtitle, each in its own colour, on one of the rows of the
 * game's toast texture. The subtitle wraps, and the toast grows to fit it. It shows for five
 * seconds.
 */
public class Toast implements class_368
{
    public static final class_2960 TEXTURE = new class_2960("textures/gui/toasts.png");
    public static final long DURATION = 5000L;
    public static final int WIDTH = 160;

    public final class_2561 title;
    public final int titleColour;
    @Nullable
    public final class_2561 subtitle;
    public final int subtitleColour;
    /**
     * The row of the toast texture drawn behind the text.
     */
    public final int texture;

    public final List<String> subtitleLines = new ArrayList<>();

    public Toast(class_2561 titleComponent, int clr, @Nullable class_2561 subtitleComponent, int subClr, int texture)
    {
        this.title = titleComponent;
        this.titleColour = clr;
        this.subtitle = subtitleComponent;
        this.subtitleColour = subClr;
        this.texture = texture;
        if(subtitleComponent != null)
        {
            // WIDTH - 25 gives 135 pixels per line, which leaves 7 pixels on the right after the
            // text's left edge at 18.
            subtitleLines.addAll(Fragment.wrap(subtitleComponent.getString(), WIDTH - 25));
        }
    }

    @Override
    public int method_29050()
    {
        // Never lower than the texture row's 32 pixels: 20 pixels plus 10 per subtitle line, so 1
        // line gives 30 (raised to 32) and 3 lines give 50.
        return Math.max(32, 20 + subtitleLines.size() * 10);
    }

    @Override
    public class_368.class_369 method_1986(class_4587 stack, class_374 toastGui, long delta)
    {
        int height = method_29050();
        // Rows are 32 pixels tall in the texture, so texture 2 starts at v = 64.
        int v = texture * 32;
        toastGui.method_1995().method_1531().method_22813(TEXTURE);
        // The texture row is 32 high: its top and bottom 4 rows frame the middle, which repeats.
        toastGui.method_25302(stack, 0, 0, 0, v, WIDTH, 4);
        // Fills the middle in slices of up to 24 rows, with the last slice cut short; for height
        // 50 that is rows 4-27 and 28-45, followed by the bottom edge at 46.
        for(int y = 4; y < height - 4; y += 24)
        {
            toastGui.method_25302(stack, 0, y, 0, v + 4, WIDTH, Math.min(24, height - 4 - y));
        }
        toastGui.method_25302(stack, 0, height - 4, 0, v + 28, WIDTH, 4);

        // Without a subtitle the title sits at y 12, near the middle of the 32-pixel toast; with
        // one it moves up to 7, and the lines follow from 18, 10 pixels apart.
        if(subtitleLines.isEmpty())
        {
            toastGui.method_1995().field_1772.method_1729(stack, title.getString(), 18, 12, titleColour);
        }
        else
        {
            toastGui.method_1995().field_1772.method_1729(stack, title.getString(), 18, 7, titleColour);
            for(int i = 0; i < subtitleLines.size(); i++)
            {
                toastGui.method_1995().field_1772.method_1729(stack, subtitleLines.get(i), 18, 18 + i * 10, subtitleColour);
            }
        }

        return delta >= DURATION ? class_368.class_369.field_2209 : class_368.class_369.field_2210;
    }
}
