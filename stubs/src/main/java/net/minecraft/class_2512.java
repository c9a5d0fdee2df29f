// Stand-in for Minecraft's NbtHelper (class_2512): a UUID as an int array tag of its four 32-bit
// parts, most significant first.
package net.minecraft;

import java.util.UUID;

public class class_2512
{
    public static class_2495 method_25929(UUID uuid)
    {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new class_2495(new int[]{(int)(most >> 32), (int)most, (int)(least >> 32), (int)least});
    }
}
