// Stand-in for Minecraft's number tags (class_2514 and its byte, short, int, long, float and
// double kinds): a number with its SNBT suffix ("b", "s", "", "L", "f", "d").
package net.minecraft;

public class class_2514 implements class_2520
{
    private final Number value;
    private final String suffix;

    public class_2514(Number value, String suffix)
    {
        this.value = value;
        this.suffix = suffix;
    }

    public int method_10701()
    {
        return value.intValue();
    }

    public byte method_10698()
    {
        return value.byteValue();
    }

    @Override
    public class_2520 method_10707()
    {
        return this;
    }

    @Override
    public String toString()
    {
        return value + suffix;
    }
}
