// Stand-in for Minecraft's MatrixStack (class_4587): a stack of 2D translations and scales, so
// the text renderer can record where a string lands on the screen.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587
{
    private final Deque<double[]> stack = new ArrayDeque<>();

    public class_4587()
    {
        stack.push(new double[]{0D, 0D, 1D, 1D});
    }

    public void method_22903()
    {
        stack.push(stack.peek().clone());
    }

    public void method_22909()
    {
        stack.pop();
    }

    public boolean method_22911()
    {
        return stack.size() == 1;
    }

    /**
     * The z arguments here and in scale are ignored, since only x and y offsets and scales are
     * kept, unlike Minecraft's full 4x4 matrices.
     */
    public void method_22904(double x, double y, double z)
    {
        double[] top = stack.peek();
        top[0] += x * top[2];
        top[1] += y * top[3];
    }

    public void method_22905(float x, float y, float z)
    {
        double[] top = stack.peek();
        top[2] *= x;
        top[3] *= y;
    }

    /**
     * Where the point (x, y) lands after this stack's transform.
     */
    public double[] apply(double x, double y)
    {
        double[] top = stack.peek();
        return new double[]{top[0] + x * top[2], top[1] + y * top[3]};
    }
}
