// Stand-in for Minecraft's TranslatableText (class_2588): a translation key and its arguments;
// shown as the en_us translation (class_1074) with %s, %d and %n$s filled, or the key when there
// is none.
package net.minecraft;

public class class_2588 extends class_2554
{
    private final String key;
    private final Object[] args;

    public class_2588(String key, Object... args)
    {
        this.key = key;
        this.args = args;
    }

    public String method_11022()
    {
        return key;
    }

    @Override
    protected String content()
    {
        return class_1074.fill(class_1074.lookup(key), args);
    }
}
