// Stand-in for Minecraft's DrawableHelper (class_332): fills and textures draw nothing; text
// helpers pass the string to the text renderer, which records it.
package net.minecraft;

public abstract class class_332
{
    /**
     * Draws nothing, unlike Minecraft, which fills the rectangle with the colour.
     */
    public static void method_25294(class_4587 matrices, int x1, int y1, int x2, int y2, int color)
    {
    }

    /**
     * Draws nothing, where Minecraft draws the texture region.
     */
    public void method_25302(class_4587 matrices, int x, int y, int u, int v, int width, int height)
    {
    }

    public static void method_25300(class_4587 matrices, class_327 textRenderer, String text, int centerX, int y, int color)
    {
        textRenderer.method_1729(matrices, text, centerX - textRenderer.method_1727(text) / 2, y, color);
    }

    public static void method_27534(class_4587 matrices, class_327 textRenderer, class_2561 text, int centerX, int y, int color)
    {
        method_25300(matrices, textRenderer, text.getString(), centerX, y, color);
    }

    public static void method_25303(class_4587 matrices, class_327 textRenderer, String text, int x, int y, int color)
    {
        textRenderer.method_1729(matrices, text, x, y, color);
    }
}
