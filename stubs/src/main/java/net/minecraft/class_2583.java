// Stand-in for Minecraft's Style (class_2583): the formattings applied to a text.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_2583
{
    public static final class_2583 field_24360 = new class_2583(Collections.emptyList());

    private final List<class_124> formattings;

    private class_2583(List<class_124> formattings)
    {
        this.formattings = formattings;
    }

    public class_2583 method_27706(class_124 formatting)
    {
        // Every formatting is appended, repeats included, unlike Minecraft, where a new colour
        // replaces the old one.
        List<class_124> list = new ArrayList<>(formattings);
        list.add(formatting);
        return new class_2583(list);
    }

    /**
     * The formatting codes of this style, as a string would carry them.
     */
    public String codes()
    {
        StringBuilder sb = new StringBuilder();
        formattings.forEach(sb::append);
        return sb.toString();
    }
}
