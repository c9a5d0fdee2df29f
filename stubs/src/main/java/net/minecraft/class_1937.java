// Stand-in for Minecraft's World (class_1937): a flat world, solid (stone) below y 64 and air from
// y 64 up, with its entities and game rules; a box collides with every solid block it overlaps.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937
{
    public static final class_5321<class_1937> field_25179 = new class_5321<>("minecraft:overworld");

    protected final List<class_1297> entities = new CopyOnWriteArrayList<>();
    private final class_1928 gameRules = new class_1928();

    public abstract MinecraftServer method_8503();

    public class_2680 method_8320(class_2338 pos)
    {
        return pos.method_10264() < 64 ? class_2680.STONE : class_2680.AIR;
    }

    public Stream<class_265> method_20812(class_1297 entity, class_238 box)
    {
        List<class_265> shapes = new ArrayList<>();
        for(int x = (int)Math.floor(box.field_1323); x <= (int)Math.floor(box.field_1320); x++)
        {
            for(int y = (int)Math.floor(box.field_1322); y <= (int)Math.floor(box.field_1325); y++)
            {
                for(int z = (int)Math.floor(box.field_1321); z <= (int)Math.floor(box.field_1324); z++)
                {
                    if(!method_8320(new class_2338(x, y, z)).method_26215())
                    {
                        // Every solid block adds the same class_265.FULL value, not moved to that
                        // block's position as Minecraft's block collision shapes are.
                        shapes.add(class_265.FULL);
                    }
                }
            }
        }
        return shapes.stream();
    }

    public class_1928 method_8450()
    {
        return gameRules;
    }

    public boolean method_8649(class_1297 entity)
    {
        entity.field_6002 = this;
        return entities.add(entity);
    }

    public void removeEntity(class_1297 entity)
    {
        entity.field_5988 = true;
        entities.remove(entity);
    }

    public List<class_1297> getEntities()
    {
        return entities;
    }

    /**
     * The entities of the type (any type when null) whose box overlaps box and that pass predicate.
     */
    public List<class_1297> method_18023(class_1299<?> type, class_238 box, Predicate<? super class_1297> predicate)
    {
        List<class_1297> list = new ArrayList<>();
        for(class_1297 entity : entities)
        {
            if((type == null || entity.method_5864() == type) && entity.method_5829().method_994(box) && predicate.test(entity))
            {
                list.add(entity);
            }
        }
        return list;
    }

    public List<? extends class_1657> method_18456()
    {
        List<class_1657> players = new ArrayList<>();
        for(class_1297 entity : entities)
        {
            if(entity instanceof class_1657)
            {
                players.add((class_1657)entity);
            }
        }
        return players;
    }
}
