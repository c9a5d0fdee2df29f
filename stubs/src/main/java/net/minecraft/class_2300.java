// Stand-in for Minecraft's EntitySelector (class_2300): what a selector, name or UUID picks: the
// source itself (@s), players (@p nearest, @a all, @r one at random, a name), every entity (@e),
// or the entity with a UUID; selector options are not stood in.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2300
{
    public enum Sort
    {
        ARBITRARY,
        NEAREST,
        RANDOM
    }

    public final Function<class_243, class_243> field_10823 = Function.identity();
    public final boolean field_10828;
    public final class_1299<?> field_10832;
    public final class_238 field_10824 = null;
    private final int limit;
    private final Sort sort;
    private final String playerName;
    private final UUID uuid;

    public class_2300(boolean senderOnly, boolean playersOnly, int limit, Sort sort, String playerName, UUID uuid)
    {
        this.field_10828 = senderOnly;
        this.field_10832 = playersOnly ? class_1299.field_6097 : null;
        this.limit = limit;
        this.sort = sort;
        this.playerName = playerName;
        this.uuid = uuid;
    }

    /**
     * True when it may pick entities other than players (@e).
     */
    public boolean includesNonPlayers()
    {
        return field_10832 == null && !field_10828 && uuid == null;
    }

    public int limit()
    {
        return limit;
    }

    /**
     * pos is ignored in this stub, which tests only whether the entity is alive and the
     * players-only type. The game's predicate also uses pos for distance and box options.
     */
    public Predicate<class_1297> method_9817(class_243 pos)
    {
        return entity -> entity.method_5805() && (field_10832 == null || entity.method_5864() == field_10832);
    }

    public <T extends class_1297> List<T> method_9814(class_243 pos, List<T> entities)
    {
        if(sort == Sort.NEAREST)
        {
            entities.sort(Comparator.comparingDouble(entity -> entity.method_5649(pos.field_1352, pos.field_1351, pos.field_1350)));
        }
        else if(sort == Sort.RANDOM)
        {
            Collections.shuffle(entities);
        }
        return entities.subList(0, Math.min(limit, entities.size()));
    }

    public List<? extends class_1297> method_9816(class_2168 source) throws CommandSyntaxException
    {
        List<class_1297> list = new ArrayList<>();
        if(playerName != null)
        {
            class_3222 player = source.method_9211().method_3760().method_14566(playerName);
            if(player != null)
            {
                list.add(player);
            }
            return list;
        }
        // This stub searches only the overworld (field_25179), for a UUID and for every selector
        // except a name or @s. With no position option, the game takes players from the server's
        // player list and searches every world for a UUID or @e.
        class_3218 world = source.method_9211().method_3847(class_1937.field_25179);
        if(uuid != null)
        {
            for(class_1297 entity : world.getEntities())
            {
                if(entity.method_5667().equals(uuid))
                {
                    list.add(entity);
                }
            }
            return list;
        }
        class_243 pos = field_10823.apply(source.method_9222());
        Predicate<class_1297> predicate = method_9817(pos);
        if(field_10828)
        {
            if(source.method_9228() != null && predicate.test(source.method_9228()))
            {
                list.add(source.method_9228());
            }
            return list;
        }
        for(class_1297 entity : world.getEntities())
        {
            if(predicate.test(entity))
            {
                list.add(entity);
            }
        }
        return method_9814(pos, list);
    }

    /**
     * The one server player picked.
     */
    public class_3222 method_9811(class_2168 source) throws CommandSyntaxException
    {
        List<? extends class_1297> entities = method_9816(source);
        if(entities.size() != 1 || !(entities.get(0) instanceof class_3222))
        {
            throw new CommandSyntaxException("No player was found");
        }
        return (class_3222)entities.get(0);
    }
}
