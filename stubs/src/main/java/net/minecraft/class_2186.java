// Stand-in for Minecraft's EntityArgumentType (class_2186): the "player" command argument, one
// player given by selector, name or UUID.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2186 implements ArgumentType<class_2300>
{
    /**
     * Only the single-player form exists in this stub; the game's class also makes arguments for
     * one entity, many entities and many players.
     */
    public static class_2186 method_9305()
    {
        return new class_2186();
    }

    @Override
    public class_2300 parse(StringReader reader) throws CommandSyntaxException
    {
        int start = reader.getCursor();
        class_2300 selector = new class_2303(reader, true).method_9882();
        if(selector.limit() > 1)
        {
            throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one", reader.getString(), start);
        }
        if(selector.includesNonPlayers())
        {
            throw new CommandSyntaxException("Only players may be affected by this command, but the provided selector includes entities", reader.getString(), start);
        }
        return selector;
    }

    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException
    {
        return context.getArgument(name, class_2300.class).method_9811(context.getSource());
    }
}
