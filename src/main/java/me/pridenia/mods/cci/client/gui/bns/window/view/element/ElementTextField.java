/*
 * Holds the text with two indexes, cursor and selectionEnd, that span the selection, plus scroll
 * as the first drawn character. Every edit goes through insert, which replaces the selection only
 * if accepts approves the result, so subclasses can refuse whole edits. Deleting works by
 * selecting one character and inserting nothing. Key and character handlers update the indexes.
 * render calls updateScroll before drawing so the cursor stays in view, and the mouse handler does
 * the same before mapping a click to a character.
 */
package me.pridenia.mods.cci.client.gui.bns.window.view.element;

import java.util.function.BiFunction;
import java.util.function.Consumer;

import me.pridenia.mods.cci.client.gui.bns.Fragment;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5481;

/**
 * A one line text box. While focused it takes typed characters at the cursor, moves the cursor
 * with the arrow, Home and End keys, deletes with Backspace and Delete, selects all with Ctrl+A
 * or a double click, copies, cuts and pastes with Ctrl+C, Ctrl+X and Ctrl+V, and hands its text to
 * the Enter responder on Enter. Only the part around the cursor that fits is drawn.
 */
public class ElementTextField<T extends ElementTextField> extends Element<T>
{
    public String text = "";

    public int cursor;

    /**
     * The other end of the selection; equal to cursor when nothing is selected.
     */
    public int selectionEnd;

    /**
     * Index of the first character drawn.
     */
    public int scroll;

    public int textColour = 0xFFE0E0E0;

    /**
     * Receives the current text on Enter; when it is null, Enter is still consumed.
     */
    public Consumer<String> enterResponder;

    /**
     * Turns the visible part of the text and the index it starts at into what is drawn.
     */
    public BiFunction<String, Integer, class_5481> renderer;

    public ElementTextField(Fragment parent)
    {
        super(parent);
        width = 100;
        height = 20;
    }

    public String getText()
    {
        return text;
    }

    public T setDefaultText(String text)
    {
        this.text = text;
        // Puts the cursor after the new text with nothing selected, and shows the text from its
        // first character.
        cursor = selectionEnd = text.length();
        scroll = 0;
        return (T)this;
    }

    public T setEnterResponder(Consumer<String> enterResponder)
    {
        this.enterResponder = enterResponder;
        return (T)this;
    }

    public T setRenderer(BiFunction<String, Integer, class_5481> renderer)
    {
        this.renderer = renderer;
        return (T)this;
    }

    /**
     * Whether the text may become the given one after an edit.
     */
    public boolean accepts(String newText)
    {
        return true;
    }

    /**
     * Control characters and the formatting sign cannot be typed.
     */
    public static boolean isAllowed(char chr)
    {
        return chr >= ' ' && chr != 127 && chr != '\u00a7';
    }

    public String getSelected()
    {
        // Works in either direction, since the cursor may sit before or after selectionEnd; the
        // result is empty when nothing is selected.
        return text.substring(Math.min(cursor, selectionEnd), Math.max(cursor, selectionEnd));
    }

    /**
     * Puts the string in place of the selection and the cursor after it, if the result is
     * accepted.
     */
    public void insert(String s)
    {
        int start = Math.min(cursor, selectionEnd);
        int end = Math.max(cursor, selectionEnd);
        String newText = text.substring(0, start) + s + text.substring(end);
        // A refused result changes neither the text nor the cursor, so a paste that accepts
        // rejects is dropped whole.
        if(accepts(newText))
        {
            text = newText;
            cursor = selectionEnd = start + s.length();
        }
    }

    public void moveCursor(int pos, boolean select)
    {
        // Clamped to the text, so moving left at 0 or right at the end stays put. With select, the
        // other end keeps its place and the selection grows or shrinks.
        cursor = Math.max(0, Math.min(pos, text.length()));
        if(!select)
        {
            selectionEnd = cursor;
        }
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers)
    {
        boolean shift = class_437.method_25442();
        // Ctrl shortcuts are checked first; any other key pressed with Ctrl falls through to the
        // plain handling below.
        if(class_437.method_25441())
        {
            switch(keyCode)
            {
                case 65: //A
                    // Select all puts the cursor at the end and the other end at 0.
                    cursor = text.length();
                    selectionEnd = 0;
                    return true;
                case 67: //C
                    class_310.method_1551().field_1774.method_1455(getSelected());
                    return true;
                case 88: //X
                    class_310.method_1551().field_1774.method_1455(getSelected());
                    insert("");
                    return true;
                case 86: //V
                    // Clipboard text is filtered through isAllowed, which drops pasted newlines
                    // and formatting signs, and is then inserted over the selection.
                    insert(class_310.method_1551().field_1774.method_1460().chars().filter(c -> isAllowed((char)c)).collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString());
                    return true;
            }
        }
        switch(keyCode)
        {
            case 257: //ENTER
            case 335: //KEYPAD ENTER
                if(enterResponder != null)
                {
                    enterResponder.accept(text);
                }
                return true;
            case 259: //BACKSPACE
                // With no selection, Backspace first selects the character before the cursor, so
                // the insert below deletes it. At position 0 the selection stays empty and nothing
                // changes.
                if(cursor == selectionEnd)
                {
                    moveCursor(cursor - 1, true);
                }
                insert("");
                return true;
            case 261: //DELETE
                // Delete does the same with the character after the cursor.
                if(cursor == selectionEnd)
                {
                    moveCursor(cursor + 1, true);
                }
                insert("");
                return true;
            case 262: //RIGHT
                // Shift extends the selection; without it the selection collapses onto the cursor.
                moveCursor(cursor + 1, shift);
                return true;
            case 263: //LEFT
                moveCursor(cursor - 1, shift);
                return true;
            case 268: //HOME
                moveCursor(0, shift);
                return true;
            case 269: //END
                moveCursor(text.length(), shift);
                return true;
        }
        return false;
    }

