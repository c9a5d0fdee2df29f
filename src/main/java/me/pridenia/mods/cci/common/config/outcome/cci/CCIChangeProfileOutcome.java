/*
 * Outcome that switches the client to another profile. trigger substitutes variables into the
 * profile name and passes it to triggerClientSide. If setProfile succeeds, that method re-reads
 * notes and statistics, reloads every event configuration, stores the name as the client's default
 * profile and shows a confirmation toast. If it fails, an error toast naming the profile is shown
 * instead.
 */
package me.pridenia.mods.cci.common.config.outcome.cci;

import java.util.HashMap;

import me.pridenia.mods.cci.client.event.Toast;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.event.EventHandler;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_2588;

public class CCIChangeProfileOutcome extends Outcome
{
    public String profile;
    /**
     * A null value counts as false, so both toasts show unless this is explicitly true.
     */
    public Boolean disableToast;

    public CCIChangeProfileOutcome()
    {
        this.type = "cciChangeProfile";
    }

    @Override
    public boolean isClientSide(HashMap<String,Object> variables)
    {
        return true;
    }

    @Override
    public boolean trigger(class_1657 player, HashMap<String,Object> variables)
    {
        // The profile name is passed on after variable substitution.
        triggerClientSide(Event.replaceStringWithVariables(profile, variables));

        return true;
    }

    @Override
    public boolean isValid()
    {
        return this.profile != null;
    }

    @Environment(EnvType.CLIENT)
    public void triggerClientSide(String profile)
    {
        if(ContentCreatorIntegration.setProfile(profile))
        {
            // These reloads run only when setProfile reports success, so a failed switch triggers
            // none of them.
            EventHandler.readNotes();
            EventHandler.readStatistics();
            EventConfiguration.reloadAllConfigurations();

            // set() followed by save() writes the new profile into the client config as the
            // default.
            ContentCreatorIntegration.configClient.defaultProfile.set(profile);
            ContentCreatorIntegration.configClient.defaultProfile.save();

            if(disableToast == null || !disableToast)
            {
                // The colour expression evaluates to 0xFFFFFF00; the error toast below uses the
                // same value.
                ContentCreatorIntegration.eventHandlerClient.addOrQueueToast(new Toast(new class_2588("cci.command.profile.profileChanged"), 0xFF << 24 | 0xFF << 16 | 0xFF << 8, null, -1, 0));
            }
        }
        else if(disableToast == null || !disableToast)
        {
            // The profile name is passed as a translation argument so the message can show which
            // profile failed.
            ContentCreatorIntegration.eventHandlerClient.addOrQueueToast(new Toast(new class_2588("cci.command.profile.errorChangingProfile", profile), 0xFF << 24 | 0xFF << 16 | 0xFF << 8, null, -1, 0));
        }
    }
}
