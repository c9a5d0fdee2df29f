// Stand-in for Minecraft's NBT Tag (class_2520): toString gives the tag's text (SNBT) form.
package net.minecraft;

public interface class_2520
{
    class_2520 method_10707();
}