    @Override
    public boolean method_25400(char chr, int modifiers)
    {
        if(isAllowed(chr))
        {
            insert(Character.toString(chr));
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button)
    {
        // A double click, as the workspace reports it, selects all instead of placing the cursor.
        if(getWorkspace() != null && getWorkspace().doubleClick)
        {
            cursor = text.length();
            selectionEnd = 0;
            return true;
        }
        // Scroll must be current because the click position is measured from the first drawn
        // character.
        updateScroll();
        String visible = text.substring(scroll);
        // Minus 4 for the inner margin that render also uses for textX.
        int x = (int)mouseX - posX - 4;
        int pos = 0;
        // Advances while the first pos + 1 characters still fit left of the click, so the cursor
        // lands before the first character that crosses it. With 6 pixel characters, a click 8
        // pixels in gives pos 1.
        while(pos < visible.length() && font().method_1727(visible.substring(0, pos + 1)) <= x)
        {
            pos++;
        }
        moveCursor(scroll + pos, false);
        return true;
    }

    /**
     * Moves the first drawn character so the cursor stays inside the box.
     */
    public void updateScroll()
    {
        int inner = width - 8;
        // If the cursor moved left of the first drawn character, drawing restarts at the cursor.
        // The min with the length handles text that became shorter.
        scroll = Math.min(scroll, Math.min(cursor, text.length()));
        // Then drops characters from the left until the text before the cursor fits inside the 4
        // pixel margins on each side, so typing at the end pushes the start along.
        while(scroll < cursor && font().method_1727(text.substring(scroll, cursor)) > inner)
        {
            scroll++;
        }
    }

    /**
     * The part of the text from scroll that fits in the box.
     */
    public String getVisibleText()
    {
        String visible = text.substring(scroll);
        // Trims characters from the end one at a time until the rest fits the inner width.
        while(!visible.isEmpty() && font().method_1727(visible) > width - 8)
        {
            visible = visible.substring(0, visible.length() - 1);
        }
        return visible;
    }

    @Override
    public void render(class_4587 stack, int mouseX, int mouseY, float delta)
    {
        if(!isShown(posY, getBottom()))
        {
            return;
        }
        boolean focus = isFocused();
        // A one pixel frame around a black inside, white while focused and grey otherwise.
        fill(stack, posX, posY, getRight(), getBottom(), focus ? 0xFFFFFFFF : 0xFFA0A0A0);
        fill(stack, posX + 1, posY + 1, getRight() - 1, getBottom() - 1, 0xFF000000);

        updateScroll();
        String visible = getVisibleText();
        // Centres 8 pixel high text vertically; with height 20 it starts 6 pixels down.
        int textY = posY + (height - 8) / 2;
        int textX = posX + 4;

        if(cursor != selectionEnd)
        {
            // The selection is shifted into visible indexes and clipped to the drawn text, so a
            // selection that starts off to the left begins at the box's edge.
            int start = Math.max(0, Math.min(cursor, selectionEnd) - scroll);
            int end = Math.max(0, Math.min(visible.length(), Math.max(cursor, selectionEnd) - scroll));
            fill(stack, textX + font().method_1727(visible.substring(0, Math.min(start, visible.length()))), textY - 1, textX + font().method_1727(visible.substring(0, end)), textY + 9, 0xFF0000A0);
        }

        if(renderer != null)
        {
            // The renderer also receives scroll, so it can style the visible part by its position
            // in the whole text.
            font().method_27528(stack, renderer.apply(visible, scroll), textX, textY, textColour);
        }
        else
        {
            drawString(stack, visible, textX, textY, textColour);
        }

        // The cursor blinks, shown for 6 ticks and hidden for 6, and is left out if it lies beyond
        // the drawn text.
        if(focus && getWorkspace().ticks / 6 % 2 == 0 && cursor - scroll <= visible.length())
        {
            int x = textX + font().method_1727(visible.substring(0, cursor - scroll));
            fill(stack, x, textY - 1, x + 1, textY + 9, 0xFFD0D0D0);
        }
    }
}
