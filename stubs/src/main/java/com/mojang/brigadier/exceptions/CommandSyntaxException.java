// Stand-in for brigadier's CommandSyntaxException: a command line that could not be parsed or run,
// with the place in the input where it went wrong when there is one.
package com.mojang.brigadier.exceptions;

/**
 * Brigadier's version takes an exception type and a Message rather than plain strings.
 */
public class CommandSyntaxException extends Exception
{
    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message)
    {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor)
    {
        super(message, null, false, false);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    public int getCursor()
    {
        return cursor;
    }

    /**
     * The message followed, when the input is known, by up to ten characters before the cursor
     * and a "<--[HERE]" mark, as the game shows it in chat.
     */
    @Override
    public String getMessage()
    {
        if(input == null || cursor < 0)
        {
            return rawMessage;
        }
        int at = Math.min(cursor, input.length());
        return rawMessage + " at position " + at + ": " + (at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10), at) + "<--[HERE]";
    }
}
