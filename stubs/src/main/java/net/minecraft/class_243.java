// Stand-in for Minecraft's Vec3d (class_243): a position.
package net.minecraft;

public class class_243
{
    public static final class_243 field_1353 = new class_243(0D, 0D, 0D);

    public final double field_1352;
    public final double field_1351;
    public final double field_1350;

    public class_243(double x, double y, double z)
    {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    /**
     * The centre of the bottom face of the block at vec.
     */
    public static class_243 method_24954(class_2382 vec)
    {
        return new class_243(vec.method_10263() + 0.5D, vec.method_10264(), vec.method_10260() + 0.5D);
    }
}
