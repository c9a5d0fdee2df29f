// Stand-in for Minecraft's CommandManager (class_2170): the server's brigadier dispatcher; runs a
// command line (a leading "/" is dropped) for a source: a line whose first word is no command the
// source can use prints "[server] unknown command: ...", other errors go to the source as an error
// message.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2170
{
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal)
    {
        return LiteralArgumentBuilder.literal(literal);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type)
    {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<class_2168> method_9235()
    {
        return dispatcher;
    }

    public int method_9249(class_2168 source, String command)
    {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try
        {
            return dispatcher.execute(line, source);
        }
        catch(CommandSyntaxException e)
        {
            // Minecraft sends every syntax error, an unknown command included, to the source as an
            // error with the failing input marked; here a cursor of 0 only prints to standard
            // output.
            if(e.getCursor() == 0)
            {
                System.out.println("[server] unknown command: " + line);
            }
            else
            {
                source.method_9213(new class_2585(e.getMessage()));
            }
        }
        catch(RuntimeException e)
        {
            source.method_9213(new class_2585("An unexpected error occurred trying to execute that command"));
            e.printStackTrace();
        }
        return 0;
    }
}
