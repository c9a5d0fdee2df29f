/*
 * Delivers a variable-substituted message on the client, either shown locally to the player or
 * sent as chat to the server. isClientSide always answers true. trigger hands the resolved text to
 * triggerClientSide and always reports success. Nothing happens when
 * class_310.method_1551().field_1724 is null.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_155;
import net.minecraft.class_1657;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;

public class ChatMessageOutcome extends Outcome {

    public String message;
    /**
     * When true, the local message goes to method_7353 with true as its second argument; null
     * counts as false.
     */
    public Boolean inActionBar;

    /**
     * When true, the text is sent through method_3142 instead of being shown locally.
     */
    public Boolean sendToServer;

    public ChatMessageOutcome() {
        this.type = "chat";
    }

    @Override
    public boolean isClientSide(HashMap<String, Object> args) {
        return true;
    }

    @Override
    public boolean trigger(class_1657 player, HashMap<String, Object> args) {
        triggerClientSide(Event.replaceStringWithVariables(this.message, args));
        return true;
    }

    @Override
    public boolean isValid() {
        return this.message != null;
    }

    @Environment(EnvType.CLIENT)
    public void triggerClientSide(String chatMsg) {
        if (class_310.method_1551().field_1724 != null) {
            if (this.sendToServer != null && this.sendToServer) {
                // In send mode, texts starting with "/" are refused and only a translated notice
                // is shown.
                if (!chatMsg.startsWith("/")) {
                    boolean illegalChar = false;
                    // Each character is checked with class_155.method_643. At the first one that
                    // fails, a notice naming that character and the full text is shown and nothing
                    // is sent.
                    for (int i = 0; i < chatMsg.length(); i++) {
                        if (!class_155.method_643(chatMsg.charAt(i))) {
                            illegalChar = true;
                            class_310.method_1551().field_1724.method_7353(new class_2588("cci.component.CommandOutcome.chat.illegalCharString", chatMsg.charAt(i), chatMsg), false);
                            break;
                        }
                    }
                    if (!illegalChar) {
                        class_310.method_1551().field_1724.method_3142(chatMsg);
                    }
                }
                else {
                    class_310.method_1551().field_1724.method_7353(new class_2588("cci.component.ChatMessageOutcome.sendToServer.noCommands"), false);
                }
            }
            else {
                class_310.method_1551().field_1724.method_7353(new class_2585(chatMsg), this.inActionBar != null && this.inActionBar);
            }
        }
    }
}
