// Stand-in for Minecraft's BaseText (class_2554): siblings and style shared by literal and
// translatable texts; getString is the style's codes, the content, then each sibling's string.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_2554 implements class_5250
{
    protected final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    /**
     * The content as shown: the literal string, or the filled-in translation.
     */
    protected abstract String content();

    @Override
    public String method_10851()
    {
        return "";
    }

    @Override
    public List<class_2561> method_10855()
    {
        return siblings;
    }

    @Override
    public class_2583 method_10866()
    {
        return style;
    }

    @Override
    public class_5250 method_10852(class_2561 sibling)
    {
        siblings.add(sibling);
        return this;
    }

    @Override
    public class_5250 method_27692(class_124 formatting)
    {
        style = style.method_27706(formatting);
        return this;
    }

    @Override
    public String getString()
    {
        // The style's formatting codes come before the content, unlike Minecraft, whose getString
        // gives the plain text without formatting codes.
        StringBuilder sb = new StringBuilder(style.codes()).append(content());
        for(class_2561 sibling : siblings)
        {
            sb.append(sibling.getString());
        }
        return sb.toString();
    }

    @Override
    public String toString()
    {
        return getString();
    }
}
