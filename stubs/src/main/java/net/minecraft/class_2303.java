// Stand-in for Minecraft's EntitySelectorReader (class_2303): reads "@s", "@p", "@a", "@e", "@r",
// a player name or a UUID into a selector.
package net.minecraft;

import java.util.UUID;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2303
{
    private final StringReader reader;
    private final boolean atAllowed;

    public class_2303(StringReader reader, boolean atAllowed)
    {
        this.reader = reader;
        this.atAllowed = atAllowed;
    }

    public class_2300 method_9882() throws CommandSyntaxException
    {
        int start = reader.getCursor();
        if(reader.canRead() && reader.peek() == '@')
        {
            if(!atAllowed)
            {
                throw new CommandSyntaxException("Selector not allowed", reader.getString(), start);
            }
            reader.skip();
            if(!reader.canRead())
            {
                throw new CommandSyntaxException("Missing selector type", reader.getString(), reader.getCursor());
            }
            char type = reader.read();
            class_2300 selector;
            switch(type)
            {
                case 's' -> selector = new class_2300(true, false, 1, class_2300.Sort.ARBITRARY, null, null);
                case 'p' -> selector = new class_2300(false, true, 1, class_2300.Sort.NEAREST, null, null);
                case 'a' -> selector = new class_2300(false, true, Integer.MAX_VALUE, class_2300.Sort.ARBITRARY, null, null);
                case 'r' -> selector = new class_2300(false, true, 1, class_2300.Sort.RANDOM, null, null);
                case 'e' -> selector = new class_2300(false, false, Integer.MAX_VALUE, class_2300.Sort.ARBITRARY, null, null);
                default ->
                {
                    reader.setCursor(start);
                    throw new CommandSyntaxException("Unknown selector type '@" + type + "'", reader.getString(), start);
                }
            }
            // Any '[' is rejected here. The game reads selector options such as limit, sort,
            // distance and type inside the brackets.
            if(reader.canRead() && reader.peek() == '[')
            {
                throw new CommandSyntaxException("Selector options are not supported by this game stand-in", reader.getString(), reader.getCursor());
            }
            return selector;
        }
        // Here a name or UUID runs up to the next space. The game reads it with
        // StringReader.readString, so it may be quoted, and it stops at any character that is not
        // allowed in an unquoted string.
        while(reader.canRead() && reader.peek() != ' ')
        {
            reader.skip();
        }
        String word = reader.getString().substring(start, reader.getCursor());
        try
        {
            return new class_2300(false, false, 1, class_2300.Sort.ARBITRARY, null, UUID.fromString(word));
        }
        catch(IllegalArgumentException e)
        {
            if(word.isEmpty() || word.length() > 16)
            {
                reader.setCursor(start);
                throw new CommandSyntaxException("Invalid name or UUID", reader.getString(), start);
            }
            return new class_2300(false, true, 1, class_2300.Sort.ARBITRARY, word, null);
        }
    }
}
