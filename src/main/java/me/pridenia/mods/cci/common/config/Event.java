/*
 * Models one configured event: it resolves numeric settings such as play time, delay and cooldown
 * from literal text or from a per-call args map, decides whether its conditions pass, and fires
 * its outcomes. An event with a constantName hands both meetsCondition and trigger to the entry of
 * that name in EventHandler.collectiveConstants, so a shared definition can be reused. Queue
 * snapshots an event together with a copy of its args and its resolved play time and delay. Static
 * helpers substitute $key references in text from the args map, turn selector, UUID or name
 * strings into entity lists on server or client, and coerce loose values to numbers.
 */
package me.pridenia.mods.cci.common.config;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.condition.Condition;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_155;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2300;
import net.minecraft.class_2303;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.apache.commons.lang3.RandomStringUtils;
import org.jetbrains.annotations.Nullable;

public class Event
{
    public String name = null;

    //What event to play if conditions are met
    public String constantName = null;

    //Disabled events won't be evaluated.
    public Boolean disabled = null;

    /**
     * This defaults to an empty array rather than null, so meetsCondition can loop without a null
     * check, and an event with no conditions passes.
     */
    public Condition[] conditions = new Condition[0];

    /**
     * These are handed, along with singleOutcomeOnly, to Outcome.triggerOutcomes when trigger runs
     * without a constant.
     */
    public Outcome[] outcomes = new Outcome[0];

    /**
     * If true, will trigger from an individual true evaluation of the conditions.
     * If false, all conditions must evaluate to true before the event is triggered. This is the default, unspecified state.
     */
    public Boolean triggersFromAnyConditionMet = null;

    public Boolean allowsOtherEventsToTrigger = null;

    public Boolean singleOutcomeOnly = null;

    /**
     * Holds either a number or, after $-substitution, a key into the args map, and is read through
     * getPlayTime; delay and cooldown below follow the same scheme through getDelay and
     * getCooldown.
     */
    public String playTime = null;
    public Event playTimeEvent = null;
    public String delay = null;
    public String cooldown = null;

    public Boolean disableShortCircuitWhenOnCooldown = null;

    /**
     * A snapshot of an event waiting to be played, holding its own args map so that later puts or
     * removes on the caller's map do not reach it.
     */
    public static class Queue
    {
        public final Event event;
        public final HashMap<String, Object> args;

        public int eventPlayTime = 0; //cached play time of this event
        /**
         * The constructor leaves this at 0, unlike eventPlayTime, which takes the resolved value.
         */
        public int playTime = 0;

        //delay before the event is played
        public int delay = 0;

        public Queue(Event event, HashMap<String, Object> args)
        {
            this.event = event;
            // HashMap's copy constructor is shallow: the keys and values are shared with the
            // caller's map, but the map itself is separate.
            this.args = new HashMap<>(args);

            // A null result, from a missing, unparsable or non-positive setting, keeps the 0
            // default; delay below is handled the same way.
            Integer playTime = event.getPlayTime(args);
            if(playTime != null)
            {
                this.eventPlayTime = playTime;
            }

            Integer delay = event.getDelay(args);
            if(delay != null)
            {
                this.delay = delay;
            }
        }
    }

    /**
     * Substitutes variables into the playTime text, then uses the result as a key into args if one
     * exists, and otherwise parses it as a number. With args {t="2.9"}, both "t" and "$t" give 2.
     * Only values above zero are returned, truncated toward zero, so "0.5" passes the check but
     * returns 0.
     */
    public Integer getPlayTime(HashMap<String, Object> args)
    {
        if(this.playTime != null)
        {
            String playtimeV = replaceStringWithVariables(this.playTime, args);

            Double d = null;
            if(args.containsKey(playtimeV)) //check if variable
            {
                if(args.get(playtimeV) instanceof Number) //if it's a raw numeric value get it
                    d = ((Number)args.get(playtimeV)).doubleValue();
                else if(args.get(playtimeV) != null) { //else attempt to parse a string value
                    try {
                        d = Double.parseDouble(args.get(playtimeV).toString());
                    } catch (NumberFormatException ignored) { //just in case
                    }
                }
            }
            else //not variable, check if number
            {
                try //just in case
                {
                    d = Double.parseDouble(playtimeV);
                }
                catch(NumberFormatException ignored) {}
            }

            // NaN fails the > 0 test, so a parsed "NaN" yields null, while "Infinity" passes and
            // intValue turns it into Integer.MAX_VALUE.
            if(d != null && d > 0.0D)
            {
                return d.intValue();
            }
        }
        return null;
    }

