// Stand-in for Minecraft's ItemStringReader (class_2291): reads an item id and, when a "{"
// follows, its NBT tag ("minecraft:stone", "stone{display:{Name:'...'}}"); item tags ("#...") are
// not allowed.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2291
{
    private final StringReader reader;
    private class_1792 item;
    private class_2487 tag;

    /**
     * allowTag is ignored, so an item tag such as "#..." is never read here. The game reads one
     * when allowTag is true.
     */
    public class_2291(StringReader reader, boolean allowTag)
    {
        this.reader = reader;
    }

    public class_2291 method_9789() throws CommandSyntaxException
    {
        int start = reader.getCursor();
        while(reader.canRead() && (StringReader.isAllowedInUnquotedString(reader.peek()) || reader.peek() == ':' || reader.peek() == '/'))
        {
            reader.skip();
        }
        class_2960 id = class_2960.method_12829(reader.getString().substring(start, reader.getCursor()));
        if(id == null)
        {
            reader.setCursor(start);
            throw new CommandSyntaxException("Invalid item id", reader.getString(), start);
        }
        item = class_1792.of(id);
        if(reader.canRead() && reader.peek() == '{')
        {
            tag = new class_2522(reader).method_10727();
        }
        return this;
    }

    public class_1792 method_9786()
    {
        return item;
    }

    public class_2487 method_9797()
    {
        return tag;
    }
}
