// Stand-in for Minecraft's DamageSource (class_1282): only the generic source.
package net.minecraft;

public class class_1282
{
    public static final class_1282 field_5869 = new class_1282();
}
