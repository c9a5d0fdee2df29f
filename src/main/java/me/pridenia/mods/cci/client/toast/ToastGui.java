/*
 * Replaces the game's toast renderer while sharing its visible slots and pending queue, so toasts
 * queued through either object are drawn here. Each render pass walks the slots in order, draws
 * every occupied one and stacks it by its height, frees any that report it is done, and fills
 * empty slots from the front of the queue.
 */
package me.pridenia.mods.cci.client.toast;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_374;
import net.minecraft.class_4587;

@Environment(EnvType.CLIENT)
public class ToastGui extends class_374
{
    public static final String fieldToastGui = "field_193034_aS";
    public static final String fieldVisible = "field_191791_g";
    public static final String fieldToastsQueue = "field_191792_h";

    public ToastGui(class_310 mc)
    {
        super(mc);
        // share the visible slots and queue of the game's own toast manager
        field_2239 = mc.method_1566().field_2239;
        field_2240 = mc.method_1566().field_2240;
    }

    @Override
    public void method_1996(class_4587 stack)
    {
        // Nothing is drawn or promoted from the queue while the option field_1842 is set.
        if (!field_2238.field_1690.field_1842)
        {
            RenderSystem.pushMatrix();
            for (int i = 0; i < field_2239.length; ++i)
            {
                class_374.class_375<?> toastinstance = field_2239[i];
                if (toastinstance != null)
                {
                    // A true result frees the slot. The translate below still uses this toast's
                    // height, so the toasts after it stay stacked during this pass.
                    if (toastinstance.method_2002(field_2238.method_22683().method_4486(), 0, stack))
                    {
                        field_2239[i] = null;
                    }

                    RenderSystem.translatef(0,  toastinstance.method_2001().method_29050(), 1);
                }

                // Refilling happens after the drawing step, so a toast promoted here is first
                // drawn on the next pass.
                if (field_2239[i] == null && !field_2240.isEmpty())
                {
                    field_2239[i] = new class_375(this, field_2240.removeFirst());
                }
            }
            RenderSystem.popMatrix();
        }
    }
}
