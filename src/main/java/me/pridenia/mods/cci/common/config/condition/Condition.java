/*
 * Base of every event condition. Each subclass sets "type" in its constructor, and
 * CONDITION_TYPES, built by instantiating each listed class, is the table EventConfiguration's
 * ComponentAdapter uses to pick the class when reading JSON. meetsCondition receives the shared
 * args map and may change it. EventConfiguration.init calls isValid on load and logs each failure.
 */
package me.pridenia.mods.cci.common.config.condition;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;

import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.config.condition.array.ArrayAppendCondition;
import me.pridenia.mods.cci.common.config.condition.array.ArrayCombineCondition;
import me.pridenia.mods.cci.common.config.condition.array.ArrayCondition;
import me.pridenia.mods.cci.common.config.condition.array.ArrayDeleteCondition;
import me.pridenia.mods.cci.common.config.condition.array.ArrayExplodeCondition;
import me.pridenia.mods.cci.common.config.condition.array.ArrayLengthCondition;
import me.pridenia.mods.cci.common.config.condition.unconditional.ArithmeticCondition;
import me.pridenia.mods.cci.common.config.condition.unconditional.LocalisedStringCondition;
import me.pridenia.mods.cci.common.config.condition.unconditional.RandomNumberCondition;
import me.pridenia.mods.cci.common.config.condition.unconditional.RepeatCondition;
import me.pridenia.mods.cci.common.config.condition.unconditional.RequestStatisticsCondition;
import me.pridenia.mods.cci.common.config.condition.variable.unconditional.VariableRemoveCondition;

/**
 * A condition of an Event. In JSON its "type" names its class (see CONDITION_TYPES): an object
 * without "type" cannot be read and an unknown "type" reads as null.
 */
public abstract class Condition
{
    /**
     * A single static Random, created once without a seed and shared through this class.
     */
    public static final Random RAND = new Random();

    /**
     * Every condition class by the type its constructor sets, in the order the editor lists them.
     */
    public static final LinkedHashMap<String, Class<? extends Condition>> CONDITION_TYPES = EventConfiguration.componentTypes(
            ArrayCondition.class, ArrayAppendCondition.class, ArrayCombineCondition.class, ArrayDeleteCondition.class, ArrayExplodeCondition.class, ArrayLengthCondition.class,
            ArithmeticCondition.class, RandomNumberCondition.class, RepeatCondition.class, LocalisedStringCondition.class, RequestStatisticsCondition.class,
            VariableRemoveCondition.class, UUIDToNBTCondition.class, TwoHighSpaceCondition.class);

    /**
     * ComponentAdapter writes it first and uses it as the lookup key when reading, so a subclass's
     * constructor value is what its JSON must carry.
     */
    public String type;

    public String displayName;

    /**
     * When true, the condition passes when meetsCondition returns false and fails when it returns
     * true. Null counts as false.
     */
    public Boolean inverseMatch;

    /**
     * May read and change args, which later conditions and the outcomes see.
     */
    public abstract boolean meetsCondition(HashMap<String, Object> args);

    /**
     * Whether the fields the condition needs are set. An Event with an invalid condition is not run.
     */
    public abstract boolean isValid();
}
