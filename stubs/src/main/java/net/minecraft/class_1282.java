// Stand-in for Minecraft's DamageSource (class_1282): only the generic source.
package net.minecraft;

public class class_1282
{
    public static final class_1282 field_5869 = new class_1282("generic");

    public final String field_5841;

    public class_1282(String name)
    {
        this.field_5841 = name;
    }
}
