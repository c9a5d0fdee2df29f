/*
 * Runs one configured event whose conditions chain through variables: each condition writes a
 * variable that later conditions and the final narrator message read. The args go through sortArgs
 * first, so the badges list arrives as a string array that the array conditions can work on.
 */
package me.pridenia.mods.cci.common.config.condition;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.List;

import me.pridenia.mods.cci.TestGame;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.event.EngineTests;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;

import org.junit.jupiter.api.Test;

/**
 * The conditions in a configured event.
 */
class ConditionsTest
{
    @Test
    void theConditionsOfAConfiguredEventWorkOnItsVariables() throws Exception
    {
        TestGame.start();
        // The second event has no conditions, and the expected narration shows its "not met" line
        // never appears, so every condition of the first event must pass.
        TestGame.configure("engineconditions", """
                {"configurations": [{"events": {"c": [{"conditions": [
                  {"type": "math", "calc": "*", "value1": "amount", "value2": "2", "variableName": "double"},
                  {"type": "randomNumber", "value1": "3", "value2": "3", "variableName": "fixed"},
                  {"type": "repeat", "arrayVariable": "badges", "condition": {"type": "arrayAppend", "variableName": "marked", "stringToAdd": "<$arrayObject>", "create": true}},
                  {"type": "arrayCombine", "variableName1": "badges", "variableName2": "marked", "variableOutputName": "all"},
                  {"type": "arrayDelete", "variableName": "all", "stringToRemove": "sub"},
                  {"type": "arrayLength", "variableName": "all", "variableOutputName": "count"},
                  {"type": "arrayExplode", "variableName": "all", "variableOutputName": "item"},
                  {"type": "array", "variableName": "all", "variableResult": "<VIP>"},
                  {"type": "localisedString", "value": "cci.toast.$state", "variableResult": "text"},
                  {"type": "variableRemove", "variableName": "badges"},
                  {"type": "uuidToNBT", "input": "$uuid", "variableResult": "id", "convertToMostLeast": true},
                  {"type": "statsRequest"}],
                 "outcomes": [{"type": "narrator", "message": "$double $fixed $marked | $count $item0 $itemLength | $text | $badges | $idMost $idLeast"}]},
                 {"outcomes": [{"type": "narrator", "message": "not met"}]}]}}]}
                """);
        HashMap<String, Object> args = new HashMap<>();
        args.put("amount", 5);
        args.put("badges", List.of("vip", "sub"));
        args.put("state", "connected");
        args.put("uuid", "00000000000000010000000000000002");
        EventHandler.sortArgs(args);

        // Worked values: amount 5 times 2 gives 10.0, and randomNumber between 3 and 3 gives 3.0.
        // The repeat wraps each badge as <vip>, <sub>; combining with the originals and deleting
        // sub leaves 3 items, the first vip. The array check on <VIP> passes although the case
        // differs. badges was removed, so $badges stays literal, and the uuid's two halves give 1
        // and 2.
        assertEquals("10.0 3.0 <vip>, <sub> | 3 vip 3 | Connected | $badges | 1 2", EngineTests.narrated(() -> EventHandler.triggerOrQueueEvent(new GenericEvent("engineconditions", null, "c", "conditions-1", args))));
        // Takes the configuration and its file away so that other tests do not see them.
        EngineTests.forget("engineconditions");
    }
}
