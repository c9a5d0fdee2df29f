/*
 * Makes the client look crashed for a while without ending it. trigger expands crashType and
 * crashDuration with the event's args. Type 1 blocks the calling thread with Thread.sleep. Type 2
 * opens MemoryErrorScreen, which counts its own ticks and then puts the previous screen back. Any
 * other number returns false. isClientSide always returns true, and isValid only requires a
 * non-empty crashType.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.logger.LogType;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public class FakeCrashOutcome extends Outcome
{
    /**
     * Both settings are kept as raw strings and turned into numbers only at trigger time, so they
     * can hold variable placeholders; crashDuration may be null.
     */
    public String crashType;
    public String crashDuration;

    public FakeCrashOutcome()
    {
        type = "fakeCrash";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args)
    {
        return true;
    }

    @Override
    public boolean trigger(class_1657 player, HashMap<String, Object> args)
    {
        ContentCreatorIntegration.logger.info(LogType.EVENT, "We are intentionally (fake) crashing the game!");
        int crashType = Event.getAsInt(Event.replaceStringWithVariables(this.crashType, args));
        // A missing crashDuration falls back to 100, which is used both by the sleep and by the
        // screen countdown.
        int crashDuration = 100;
        if(this.crashDuration != null)
        {
            crashDuration = Event.getAsInt(Event.replaceStringWithVariables(this.crashDuration, args));
        }
        switch(crashType) {
            case 1 -> { //freeze
                try {
                    // The division by 20 is integer division and happens before the multiply, so
                    // it truncates: 100 becomes 5 and then 5000 ms, 30 becomes 1 and then 1000 ms,
                    // and any value under 20 sleeps 0 ms. An interrupt simply ends the sleep
                    // early.
                    Thread.sleep(crashDuration / 20L * 1000);
                } catch (InterruptedException e) {
                }
                return true;
            }
            case 2 -> { //oom
                openOOMScreen(crashDuration);
                return true;
            }
        }
        // Reached for any crashType other than 1 or 2, so an unknown number does nothing and
        // reports no change.
        return false;
    }

    @Override
    public boolean isValid()
    {
        return crashType != null && !crashType.isEmpty();
    }

    @Environment(EnvType.CLIENT)
    public void openOOMScreen(int duration)
    {
        // The screen that is current when this runs (field_1755) is handed to MemoryErrorScreen so
        // it can be reopened when the countdown ends.
        class_310.method_1551().method_1507(new MemoryErrorScreen(class_310.method_1551().field_1755, duration));
    }

    @Environment(EnvType.CLIENT)
    public static class MemoryErrorScreen extends class_437
    {
        public class_437 lastScreen;
        public int duration;
        /**
         * Starts at 0 and goes up by one on each method_25393 call. It is compared with duration
         * there and is never reset.
         */
        public int currentDuration;

        public MemoryErrorScreen(class_437 lastScreen, int duration)
        {
            super(new class_2585("Out of memory!"));
            this.lastScreen = lastScreen;
            this.duration = duration;
        }

        @Override
        protected void method_25426()
        {
            // Both buttons have empty handlers, so clicking them does nothing. The screen only
            // goes away through the countdown in method_25393.
            this.method_25411(new class_4185(this.field_22789 / 2 - 155, this.field_22790 / 4 + 120 + 12, 150, 20, new class_2588("gui.toTitle"), (button) -> {}));
            this.method_25411(new class_4185(this.field_22789 / 2 - 155 + 160, this.field_22790 / 4 + 120 + 12, 150, 20, new class_2588("menu.quit"), (button) -> {}));
        }

        @Override
        public void method_25393()
        {
            super.method_25393();
            currentDuration++;
            // The test is strictly greater than, so with duration 100 the switch back happens on
            // the 101st call. If lastScreen was null, that null is what gets passed to
            // method_1507.
            if(currentDuration > duration)
            {
                field_22787.method_1507(lastScreen);
            }
        }

        @Override
        public boolean method_25422()
        {
            return false;
        }

        @Override
        public void method_25394(class_4587 matrixStack, int mouseX, int mouseY, float partialTicks)
        {
            this.method_25434(0);
            // The title is centred at half the width. The body rows are left-aligned 140 pixels
            // left of centre and placed in 9-pixel steps below a common base. Multipliers 1 and 5
            // are skipped, which leaves blank rows after the first line and before the paragraph
            // at 9 * 6.
            method_27534(matrixStack, this.field_22793, this.field_22785, this.field_22789 / 2, this.field_22790 / 4 - 60 + 20, 16777215);
            this.method_25303(matrixStack, field_22793, "Minecraft has run out of memory.", this.field_22789 / 2 - 140, this.field_22790 / 4 - 60 + 60 + 0, 10526880);
            this.method_25303(matrixStack, field_22793, "This could be caused by a bug in the game or by the", this.field_22789 / 2 - 140, this.field_22790 / 4 - 60 + 60 + 9 * 2, 10526880);
            this.method_25303(matrixStack, field_22793, "Java Virtual Machine not being allocated enough", this.field_22789 / 2 - 140, this.field_22790 / 4 - 60 + 60 + 9 * 3, 10526880);
            this.method_25303(matrixStack, field_22793, "memory.", this.field_22789 / 2 - 140, this.field_22790 / 4 - 60 + 60 + 9 * 4, 10526880);
            this.method_25303(matrixStack, field_22793, "To prevent level corruption, the current game has quit.", this.field_22789 / 2 - 140, this.field_22790 / 4 - 60 + 60 + 9 * 6, 10526880);
            this.method_25303(matrixStack, field_22793, "We've tried to free up enough memory to let you go back to", this.field_22789 / 2 - 140, this.field_22790 / 4 - 60 + 60 + 9 * 7, 10526880);
            this.method_25303(matrixStack, field_22793, "the main menu and back to playing, but this may not have worked.", this.field_22789 / 2 - 140, this.field_22790 / 4 - 60 + 60 + 9 * 8, 10526880);
            this.method_25303(matrixStack, field_22793, "Please restart the game if you see this message again.", this.field_22789 / 2 - 140, this.field_22790 / 4 - 60 + 60 + 9 * 9, 10526880);
            // super is called after the text, so the two buttons are drawn on top of it.
            super.method_25394(matrixStack, mouseX, mouseY, partialTicks);
        }
    }
}
