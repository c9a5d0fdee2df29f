// Stand-in for Fabric Loader's EnvType: the physical side, client or dedicated server.
package net.fabricmc.api;

public enum EnvType
{
    CLIENT,
    SERVER
}
