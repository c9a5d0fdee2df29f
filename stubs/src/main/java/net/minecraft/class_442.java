// Stand-in for Minecraft's TitleScreen (class_442), with the "Mods" button ModMenu adds to it:
// Singleplayer and Multiplayer join a world as the host's join action does, Mods opens ModMenu's
// list, Quit ends the game; the version is drawn at the bottom left.
package net.minecraft;

import com.terraformersmc.modmenu.gui.ModsScreen;

public class class_442 extends class_437
{
    public class_442()
    {
        super(new class_2588("narrator.screen.title"));
    }

    @Override
    protected void method_25426()
    {
        int y = field_22790 / 4 + 48;
        method_25411(new class_4185(field_22789 / 2 - 100, y, 200, 20, new class_2588("menu.singleplayer"), button -> field_22787.join(true)));
        method_25411(new class_4185(field_22789 / 2 - 100, y + 24, 200, 20, new class_2588("menu.multiplayer"), button -> field_22787.join(false)));
        method_25411(new class_4185(field_22789 / 2 - 100, y + 48, 200, 20, new class_2588("modmenu.title"), button -> field_22787.method_1507(new ModsScreen(this))));
        method_25411(new class_4185(field_22789 / 2 - 100, y + 84, 200, 20, new class_2588("menu.quit"), button -> System.exit(0)));
    }

    @Override
    public boolean method_25422()
    {
        return false;
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta)
    {
        // Only this version line and the buttons are drawn; Minecraft's title screen also draws
        // its panorama, logo and splash text.
        method_25303(matrices, field_22793, "Minecraft " + class_155.method_16673().getName(), 2, field_22790 - 10, 16777215);
        super.method_25394(matrices, mouseX, mouseY, delta);
    }
}
