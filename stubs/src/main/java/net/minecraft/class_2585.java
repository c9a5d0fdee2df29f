// Stand-in for Minecraft's LiteralText (class_2585): a text of a fixed string.
package net.minecraft;

public class class_2585 extends class_2554
{
    private final String string;

    public class_2585(String string)
    {
        this.string = string;
    }

    @Override
    public String method_10851()
    {
        return string;
    }

    @Override
    protected String content()
    {
        return string;
    }
}
