// Stand-in for Minecraft's Window (class_1041): an 854x480 window whose scaled size follows the
// scale factor worked out from the gui scale option (0 is automatic, the largest that fits).
package net.minecraft;

public class class_1041
{
    private final int width = 854;
    private final int height = 480;
    private double scaleFactor = 1D;
    private int scaledWidth = width;
    private int scaledHeight = height;

    public long method_4490()
    {
        // This is a fixed 1, where Minecraft gives its GLFW window handle.
        return 1L;
    }

    public int method_4476(int guiScale, boolean forceUnicodeFont)
    {
        int scale = 1;
        while(scale != guiScale && scale < width && scale < height && width / (scale + 1) >= 320 && height / (scale + 1) >= 240)
        {
            ++scale;
        }
        if(forceUnicodeFont && scale % 2 != 0)
        {
            ++scale;
        }
        return scale;
    }

    public void method_15997(double scaleFactor)
    {
        this.scaleFactor = scaleFactor;
        scaledWidth = (int)Math.ceil(width / scaleFactor);
        scaledHeight = (int)Math.ceil(height / scaleFactor);
    }

    public int method_4486()
    {
        return scaledWidth;
    }

    public int method_4502()
    {
        return scaledHeight;
    }
}
