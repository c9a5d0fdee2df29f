// Stand-in for Fabric Loader's FabricLoader: the game folder is the one named by the system
// property host.gameDir (default "run", relative to the working directory), read on every call.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FabricLoader
{
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance()
    {
        return INSTANCE;
    }

    public Path getGameDir()
    {
        // Fabric Loader takes the game folder from the launch instead.
        return Paths.get(System.getProperty("host.gameDir", "run"));
    }

    /**
     * The config sub-folder of the game folder, created if missing.
     */
    public Path getConfigDir()
    {
        Path dir = getGameDir().resolve("config");
        try
        {
            Files.createDirectories(dir);
        }
        catch(IOException e)
        {
            throw new UncheckedIOException(e);
        }
        return dir;
    }
}
