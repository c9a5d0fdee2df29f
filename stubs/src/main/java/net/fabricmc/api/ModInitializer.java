// Stand-in for Fabric Loader's ModInitializer: the "main" entrypoint, called on both sides.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer
{
    void onInitialize();
}
