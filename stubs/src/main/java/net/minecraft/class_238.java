// Stand-in for Minecraft's Box (class_238): an axis-aligned box.
package net.minecraft;

/**
 * The constructor sorts each axis into a minimum and a maximum, and method_994 compares strictly,
 * so two boxes that only share a face do not count as overlapping.
 */
public class class_238
{
    public final double field_1323;
    public final double field_1322;
    public final double field_1321;
    public final double field_1320;
    public final double field_1325;
    public final double field_1324;

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2)
    {
        this.field_1323 = Math.min(x1, x2);
        this.field_1322 = Math.min(y1, y2);
        this.field_1321 = Math.min(z1, z2);
        this.field_1320 = Math.max(x1, x2);
        this.field_1325 = Math.max(y1, y2);
        this.field_1324 = Math.max(z1, z2);
    }

    public class_238 method_989(double x, double y, double z)
    {
        return new class_238(field_1323 + x, field_1322 + y, field_1321 + z, field_1320 + x, field_1325 + y, field_1324 + z);
    }

    public class_238 method_996(class_2338 pos)
    {
        return method_989(pos.method_10263(), pos.method_10264(), pos.method_10260());
    }

    public class_238 method_997(class_243 vec)
    {
        return method_989(vec.field_1352, vec.field_1351, vec.field_1350);
    }

    public class_238 method_1009(double x, double y, double z)
    {
        return new class_238(field_1323 - x, field_1322 - y, field_1321 - z, field_1320 + x, field_1325 + y, field_1324 + z);
    }

    public class_238 method_1011(double value)
    {
        return method_1009(-value, -value, -value);
    }

    public boolean method_994(class_238 other)
    {
        return field_1323 < other.field_1320 && field_1320 > other.field_1323 && field_1322 < other.field_1325 && field_1325 > other.field_1322 && field_1321 < other.field_1324 && field_1324 > other.field_1321;
    }
}