    /**
     * Resolves the delay text in the same way as getPlayTime: a key lookup first, then a number
     * parse, with null for anything missing, unparsable or not above zero.
     */
    public Integer getDelay(HashMap<String, Object> args)
    {
        if(this.delay != null)
        {
            String delayV = replaceStringWithVariables(this.delay, args);

            Double d = null;
            if(args.containsKey(delayV)) //check if variable
            {
                if(args.get(delayV) instanceof Number) //if it's a raw numeric value get it
                    d = ((Number)args.get(delayV)).doubleValue();
                else if(args.get(delayV) != null) { //else attempt to parse a string value
                    try {
                        d = Double.parseDouble(args.get(delayV).toString());
                    } catch (NumberFormatException ignored) { //just in case
                    }
                }
            }
            else //not variable, check if number
            {
                try //just in case
                {
                    d = Double.parseDouble(delayV);
                }
                catch(NumberFormatException ignored) {}
            }

            if(d != null && d > 0.0D)
            {
                return d.intValue();
            }
        }
        return null;
    }

    /**
     * Resolves the cooldown text in the same way as getPlayTime and getDelay.
     */
    public Integer getCooldown(HashMap<String, Object> args)
    {
        if(this.cooldown != null)
        {
            String cooldownV = replaceStringWithVariables(this.cooldown, args);

            Double d = null;
            if(args.containsKey(cooldownV)) //check if variable
            {
                if(args.get(cooldownV) instanceof Number) //if it's a raw numeric value get it
                    d = ((Number)args.get(cooldownV)).doubleValue();
                else if(args.get(cooldownV) != null) { //else attempt to parse a string value
                    try {
                        d = Double.parseDouble(args.get(cooldownV).toString());
                    } catch (NumberFormatException ignored) { //just in case
                    }
                }
            }
            else //not variable, check if number
            {
                try //just in case
                {
                    d = Double.parseDouble(cooldownV);
                }
                catch(NumberFormatException ignored) {}
            }

            if(d != null && d > 0.0D)
            {
                return d.intValue();
            }
        }
        return null;
    }

    /**
     * In the default all-mode, the first failing condition returns false. In any-mode a failure is
     * passed over, and the first pass stops the loop with true. For conditions [fail, pass],
     * all-mode returns false at the first condition and any-mode returns true at the second. If
     * every condition fails in any-mode, trigger keeps its starting value of false.
     */
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        if(this.constantName != null && !this.constantName.isEmpty()) //replace event with constant equivalent. If disabled, fail regardless
        {
            // The constant name may itself contain $ variables, so the lookup key can differ from
            // one call to the next.
            Event event = EventHandler.collectiveConstants.events.get(replaceStringWithVariables(this.constantName, args));
            if(event != null)
            {
                if(event.disabled == null || !event.disabled)
                {
                    // The whole check is delegated to the constant, so this event's own conditions
                    // and triggersFromAnyConditionMet are not consulted, and a constant that has
                    // its own constantName forwards again.
                    return event.meetsCondition(args);
                }
            }
            else //null constant
            {
                ContentCreatorIntegration.logger.warn(LogType.EVENT, "No such constant event: " + replaceStringWithVariables(this.constantName, args));
            }
            // Reached for a missing or a disabled constant, so a disabled constant never passes.
            return false;
        }

