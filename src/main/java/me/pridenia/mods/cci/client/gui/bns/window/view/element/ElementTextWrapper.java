/*
 * Turns the text entries into lines in init, then draws each line LINE_HEIGHT pixels below the
 * previous one. wrap splits paragraphs at the current width, or keeps them whole with noWrap, and
 * sets longestLine and height from the result. The element's size is therefore only right after
 * init.
 */
package me.pridenia.mods.cci.client.gui.bns.window.view.element;

import java.util.ArrayList;
import java.util.List;

import me.pridenia.mods.cci.client.gui.bns.Fragment;

import net.minecraft.class_4587;

/**
 * Text wrapped to the element's width, one entry of the text per paragraph. Its height follows
 * the number of lines. With setNoWrap every paragraph stays one line and the width follows the
 * longest line.
 */
public class ElementTextWrapper<T extends ElementTextWrapper> extends Element<T>
{
    public static final int LINE_HEIGHT = 10;

    public List<String> text = new ArrayList<>();

    public List<String> lines = new ArrayList<>();

    /**
     * The width in pixels of the widest line, set by init.
     */
    public int longestLine;

    public boolean noWrap;

    public ElementTextWrapper(Fragment parent)
    {
        super(parent);
    }

    public T setText(String text)
    {
        // Both setters put a new list in place, so the element does not share a list passed in.
        this.text = new ArrayList<>();
        this.text.add(text);
        return (T)this;
    }

    public T setText(List<String> text)
    {
        this.text = new ArrayList<>(text);
        return (T)this;
    }

    public T setNoWrap()
    {
        noWrap = true;
        return (T)this;
    }

    @Override
    public void init()
    {
        if(noWrap)
        {
            // Without wrapping, the lines do not depend on the width, so they are measured first
            // and the width is set from them before Element.init runs.
            wrap();
            width = longestLine;
            super.init();
        }
        else
        {
            // When wrapping, Element.init runs first so the lines are broken at the width it
            // leaves.
            super.init();
            wrap();
        }
    }

    public void wrap()
    {
        lines = new ArrayList<>();
        for(String paragraph : text)
        {
            if(noWrap)
            {
                lines.add(paragraph);
            }
            else
            {
                lines.addAll(Fragment.wrap(paragraph, width));
            }
        }
        longestLine = 0;
        for(String line : lines)
        {
            longestLine = Math.max(longestLine, font().method_1727(line));
        }
        // Example: a paragraph wrapped into 3 lines gives a height of 30.
        height = lines.size() * LINE_HEIGHT;
    }

    @Override
    public void render(class_4587 stack, int mouseX, int mouseY, float delta)
    {
        for(int i = 0; i < lines.size(); i++)
        {
            int y = posY + i * LINE_HEIGHT;
            // Lines outside the shown area are skipped one by one.
            if(isShown(y, y + LINE_HEIGHT))
            {
                drawString(stack, lines.get(i), posX, y, getWorkspace().textColour);
            }
        }
    }
}
