// Stand-in for brigadier's CommandDispatcher: holds the registered command tree, and parses and
// runs a command line (without the leading slash) against it for a source.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S>
{
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command)
    {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Words are separated by one space. Nodes whose requirement fails for the source are not
     * there for it. A line that matches no path, or ends on a node without a command, is an
     * unknown or incomplete command; an argument that does not parse reports its own error when
     * it got furthest.
     */
    public int execute(String input, S source) throws CommandSyntaxException
    {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = parse(root, reader, source, arguments);
        if(node.getCommand() == null)
        {
            throw new CommandSyntaxException("Unknown or incomplete command", input, input.length());
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /**
     * Returns the node the whole rest of the line leads to from parent, adding the arguments read
     * on the way.
     */
    private CommandNode<S> parse(CommandNode<S> parent, StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException
    {
        int start = reader.getCursor();
        // Every failure here uses the one message "Unknown or incomplete command", while brigadier
        // has separate errors for an unknown command and an incorrect argument.
        CommandSyntaxException error = new CommandSyntaxException("Unknown or incomplete command", reader.getString(), start);
        // Children are tried in order and the first one that reads the whole line wins, with no
        // redirects or forks. Brigadier instead parses every relevant child, preferring a matching
        // literal, and keeps the best of those parses.
        for(CommandNode<S> child : parent.getChildren())
        {
            if(!child.canUse(source))
            {
                continue;
            }
            reader.setCursor(start);
            Map<String, Object> childArguments = new HashMap<>(arguments);
            try
            {
                if(child.getType() == null)
                {
                    int end = reader.getString().indexOf(' ', start);
                    String word = reader.getString().substring(start, end < 0 ? reader.getString().length() : end);
                    if(!word.equals(child.getName()))
                    {
                        continue;
                    }
                    reader.setCursor(start + word.length());
                }
                else
                {
                    childArguments.put(child.getName(), child.getType().parse(reader));
                }
                CommandNode<S> node = child;
                if(reader.canRead())
                {
                    if(reader.peek() != ' ')
                    {
                        throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader.getString(), reader.getCursor());
                    }
                    reader.skip();
                    node = parse(child, reader, source, childArguments);
                }
                arguments.putAll(childArguments);
                return node;
            }
            catch(CommandSyntaxException e)
            {
                if(e.getCursor() >= error.getCursor())
                {
                    error = e;
                }
            }
        }
        reader.setCursor(start);
        throw error;
    }
}
