/*
 * Deletes a named variable from the per-run args map and, when isGlobal is true, also from
 * EventHandler.GLOBAL_VARIABLES, always returning true.
 */
package me.pridenia.mods.cci.common.config.condition.variable.unconditional;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;
import me.pridenia.mods.cci.common.event.EventHandler;

public class VariableRemoveCondition extends Condition {

    public String variableName;
    public Boolean isGlobal;

    public VariableRemoveCondition() {
        this.type = "variableRemove";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args) {
        args.remove(Event.replaceStringWithVariables(this.variableName, args));
        if(this.isGlobal != null && this.isGlobal)
        {
            // The name is substituted a second time here, against args that no longer hold the
            // entry just removed.
            EventHandler.GLOBAL_VARIABLES.remove(Event.replaceStringWithVariables(this.variableName, args));
        }
        return true;
    }

    @Override
    public boolean isValid() {
        // An empty name still passes.
        return this.variableName != null;
    }
}
