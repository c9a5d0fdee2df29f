// Stand-in for Minecraft's NarratorManager (class_333): holds the system narrator.
package net.minecraft;

import com.mojang.text2speech.Narrator;

public class class_333
{
    public static final class_333 field_2054 = new class_333();

    public final Narrator field_2055 = Narrator.getNarrator();
}
