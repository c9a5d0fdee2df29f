/*
 * Restricts a text field to numbers through the accepts hook, which the field's insert calls with
 * the whole would-be text before changing anything. getInt and getDouble read the text back and
 * fall back to 0 when it does not parse.
 */
package me.pridenia.mods.cci.client.gui.bns.window.view.element;

import java.util.regex.Pattern;

import me.pridenia.mods.cci.client.gui.bns.Fragment;

/**
 * A text field that takes only an integer, or a decimal with at most maxDec places. Edits that
 * would make anything else, or an integer out of int range, are refused.
 */
public class ElementNumberInput extends ElementTextField<ElementNumberInput>
{
    public final boolean isDecimal;

    /**
     * The most decimal places, or -1 for any number.
     */
    public int maxDec = -1;

    public ElementNumberInput(Fragment parent, boolean isDecimal)
    {
        super(parent);
        this.isDecimal = isDecimal;
    }

    public ElementNumberInput setMaxDec(int maxDec)
    {
        this.maxDec = maxDec;
        return this;
    }

    @Override
    public boolean accepts(String newText)
    {
        if(isDecimal)
        {
            // Example with maxDec 2: "1.25" and "-.5" pass and "1.255" is refused. With maxDec 0 a
            // trailing point such as "5." is still allowed.
            return Pattern.matches("-?\\d*(\\.\\d" + (maxDec < 0 ? "*" : "{0," + maxDec + "}") + ")?", newText);
        }
        if(!Pattern.matches("-?\\d*", newText))
        {
            return false;
        }
        try
        {
            // The empty text and a lone minus are allowed as steps while typing. Any longer text
            // must fit an int, so "2147483648" is refused.
            if(!newText.isEmpty() && !newText.equals("-"))
            {
                Integer.parseInt(newText);
            }
            return true;
        }
        catch(NumberFormatException e)
        {
            return false;
        }
    }

    /**
     * An empty field or a lone sign counts as 0.
     */
    public int getInt()
    {
        try
        {
            return Integer.parseInt(text);
        }
        catch(NumberFormatException e)
        {
            return 0;
        }
    }

    public double getDouble()
    {
        try
        {
            // Empty, "-", "." and similar partial inputs throw here and read as 0.
            return Double.parseDouble(text);
        }
        catch(NumberFormatException e)
        {
            return 0;
        }
    }
}
