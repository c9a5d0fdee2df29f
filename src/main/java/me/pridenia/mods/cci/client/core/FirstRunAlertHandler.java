/*
 * Adds a small "CCI" button to class_442 screens while the firstRun config flag is true. The
 * button is placed left of a button whose translation key is modmenu.title, or at a default spot
 * otherwise. It is then shifted left and up until it overlaps no existing widget, and clicking it
 * opens WorkspaceFirstRun. The first injection also queues a FirstRunToast when information toasts
 * are enabled. That toast forces itself shown while class_442 is current, and on leaving it
 * firstRun is cleared and saved.
 */
package me.pridenia.mods.cci.client.core;

import java.awt.Rectangle;

import me.pridenia.mods.cci.client.event.Toast;
import me.pridenia.mods.cci.client.gui.cci.firstrun.WorkspaceFirstRun;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.event.EventHandler;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_368;
import net.minecraft.class_374;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_4587;

import org.jetbrains.annotations.Nullable;

public class FirstRunAlertHandler
{
    /**
     * Ensures the first-run toast is queued once per handler, even though the button is added
     * again on every init of the screen.
     */
    public boolean injected = false;

    public FirstRunAlertHandler()
    {
        ScreenEvents.AFTER_INIT.register(this::onInitGuiPost);
    }

    public void onInitGuiPost(class_310 client, class_437 screen, int scaledWidth, int scaledHeight)
    {
        // Runs after every screen init, but only class_442 screens get the button, and only while
        // firstRun is true.
        if(ContentCreatorIntegration.configClient.firstRun.get().booleanValue() && screen instanceof class_442)
        {
            int offsetX = 0;
            int offsetY = 0;

            // Default spot: 124 left of centre and a quarter of the height plus 94 down. For
            // example, a 427x240 screen gives btnX 213-124=89 and btnY 60+96-2=154.
            int btnX = screen.field_22789 / 2 - 124 + offsetX;
            int btnY = screen.field_22790 / 4 + 48 + 48 + offsetY - 2;

            // place next to the ModMenu button if there is one
            for(int i = 0; i < screen.field_22791.size(); i++)
            {
                class_339 button = screen.field_22791.get(i);

                if(button instanceof class_4185 && button.method_25369() instanceof class_2588 && ((class_2588)button.method_25369()).method_11022().equals("modmenu.title"))
                {
                    // The 20-wide button goes 24 left of the matched button's x, leaving a 4 pixel
                    // gap, at the same y.
                    btnX = button.field_22760 - 24;
                    btnY = button.field_22761;
                    break;
                }
            }

            // Each pass tests a 20x20 rectangle against every widget and steps 24 left on overlap.
            // When btnX goes negative, it restarts at the default x one 24-pixel row higher,
            // without the -2 used for the first row. Rows -24 and -48 are tried; after that it
            // falls back to 0,0 without an overlap check.
            while(true) //ENSURE THAT WE'RE NOT GOING TO OVERLAP!
            {
                if(btnX < 0)
                {
                    if(offsetY <= -48)
                    {
                        btnX = 0;
                        btnY = 0;
                        break;
                    }

                    offsetX = 0;
                    offsetY -= 24;

                    btnX = screen.field_22789 / 2 - 124 + offsetX;
                    btnY = screen.field_22790 / 4 + 48 + 48 + offsetY;
                }

                Rectangle btn = new Rectangle(btnX, btnY, 20, 20);
                boolean intersects = false;

                for(int i = 0; i < screen.field_22791.size(); i++)
                {
                    class_339 button = screen.field_22791.get(i);
                    if(!intersects && (btn.intersects(new Rectangle(button.field_22760, button.field_22761, button.method_25368(), button.method_25364()))))
                    {
                        intersects = true;
                    }
                }
                if(!intersects)
                {
                    break;
                }

                btnX -= 24;
            }

            // The click handler passes class_310.method_1551().field_1755, read at click time, as
            // the parent of WorkspaceFirstRun.
            screen.method_25411(new class_4185(btnX, btnY, 20, 20, new class_2585("CCI"), (button) ->
                    class_310.method_1551().method_1507(new WorkspaceFirstRun(class_310.method_1551().field_1755))
            ));

            if(!injected)
            {
                injected = true;
                if(ContentCreatorIntegration.configClient.enableInformationToasts.get().booleanValue())
                {
                    final class_2561 title = new class_2588("cci.firstRun.toast.title");

                    // Both the title and the subtitle are translation keys. The toast is added
                    // through execute, and addOrQueueToast holds it back if postInit has not
                    // happened yet.
                    class_310.method_1551().execute(() -> ContentCreatorIntegration.eventHandlerClient.addOrQueueToast(new FirstRunToast(title, 0xFFFFFF00, new class_2588("cci.firstRun.toast.subtitle"), 0xFFFFFFFF, 2)));
                }
            }
        }
    }

    /**
     * Remembers whether the previous render saw class_442 as current, so leaving the menu is
     * handled on a single render.
     */
    public static class FirstRunToast extends Toast
    {
        /**
         * Starts true on the assumption that the toast is created on class_442. If its first
         * render happens elsewhere, the leaving branch fires at once.
         */
        public boolean onMainMenu = true;

        public FirstRunToast(class_2561 titleComponent, int clr, @Nullable class_2561 subtitleComponent, int subClr, int texture)
        {
            super(titleComponent, clr, subtitleComponent, subClr, texture);
        }

        @Override
        public class_368.class_369 method_1986(class_4587 stack, class_374 toastGui, long delta)
        {
            class_368.class_369 visibility = super.method_1986(stack, toastGui, delta);

            // Comparing the previous and current states limits the config write and the later
            // toast to the render where the screen changes away from class_442.
            boolean stillOnMenu = toastGui.method_1995().field_1755 instanceof class_442;
            if(onMainMenu && !stillOnMenu)
            {
                // The "later" toast appears only when the player left for a screen other than
                // WorkspaceFirstRun, for example by opening another menu.
                if(!(toastGui.method_1995().field_1755 instanceof WorkspaceFirstRun))
                {
                    EventHandler.triggerToast(new class_2588("cci.firstRun.toast.later.title"), new class_2588("cci.firstRun.toast.later.subtitle"));
                }

                // Cleared and saved on every departure, including into WorkspaceFirstRun, so later
                // screen inits add no button and no new toast.
                ContentCreatorIntegration.configClient.firstRun.set(false);
                ContentCreatorIntegration.configClient.firstRun.save();
            }
            onMainMenu = stillOnMenu;

            // field_2210 overrides the parent's result while on the menu. Once off it, the
            // parent's visibility decides.
            return stillOnMenu ? class_368.class_369.field_2210 : visibility;
        }
    }
}