        // Starts as true only when there are no conditions; otherwise the loop decides.
        boolean trigger = this.conditions.length == 0;
        for(Condition condition : this.conditions)
        {
            boolean met = condition.meetsCondition(args);
            // A null inverseMatch counts as false.
            boolean inverse = condition.inverseMatch != null && condition.inverseMatch;
            if(inverse != met) //condition passes, accounting for inverse match
            {
                trigger = true;
                if(this.triggersFromAnyConditionMet != null && this.triggersFromAnyConditionMet)
                {
                    break;
                }
            }
            else
            {
                if(this.triggersFromAnyConditionMet == null || !this.triggersFromAnyConditionMet)
                {
                    trigger = false;
                    break;
                }
            }
        }
        return trigger;
    }

    /**
     * Forwards to the constant event when constantName is non-null, checking only for null here;
     * otherwise it fires this event's own outcomes.
     */
    public void trigger(HashMap<String, Object> args)
    {
        if(this.constantName != null) //replace event with constant equivalent. If disabled, stop
        {
            Event event = EventHandler.collectiveConstants.events.get(replaceStringWithVariables(this.constantName, args));
            if(event != null)
            {
                if(event.disabled == null || !event.disabled)
                {
                    event.trigger(args);
                }
            }
            else //null constant
            {
                ContentCreatorIntegration.logger.warn(LogType.EVENT, "No such constant event: " + replaceStringWithVariables(this.constantName, args));
            }
            return;
        }

        Outcome.triggerOutcomes(this.outcomes, this.singleOutcomeOnly, args);
    }

    /**
     * Splitter.on keeps empty pieces, so "$a$$b" splits into "", "a", "" and "b".
     */
    public static final Splitter VARIABLE_SPLITTER = Splitter.on("$");
    public static final String DECIMAL_PRECISION = "%.2f";
    public static final int IDENTIFIER_LENGTH = 20;

    public static String getRandomIdentifier()
    {
        // randomAscii draws characters from codes 32 through 126, so an identifier can contain
        // spaces or $.
        return RandomStringUtils.randomAscii(IDENTIFIER_LENGTH);
    }

    /**
     * Replaces $key references in input with values from defaultArgs, repeating passes so that a
     * value which itself holds $key is expanded too. With args {name=Bob}, "Hi $name!" splits into
     * "Hi " and "name!". The second piece starts with the key name, so pass one yields "Hi Bob!".
     * Under the default limit a second pass runs (1 <= one arg), finds no $, and ends the loop.
     */
    public static String replaceStringWithVariables(final String input, final HashMap<String, Object> defaultArgs)
    {
        // -2 (the default) allows a pass per arg, enough for any chain of keys that does not come
        // back to one already replaced, and -1 turns substitution off. N >= 0 allows up to N+1
        // passes: 0 gives one pass, 1 gives two.
        int maxRecursive = -2;
        if(defaultArgs.containsKey("variableInsertionMaxRecursion"))
        {
            // getAsInt maps a non-numeric setting to 0, which allows one pass.
            maxRecursive = getAsInt(defaultArgs.get("variableInsertionMaxRecursion"));
        }
        if(maxRecursive == -1) //disabled
        {
            return input;
        }

        HashMap<String, Object> args = new HashMap<>(defaultArgs);

        //check recursion, if a variable is inserted, and the end result contains that variable, skip it in the search. With the pass limit above, no infinite recursion will occur.
        ArrayList<String> recursive = new ArrayList<>();

        String line = input;

        boolean loop = true;
        int currentLoop = 0;

        // Each pass rebuilds line from its $-split pieces, and loop is set again only when a pass
        // replaced something and the pass limit allows another pass.
        while(loop)
        {
            currentLoop++;
            loop = false;
            List<String> parts = VARIABLE_SPLITTER.splitToList(line);
            StringBuilder sb = new StringBuilder();
            for(int partIndex = 0; partIndex < parts.size(); partIndex++) //s is a part
            {
                String s = parts.get(partIndex);
                // The first piece is the text before any $ and is kept as it is; when line starts
                // with $, this piece is empty.
                if(partIndex == 0 && line.startsWith(s))
                {
                    sb.append(s);
                }
                else
                {
                    //look for longest var that matches
                    ArrayList<String> variableMatches = new ArrayList<>();
                    // An empty piece comes from $$ or a trailing $ and cannot match a key.
                    if(!s.isEmpty())
                    {
                        for(Map.Entry<String, Object> e : args.entrySet())
                        {
                            // Keys marked as recursive by an earlier replacement are skipped for
                            // the rest of this pass and in every later pass.
                            if(!recursive.contains(e.getKey()) && s.startsWith(e.getKey()))
                            { //recursive detection. If recursive variable detected (defined by value containing key), don't replace it.
                                // Each key is inserted before the first shorter one, keeping
                                // variableMatches ordered longest first. With keys a and ab
                                // against the piece abc, either iteration order ends as [ab, a],
                                // so $abc becomes ab's value followed by c.
                                for(int i = 0; i < variableMatches.size(); i++)
                                {
                                    String key = variableMatches.get(i);
                                    if(key.length() < e.getKey().length())
                                    {
                                        variableMatches.add(i, e.getKey());
                                        break;
                                    }
                                }
                                if(!variableMatches.contains(e.getKey()))
                                {
                                    variableMatches.add(e.getKey());
                                }
                            }
                        }
                    }

                    if(!variableMatches.isEmpty())
                    {
                        String longestVar = variableMatches.get(0);
                        // A String[] value is joined with ", ", dropping items that contain the
                        // key and marking that key as recursive; {k=[x, $k, y]} turns "$k" into
                        // "x, y".
                        if(args.get(longestVar) instanceof String[]) //it's an array, list the values
                        {
                            String[] array = (String[])args.get(longestVar);
                            boolean separate = false;
                            for(int i = 0; i < array.length; i++)
                            {
                                String item = array[i];
                                if(item.contains(longestVar)) //if value in array contains the variable, add to recursive
                                {
                                    recursive.add(longestVar);
                                }
                                else
                                {
                                    if(separate)
                                    {
                                        sb.append(", ");
                                    }
                                    sb.append(item);
                                    separate = true;
                                }
                            }
                        }
                        else //Single item only
                        {
                            Object argVar = args.get(longestVar);
                            // A self-referencing value is still inserted once, but its key is then
                            // excluded, so {a=$a!} turns "$a" into "$a!" and stays there. The test
                            // looks for the bare key, so any value containing the text a marks key
                            // a as well.
                            if(argVar.toString().contains(longestVar)) //if value contains the variable, add to recursive
                            {
                                recursive.add(longestVar);
                            }
                            sb.append(argVar);
                        }
                        // The text after the key in this piece is kept, so $name! keeps its !.
                        sb.append(s.substring(longestVar.length()));

                        if(maxRecursive < 0 ? currentLoop <= args.size() : currentLoop <= maxRecursive)
                        {
                            loop = true;
                        }
                    }
                    else
                    {
                        // When no key matches, the $ consumed by the split is put back, so "cost
                        // $5" with no key 5 stays "cost $5" and "$$" stays "$$".
                        sb.append(((line.startsWith("$") && partIndex == 0) || partIndex >= 1) ? "$" + s : s);
                    }
                }
            }
            line = sb.toString();
        }
        return line;
    }

    /**
     * When the selector fails to parse, the result is just the player, or an empty list if player
     * is null; when evaluating the selector fails, the result is an empty list.
     */
    public static List<? extends class_1297> getTarget(@Nullable class_1657 player, String input)
    {
        // The client path is taken only when no server instance is stored and the player is not a
        // class_3222.
        if(ContentCreatorIntegration.eventHandlerServer.serverInstance == null && !(player instanceof class_3222))
        { //get target on the client
            return clientGetTarget(input);
        }
        else {
            MinecraftServer server = ContentCreatorIntegration.eventHandlerServer.serverInstance;
            class_2303 parser = new class_2303(new StringReader(input), true);
            class_2300 selector;
            try
            {
                selector = parser.method_9882();
            }
            catch(CommandSyntaxException e)
            {
                List<class_1297> targets = new ArrayList<>();
                if(player != null) {
                    targets.add(player);
                }
                return targets;
            }

            class_2168 source;
            // The source is built from the player when one is given, and otherwise from the
            // server, with "Server" as both its name and its display text.
            if(player != null)
            {
                source = new class_2168(player, new class_243(player.method_23317(), player.method_23318(), player.method_23321()), player.method_5802(), player.field_6002 instanceof class_3218 ? (class_3218)player.field_6002 : null, 4, player.method_5477().getString(), player.method_5476(), player.field_6002.method_8503(), player);
            }
            else
            {
                // Falls back to class_243.field_1353 whenever
                // server.method_3847(class_1937.field_25179) returns null.
                source = new class_2168(server, server.method_3847(class_1937.field_25179) == null ? class_243.field_1353 : class_243.method_24954(server.method_3847(class_1937.field_25179).method_27911()), class_241.field_1340, server.method_3847(class_1937.field_25179), 4, "Server", new class_2585("Server"), server, null);
            }

            List<? extends class_1297> targets;
            try
            {
                targets = selector.method_9816(source);
            }
            catch(CommandSyntaxException e)
            {
                targets = Collections.emptyList();
            }
            return targets;
        }
    }

    /**
     * Strings starting with @ are parsed as selectors; any other string is tried first as a UUID
     * and then as a player name. The result is empty when class_310.method_1551().field_1724 is
     * null, when a selector fails to parse, and when no player matches.
     */
    @Environment(EnvType.CLIENT)
    public static List<? extends class_1297> clientGetTarget(String input)
    {
        if(class_310.method_1551().field_1724 != null)
        {
            class_1657 player = class_310.method_1551().field_1724;
            if(input.startsWith("@"))
            {
                class_2303 parser = new class_2303(new StringReader(input), true);
                class_2300 selector;
                try
                {
                    selector = parser.method_9882();
                }
                catch(CommandSyntaxException e)
                {
                    return Collections.emptyList();
                }

                class_243 vec3d = selector.field_10823.apply(new class_243(player.method_23317(), player.method_23318(), player.method_23321()));
                Predicate<class_1297> predicate = selector.method_9817(vec3d);

                // When field_10828 is set, only the player itself is tested, and there is no world
                // query.
                if(selector.field_10828)
                { //selector targets the executing entity, which is the local player on the client
                    return predicate.test(player) ? Lists.newArrayList(player) : Collections.emptyList();
                }
                else
                {
                    List<class_1297> list = Lists.newArrayList();
                    list.addAll(player.field_6002.method_18023(selector.field_10832, selector.field_10824 != null ? selector.field_10824.method_997(vec3d) : player.method_5829().method_1009(256.0D, 256.0D, 256.0D), predicate));
                    return selector.method_9814(vec3d, list);
                }
            }
            else
            {
                // A string that parses as a UUID but matches no player falls through to the empty
                // list. Only a string that UUID.fromString rejects, such as "Steve", is compared
                // against player names.
                try
                {
                    UUID uuid = UUID.fromString(input);
                    for(class_1657 worldPlayer : player.field_6002.method_18456())
                    {
                        if(worldPlayer.method_5667().equals(uuid))
                        {
                            return Lists.newArrayList(worldPlayer);
                        }
                    }
                }
                catch(IllegalArgumentException e)
                {
                    //not uuid
                    for(class_1657 worldPlayer : player.field_6002.method_18456())
                    {
                        if(worldPlayer.method_5477().method_10851().equals(input))
                        {
                            return Lists.newArrayList(worldPlayer);
                        }
                    }
                }
            }
        }
        return Collections.emptyList();
    }

    @Environment(EnvType.CLIENT)
    public static String getMinecraftVersion() {
        return class_155.method_16673().getName();
    }

    @Environment(EnvType.CLIENT)
    public static String getPlayerName() {
        return class_310.method_1551().method_1548().method_1676();
    }

    @Environment(EnvType.CLIENT)
    public static class_1657 getPlayer() {
        return class_310.method_1551().field_1724;
    }

    /**
     * Integer and Double values are read directly, and any other value goes through its toString;
     * a Long 5 gives 5.0, and "abc" gives 0.0.
     */
    public static double getAsDouble(Object o)
    {
        if(o instanceof Integer)
            return ((Integer)o).intValue();
        else if(o instanceof Double)
            return (Double)o;
        else
        {
            try
            {
                return Double.parseDouble(o.toString());
            }
            catch(NumberFormatException e)
            {
                return 0.0D;
            }
        }
    }

    /**
     * A Double is cast, truncating toward zero, while a string is floored, so Double -2.7 gives -2
     * but "-2.7" gives -3; unparsable text gives 0.
     */
    public static int getAsInt(Object o)
    {
        if(o instanceof Integer)
            return (Integer)o;
        else if(o instanceof Double)
            return (int)((Double)o).doubleValue();
        else
        {
            try
            {
                return (int)Math.floor(Double.parseDouble(o.toString()));
            }
            catch(NumberFormatException e)
            {
                return 0;
            }
        }
    }
}
