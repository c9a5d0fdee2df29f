/*
 * Gives the mod list a factory that builds the config editor from EventHandlerClient, passing the
 * running client and the mod list screen as parent.
 */
package me.pridenia.mods.cci.client.gui.cci;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import me.pridenia.mods.cci.client.core.EventHandlerClient;

import net.minecraft.class_310;

/**
 * The mod list's config button opens the config editor over the mod list.
 */
public class ModMenuIntegration implements ModMenuApi
{
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory()
    {
        return parent -> EventHandlerClient.getGuiInstance(class_310.method_1551(), parent);
    }
}
