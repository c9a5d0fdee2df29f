// Stand-in for brigadier's ArgumentBuilder: collects a node's children, requirement and command,
// then builds the node.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.tree.CommandNode;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>>
{
    protected final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    protected Predicate<S> requirement = s -> true;
    protected Command<S> command;

    protected abstract T getThis();

    public abstract CommandNode<S> build();

    public T then(ArgumentBuilder<S, ?> argument)
    {
        // Brigadier builds the child here; this stub waits until build(), so later changes to the
        // child builder still count.
        arguments.add(argument);
        return getThis();
    }

    public T requires(Predicate<S> requirement)
    {
        this.requirement = requirement;
        return getThis();
    }

    public T executes(Command<S> command)
    {
        this.command = command;
        return getThis();
    }

    protected CommandNode<S> build(String name, ArgumentType<?> type)
    {
        CommandNode<S> node = new CommandNode<>(name, type, requirement, command);
        arguments.forEach(argument -> node.addChild(argument.build()));
        return node;
    }
}
