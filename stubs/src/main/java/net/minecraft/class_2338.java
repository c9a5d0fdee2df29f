// Stand-in for Minecraft's BlockPos (class_2338): a block position (coordinates floored).
package net.minecraft;

public class class_2338 extends class_2382
{
    public class_2338(int x, int y, int z)
    {
        super(x, y, z);
    }

    public class_2338(double x, double y, double z)
    {
        super((int)Math.floor(x), (int)Math.floor(y), (int)Math.floor(z));
    }

    public class_2338 method_10074()
    {
        return new class_2338(method_10263(), method_10264() - 1, method_10260());
    }
}
