// Stand-in for Minecraft's Toast (class_368): drawn each frame with the time it has been shown,
// it answers whether it stays visible; 160x32 unless it says otherwise.
package net.minecraft;

public interface class_368
{
    class_369 method_1986(class_4587 matrices, class_374 manager, long startTime);

    default int method_29049()
    {
        return 160;
    }

    default int method_29050()
    {
        return 32;
    }

    enum class_369
    {
        field_2210,
        field_2209
    }
}
