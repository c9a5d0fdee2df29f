// Stand-in for brigadier's StringReader: a cursor over a command line that argument types read from.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Unlike brigadier's StringReader, this stub has no number readers such as readInt or readDouble,
 * no getRemaining, and no copy constructor.
 */
public class StringReader
{
    private final String string;
    private int cursor;

    public StringReader(String string)
    {
        this.string = string;
    }

    public String getString()
    {
        return string;
    }

    public int getCursor()
    {
        return cursor;
    }

    public void setCursor(int cursor)
    {
        this.cursor = cursor;
    }

    public boolean canRead(int length)
    {
        return cursor + length <= string.length();
    }

    public boolean canRead()
    {
        return canRead(1);
    }

    public char peek()
    {
        return string.charAt(cursor);
    }

    public char peek(int offset)
    {
        return string.charAt(cursor + offset);
    }

    public char read()
    {
        return string.charAt(cursor++);
    }

    public void skip()
    {
        cursor++;
    }

    public void skipWhitespace()
    {
        while(canRead() && Character.isWhitespace(peek()))
        {
            skip();
        }
    }

    public static boolean isAllowedInUnquotedString(char c)
    {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
            || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public String readUnquotedString()
    {
        int start = cursor;
        while(canRead() && isAllowedInUnquotedString(peek()))
        {
            skip();
        }
        return string.substring(start, cursor);
    }

    /**
     * Reads a string in double or single quotes; a backslash escapes the quote or itself.
     */
    public String readQuotedString() throws CommandSyntaxException
    {
        if(!canRead())
        {
            return "";
        }
        char quote = peek();
        if(quote != '"' && quote != '\'')
        {
            throw new CommandSyntaxException("Expected quote to start a string", string, cursor);
        }
        skip();
        StringBuilder result = new StringBuilder();
        boolean escaped = false;
        while(canRead())
        {
            char c = read();
            if(escaped)
            {
                if(c != quote && c != '\\')
                {
                    setCursor(cursor - 1);
                    throw new CommandSyntaxException("Invalid escape sequence '" + c + "' in quoted string", string, cursor);
                }
                result.append(c);
                escaped = false;
            }
            else if(c == '\\')
            {
                escaped = true;
            }
            else if(c == quote)
            {
                return result.toString();
            }
            else
            {
                result.append(c);
            }
        }
        throw new CommandSyntaxException("Unclosed quoted string", string, cursor);
    }

    public String readString() throws CommandSyntaxException
    {
        if(canRead() && (peek() == '"' || peek() == '\''))
        {
            return readQuotedString();
        }
        return readUnquotedString();
    }

    public boolean readBoolean() throws CommandSyntaxException
    {
        int start = cursor;
        String value = readString();
        if(value.isEmpty())
        {
            throw new CommandSyntaxException("Expected bool", string, cursor);
        }
        if(value.equals("true"))
        {
            return true;
        }
        if(value.equals("false"))
        {
            return false;
        }
        cursor = start;
        throw new CommandSyntaxException("Invalid bool, expected true or false but found '" + value + "'", string, cursor);
    }
}
