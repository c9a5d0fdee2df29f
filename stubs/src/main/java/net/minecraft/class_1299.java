// Stand-in for Minecraft's EntityType (class_1299): the kinds of entity the stand-in world holds,
// players and dropped items, with their size.
package net.minecraft;

public class class_1299<T extends class_1297>
{
    public static final class_1299<class_1657> field_6097 = new class_1299<>("minecraft:player", 0.6F, 1.8F);
    public static final class_1299<class_1542> field_6052 = new class_1299<>("minecraft:item", 0.25F, 0.25F);

    private final String id;
    final float width;
    final float height;

    private class_1299(String id, float width, float height)
    {
        this.id = id;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString()
    {
        return id;
    }
}
