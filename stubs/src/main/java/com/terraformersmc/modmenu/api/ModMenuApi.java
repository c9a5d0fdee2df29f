// Stand-in for ModMenu's ModMenuApi: what a mod's "modmenu" entrypoint implements to give the mod
// list a config screen.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi
{
    /**
     * ModMenu gives this a default body; here implementers must define it.
     */
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
