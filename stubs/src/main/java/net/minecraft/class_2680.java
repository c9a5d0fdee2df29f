// Stand-in for Minecraft's BlockState (class_2680): the flat world has only stone and air.
package net.minecraft;

public class class_2680
{
    public static final class_2680 AIR = new class_2680(true);
    public static final class_2680 STONE = new class_2680(false);

    private final boolean air;

    private class_2680(boolean air)
    {
        this.air = air;
    }

    public boolean method_26215()
    {
        return air;
    }
}
