// Stand-in for brigadier's command tree node: a literal word, or a named argument when it has an
// argument type; with its children, its requirement and the command it runs when the line ends
// here.
package com.mojang.brigadier.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

public class CommandNode<S>
{
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final List<CommandNode<S>> children = new ArrayList<>();

    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command)
    {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Null for a literal.
     */
    public ArgumentType<?> getType()
    {
        return type;
    }

    public Command<S> getCommand()
    {
        return command;
    }

    public boolean canUse(S source)
    {
        return requirement.test(source);
    }

    public List<CommandNode<S>> getChildren()
    {
        return children;
    }

    /**
     * A child with the same name and kind as one already there replaces it.
     */
    public void addChild(CommandNode<S> node)
    {
        // Brigadier merges a same-named child into the existing node, adding its children and
        // command; this stub drops the existing node.
        children.removeIf(child -> child.name.equals(node.name) && (child.type == null) == (node.type == null));
        children.add(node);
    }
}
