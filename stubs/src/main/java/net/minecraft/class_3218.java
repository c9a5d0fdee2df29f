// Stand-in for Minecraft's ServerWorld (class_3218): the integrated server's one world, spawn at
// (0, 64, 0).
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937
{
    private final MinecraftServer server;

    public class_3218(MinecraftServer server)
    {
        this.server = server;
    }

    @Override
    public MinecraftServer method_8503()
    {
        return server;
    }

    public class_2338 method_27911()
    {
        // Fixed, where Minecraft reads the world's saved spawn.
        return new class_2338(0, 64, 0);
    }
}
