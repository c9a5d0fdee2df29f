// Stand-in for Minecraft's StringNbtReader (class_2522): reads SNBT text (compounds, lists, int
// arrays, quoted or plain strings, numbers with their b/s/L/f/d suffixes, true and false).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2522
{
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");
    private static final Pattern SUFFIXED = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)[bBsSlL]");
    private static final Pattern DECIMAL = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?[fFdD]?", Pattern.CASE_INSENSITIVE);

    private final StringReader reader;

    public class_2522(StringReader reader)
    {
        this.reader = reader;
    }

    public class_2487 method_10727() throws CommandSyntaxException
    {
        expect('{');
        class_2487 compound = new class_2487();
        reader.skipWhitespace();
        while(reader.canRead() && reader.peek() != '}')
        {
            String key = reader.readString();
            if(key.isEmpty())
            {
                throw error("Expected key");
            }
            expect(':');
            compound.method_10566(key, readValue());
            if(!separator())
            {
                break;
            }
        }
        expect('}');
        return compound;
    }

    private class_2520 readValue() throws CommandSyntaxException
    {
        reader.skipWhitespace();
        if(!reader.canRead())
        {
            throw error("Expected value");
        }
        char c = reader.peek();
        if(c == '{')
        {
            return method_10727();
        }
        if(c == '[')
        {
            return readList();
        }
        if(c == '"' || c == '\'')
        {
            return new class_2519(reader.readQuotedString());
        }
        String word = reader.readUnquotedString();
        if(word.isEmpty())
        {
            throw error("Expected value");
        }
        return plain(word);
    }

    private class_2520 readList() throws CommandSyntaxException
    {
        expect('[');
        // Only int arrays are read here. A byte ("[B;") or long ("[L;") array, which the game
        // reads, goes through the plain-list path and fails with "Expected ']'" at the ';'.
        if(reader.canRead(2) && reader.peek() == 'I' && reader.peek(1) == ';')
        {
            reader.skip();
            reader.skip();
            List<Integer> values = new ArrayList<>();
            reader.skipWhitespace();
            while(reader.canRead() && reader.peek() != ']')
            {
                class_2520 value = readValue();
                // This stub takes any number tag and cuts it to an int, so "1b" gives 1 and "2.5"
                // gives 2. The game allows only plain ints in an int array.
                if(!(value instanceof class_2514))
                {
                    throw error("Expected an int in an int array");
                }
                values.add(((class_2514)value).method_10701());
                if(!separator())
                {
                    break;
                }
            }
            expect(']');
            return new class_2495(values.stream().mapToInt(Integer::intValue).toArray());
        }
        class_2499 list = new class_2499();
        reader.skipWhitespace();
        while(reader.canRead() && reader.peek() != ']')
        {
            list.add(readValue());
            if(!separator())
            {
                break;
            }
        }
        expect(']');
        return list;
    }

    private class_2520 plain(String word)
    {
        try
        {
            if(SUFFIXED.matcher(word).matches())
            {
                String number = word.substring(0, word.length() - 1);
                switch(Character.toLowerCase(word.charAt(word.length() - 1)))
                {
                    case 'b':
                        return new class_2514(Byte.parseByte(number), "b");
                    case 's':
                        return new class_2514(Short.parseShort(number), "s");
                    default:
                        return new class_2514(Long.parseLong(number), "L");
                }
            }
            if(INT.matcher(word).matches())
            {
                return new class_2514(Integer.parseInt(word), "");
            }
            // Here a word with no suffix and no dot still becomes a double: "012" gives 12.0 and
            // "1e3" gives 1000.0. The game keeps both as strings.
            if(DECIMAL.matcher(word).matches())
            {
                char last = Character.toLowerCase(word.charAt(word.length() - 1));
                if(last == 'f')
                {
                    return new class_2514(Float.parseFloat(word.substring(0, word.length() - 1)), "f");
                }
                return new class_2514(Double.parseDouble(last == 'd' ? word.substring(0, word.length() - 1) : word), "d");
            }
        }
        catch(NumberFormatException e)
        {
            // out of range: kept as a string, as the game does
        }
        // Case matters in this stub, so "True" stays a string. The game turns true or false in any
        // case into a byte.
        if(word.equals("true") || word.equals("false"))
        {
            return new class_2514((byte)(word.equals("true") ? 1 : 0), "b");
        }
        return new class_2519(word);
    }

    /**
     * Skips a comma between entries; false when there is none.
     */
    private boolean separator()
    {
        reader.skipWhitespace();
        if(reader.canRead() && reader.peek() == ',')
        {
            reader.skip();
            reader.skipWhitespace();
            return true;
        }
        return false;
    }

    private void expect(char c) throws CommandSyntaxException
    {
        reader.skipWhitespace();
        if(!reader.canRead() || reader.peek() != c)
        {
            throw error("Expected '" + c + "'");
        }
        reader.skip();
    }

    private CommandSyntaxException error(String message)
    {
        return new CommandSyntaxException(message, reader.getString(), reader.getCursor());
    }
}
