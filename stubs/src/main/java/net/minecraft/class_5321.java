// Stand-in for Minecraft's RegistryKey (class_5321): a key naming a registry entry (here a world).
package net.minecraft;

public class class_5321<T>
{
    private final String id;

    public class_5321(String id)
    {
        this.id = id;
    }

    @Override
    public String toString()
    {
        // Gives the bare id, unlike Minecraft's RegistryKey, whose string names both the registry
        // and the value.
        return id;
    }
}
