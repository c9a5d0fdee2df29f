// Stand-in for Minecraft's ItemStackArgument (class_2290): a parsed item and tag that make stacks.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2290
{
    private final class_1792 item;
    private final class_2487 tag;

    public class_2290(class_1792 item, class_2487 tag)
    {
        this.item = item;
        this.tag = tag;
    }

    public class_1792 method_9785()
    {
        return item;
    }

    /**
     * A stack of amount items with a copy of the tag; with checkOverstack, more than a stack holds
     * is an error.
     */
    public class_1799 method_9781(int amount, boolean checkOverstack) throws CommandSyntaxException
    {
        if(checkOverstack && amount > item.method_7882())
        {
            throw new CommandSyntaxException("Can't give more than " + item.method_7882() + " of " + item);
        }
        class_1799 stack = new class_1799(item, amount);
        if(tag != null)
        {
            stack.method_7980(tag.method_10553());
        }
        return stack;
    }
}
