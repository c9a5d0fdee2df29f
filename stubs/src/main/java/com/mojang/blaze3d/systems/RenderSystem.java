// Stand-in for Minecraft's RenderSystem: drawing state calls do nothing; the matrix calls keep a
// stack of 2D transforms (applied to recorded text positions); the host checks at the end of each
// frame that pushes and pops balanced.
package com.mojang.blaze3d.systems;

import net.minecraft.class_4587;

public class RenderSystem
{
    /**
     * Each thread keeps its own stack here, while Minecraft's RenderSystem works on the single
     * OpenGL matrix stack of the render thread.
     */
    private static final ThreadLocal<class_4587> MATRIX = ThreadLocal.withInitial(class_4587::new);
    private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);

    public static void pushMatrix()
    {
        MATRIX.get().method_22903();
        DEPTH.get()[0]++;
    }

    public static void popMatrix()
    {
        if(!MATRIX.get().method_22911())
        {
            MATRIX.get().method_22909();
        }
        DEPTH.get()[0]--;
    }

    public static void translatef(float x, float y, float z)
    {
        MATRIX.get().method_22904(x, y, z);
    }

    /**
     * Where the point (x, y) lands after the current transform.
     */
    public static double[] apply(double x, double y)
    {
        return MATRIX.get().apply(x, y);
    }

    /**
     * Pushes minus pops of the frame now ending (0 when balanced); the stack starts empty again.
     */
    public static int endFrame()
    {
        int open = DEPTH.get()[0];
        MATRIX.set(new class_4587());
        DEPTH.get()[0] = 0;
        return open;
    }
}
