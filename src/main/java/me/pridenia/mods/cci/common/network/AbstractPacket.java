/*
 * Base for mod packets, where writeTo and readFrom must handle the same fields in the same order,
 * and process then acts on the decoded fields.
 */
package me.pridenia.mods.cci.common.network;

import net.minecraft.class_1255;
import net.minecraft.class_1657;
import net.minecraft.class_2540;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractPacket
{
    public abstract void writeTo(class_2540 buf);

    public abstract void readFrom(class_2540 buf);

    public abstract void process(class_1255 executor, @Nullable class_1657 player);
}
