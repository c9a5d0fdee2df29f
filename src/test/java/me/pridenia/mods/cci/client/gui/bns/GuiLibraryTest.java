/*
 * Drives the GUI library through a real Workspace screen. Tests build windows holding views and
 * elements, place them with constraints and show them. They then send mouse and key input through
 * the screen's input methods and check positions, focus, selection and text. The game starts once
 * for the class while every test opens a fresh Workspace, so windows and focus never carry over
 * between tests.
 */
package me.pridenia.mods.cci.client.gui.bns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import me.pridenia.mods.cci.TestGame;
import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.WindowConfirmation;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.Element;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementDropdownContextMenu;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementList;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementNumberInput;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextField;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;

import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_442;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * The rules of the GUI library the editor and the wizard rest on.
 */
public class GuiLibraryTest
{
    static class_310 mc;
    Workspace ws;

    @BeforeAll
    static void start() throws Exception
    {
        mc = TestGame.start();
    }

    @BeforeEach
    void open()
    {
        // Opened over a fresh class_442 screen, which escape is later expected to return to.
        ws = new Workspace(new class_442(), new class_2585("test"), 0);
        mc.method_1507(ws);
    }

    /**
     * A floating window at the given place; its view is 10 pixels in from the left and 22 from the
     * top (border 5, title 12).
     */
    View<?> window(int x, int y, int width, int height)
    {
        Window<Workspace> window = new Window<>(ws);
        window.setView(new View<>(window, "title"));
        // size returns the window, so posX is set on the same window in this chained line.
        window.size(width, height).posX = x;
        window.posY = y;
        return window.currentView;
    }

    <T extends Element<?>> T add(View<?> view, T element, int left, int top)
    {
        // Pins the element's left and top edges inside the view by the given offsets; its size
        // stays its own.
        element.setConstraint(new Constraint(element).left(view, Constraint.Property.Type.LEFT, left).top(view, Constraint.Property.Type.TOP, top));
        view.elements.add(element);
        return element;
    }

    void show(View<?> view)
    {
        // A view made by window always has its Window as parentFragment, so the cast holds for
        // them.
        ws.addWindow((Window<?>)view.parentFragment);
    }

    void click(Fragment fragment)
    {
        // Press and release land 2 pixels inside the fragment's top-left corner, so the click hits
        // it without knowing its size.
        ws.method_25402(fragment.posX + 2, fragment.posY + 2, 0);
        ws.method_25406(fragment.posX + 2, fragment.posY + 2, 0);
    }

    void type(String text)
    {
        for(char c : text.toCharArray())
        {
            ws.method_25400(c, 0);
        }
    }

    void key(int key, int modifierKey)
    {
        // The modifier is held only around this one key press, so it cannot leak into later input.
        class_3675.setKeyDown(modifierKey, true);
        ws.method_25404(key, 0, 0);
        class_3675.setKeyDown(modifierKey, false);
    }

    @Test
    void constraintsAnchorStretchAndAlign()
    {
        View<?> view = window(0, 0, 200, 100);
        ElementButton<?> cancel = new ElementButton<>(view, "cancel", b -> {});
        cancel.setSize(60, 20).setConstraint(new Constraint(cancel).bottom(view, Constraint.Property.Type.BOTTOM, 10).right(view, Constraint.Property.Type.RIGHT, 10));
        ElementButton<?> ok = new ElementButton<>(view, "ok", b -> {});
        // ok has only a right anchor, to cancel's left edge with a 10 pixel gap.
        ok.setSize(60, 20).setConstraint(new Constraint(ok).right(cancel, Constraint.Property.Type.LEFT, 10));
        ElementTextField<?> field = new ElementTextField<>(view);
        field.setConstraint(new Constraint(field).left(view, Constraint.Property.Type.LEFT, 10).right(view, Constraint.Property.Type.RIGHT, 10).top(ok, Constraint.Property.Type.BOTTOM, 5));
        view.elements.add(cancel);
        view.elements.add(ok);
        view.elements.add(field);
        show(view);

        // The view spans 5..195 by 17..95.
        assertEquals(195 - 10 - 60, cancel.posX);
        // cancel sits at x 125 and y 65: the bottom edge 95, less the 10 gap, less its 20 height.
        assertEquals(95 - 10 - 20, cancel.posY);
        // No vertical anchor: the button lines up with the one it is anchored to.
        assertEquals(cancel.posX - 10 - 60, ok.posX);
        // So ok sits at x 55 (125 - 10 - 60) and y 65.
        assertEquals(cancel.posY, ok.posY);
        // Anchored on both sides: stretched between them, keeping its height.
        assertEquals(15, field.posX);
        // Right edge 185 less left edge 15 gives a width of 170.
        assertEquals(195 - 10 - 15, field.width);
        // ok's bottom of 85 plus 5 puts the field at y 90.
        assertEquals(ok.getBottom() + 5, field.posY);
        assertEquals(20, field.height);
    }

    @Nested
    class FocusAndKeys
    {
        @Test
        void clickFocusesAndRaisesAWindowAndKeysGoToItsFocusedField()
        {
            View<?> back = window(0, 0, 150, 80);
            ElementTextField<?> first = add(back, new ElementTextField<>(back), 5, 5);
            View<?> front = window(160, 0, 150, 80);
            ElementTextField<?> second = add(front, new ElementTextField<>(front), 5, 5);
            show(back);
            show(front);

            click(first);
            // The click makes back the focused child and moves its window to index 1, the end of
            // the two-window list.
            assertSame(back.parentFragment, ws.method_25399());
            assertSame(back.parentFragment, ws.windows.get(1));
            // Typed keys go only to the focused field, and a click in the other window moves the
            // focus there.
            type("ab");
            click(second);
            type("c");
            assertEquals("ab", first.getText());
            assertEquals("c", second.getText());

            // A click on no element takes the focus from the field.
            ws.method_25402(second.posX + 2, second.getBottom() + 20, 0);
            type("d");
            assertEquals("c", second.getText());
        }

        @Test
        void greyoutWindowKeepsInputFromWindowsBelowAndEscapeLeaves()
        {
            View<?> below = window(0, 0, 200, 100);
            List<String> clicks = new ArrayList<>();
            ElementButton<?> button = add(below, new ElementButton<>(below, "b", b -> clicks.add("below")), 5, 5);
            show(below);
            // The first callback answers OK and the second answers cancel.
            WindowConfirmation.popup(ws, 0.8D, 0.8D, "sure?", w -> clicks.add("ok"), w -> clicks.add("cancel"));
            WindowConfirmation confirm = ws.getByWindowType(WindowConfirmation.class);

            click(button);
            assertEquals(List.of(), clicks);
            // Cancel is element 1, OK element 2; either closes the window.
            click(confirm.currentView.elements.get(2));
            assertEquals(List.of("ok"), clicks);
            assertFalse(ws.windows.contains(confirm));
            click(button);
            // Once the confirmation has closed, the same click reaches the button below again.
            assertEquals(List.of("ok", "below"), clicks);

            // Escape (256) leaves the Workspace for the class_442 screen it was opened over.
            ws.method_25404(256, 0, 0);
            assertTrue(mc.field_1755 instanceof class_442);
        }

        @Test
        void doubleClickWithinTheConfiguredTicksSelectsAllText()
        {
            View<?> view = window(0, 0, 200, 100);
            ElementTextField<?> field = add(view, new ElementTextField<>(view), 5, 5).setDefaultText("hello");
            show(view);
            int speed = ContentCreatorIntegration.configClient.guiDoubleClickSpeed.get();

            click(field);
            // speed + 1 ticks pass, for example 11 for a speed of 10, one more than allowed, so
            // the next click counts as a new single click.
            for(int i = 0; i <= speed; i++)
            {
                ws.method_25393();
            }
            click(field);
            assertEquals("", field.getSelected());
            // No tick passes before this third click, so with the second it makes a double click
            // and selects all of "hello".
            click(field);
            assertEquals("hello", field.getSelected());
        }

        @Test
        void tooltipShowsAfterTheConfiguredTicks()
        {
            View<?> view = window(0, 0, 200, 100);
            ElementButton<?> button = add(view, new ElementButton<>(view, "b", b -> {}), 5, 5);
            button.setTooltip("Helpful");
            show(view);

            // The first render puts the mouse over the button. The loop then runs cooldown - 1
            // ticks, 19 for a cooldown of 20, one short, so the tooltip is still missing.
            mc.render(false, button.posX + 1, button.posY + 1);
            for(int i = 1; i < ContentCreatorIntegration.configClient.guiTooltipCooldown.get(); i++)
            {
                ws.method_25393();
            }
            assertFalse(mc.render(true, button.posX + 1, button.posY + 1).stream().anyMatch(line -> line.endsWith("Helpful")));
            // This tick reaches the cooldown, so the next render shows the tooltip.
            ws.method_25393();
            assertTrue(mc.render(true, button.posX + 1, button.posY + 1).stream().anyMatch(line -> line.endsWith("Helpful")));
        }

        @Test
        void windowDroppedNearAnEdgeDocksThereUnlessThatSideIsDisabled()
        {
            View<?> view = window(100, 100, 100, 60);
            show(view);
            Window<?> window = (Window<?>)view.parentFragment;
            int border = ContentCreatorIntegration.configClient.guiDockBorder.get();
            // Only the top side is disabled, so a drop at the top edge stays undocked while the
            // left edge still docks.
            ws.getDock().disableDock(Constraint.Property.Type.TOP);

            // Grabs the window 5 and 2 pixels inside its top-left corner at (100, 100) and drops
            // it at (102, 2), against the top edge.
            ws.method_25402(105, 102, 0);
            ws.method_25403(102, 2, 0, 0, 0);
            ws.method_25406(102, 2, 0);
            assertNull(window.docked);

            // Grabbed again at its new position and dropped at x border - 1, inside the left
            // docking strip.
            ws.method_25402(window.posX + 5, window.posY + 2, 0);
            ws.method_25403(border - 1, 50, 0, 0, 0);
            ws.method_25406(border - 1, 50, 0);
            assertEquals(Constraint.Property.Type.LEFT, window.docked);
            assertEquals(ContentCreatorIntegration.configClient.guiDockPadding.get(), window.posX);
            // Docked on the left, it is placed padding pixels from the edge and spans the screen
            // height less equal posY gaps above and below.
            assertEquals(ws.field_22790 - 2 * window.posY, window.height);
        }
    }

    @Test
    void listClickSelectsOneCtrlTogglesShiftSelectsARange()
    {
        View<?> view = window(0, 0, 200, 150);
        ElementList<?> list = new ElementList<>(view);
        list.setConstraint(new Constraint(list).left(view, Constraint.Property.Type.LEFT, 0).right(view, Constraint.Property.Type.RIGHT, 0).top(view, Constraint.Property.Type.TOP, 0).bottom(view, Constraint.Property.Type.BOTTOM, 0));
        view.elements.add(list);
        for(String s : new String[]{"a", "b", "c", "d"})
        {
            list.addItem(s).addTextWrapper(s);
        }
        show(view);
        List<ElementList.Item<?>> items = list.items;

        // A plain click selects only the item clicked: after b and then c, only c is selected.
        click(items.get(1));
        click(items.get(2));
        assertEquals(List.of(false, false, true, false), items.stream().map(i -> i.selected).toList());
        // Held as Ctrl for these clicks: clicking a adds it, and clicking c again removes it,
        // leaving only a.
        class_3675.setKeyDown(341, true);
        click(items.get(0));
        click(items.get(2));
        class_3675.setKeyDown(341, false);
        assertEquals(List.of(true, false, false, false), items.stream().map(i -> i.selected).toList());
        // With Shift held, clicking d selects the range from the last clicked item, c, to d, and
        // clears a, even though c itself was just deselected.
        class_3675.setKeyDown(340, true);
        click(items.get(3));
        class_3675.setKeyDown(340, false);
        assertEquals(List.of(false, false, true, true), items.stream().map(i -> i.selected).toList());
    }

    @Test
    void dropdownCallsBackWithTheChosenItemAndCloses()
    {
        View<?> view = window(0, 0, 200, 100);
        List<Object> chosen = new ArrayList<>();
        ElementDropdownContextMenu<?> menu = add(view, new ElementDropdownContextMenu<>(view, "pick", List.of("one", "two"), (m, item) -> {
            chosen.add(m);
            chosen.add(item.getObject());
        }), 5, 5);
        show(view);

        click(menu);
        // The click opens the item list in a new window that takes focus.
        Window<?> open = (Window<?>)ws.method_25399();
        ElementList<?> list = (ElementList<?>)open.currentView.elements.get(0);
        click(list.items.get(1));
        // The callback receives the menu itself and the chosen item's object.
        assertEquals(List.of(menu, "two"), chosen);
        assertFalse(ws.windows.contains(open));
    }

    @Test
    void textFieldEditsAtTheCursorAndHandsItsTextToEnter()
    {
        View<?> view = window(0, 0, 200, 100);
        List<String> entered = new ArrayList<>();
        ElementTextField<?> field = add(view, new ElementTextField<>(view), 5, 5);
        field.setDefaultText("world");
        field.setEnterResponder(entered::add);
        show(view);
        click(field);

        ws.method_25404(268, 0, 0); //HOME
        type("hello\u00a7 ");
        // DELETE takes the w after the cursor, giving "hello orld"; BACKSPACE at the end then
        // takes the d.
        ws.method_25404(261, 0, 0); //DELETE
        ws.method_25404(269, 0, 0); //END
        ws.method_25404(259, 0, 0); //BACKSPACE
        assertEquals("hello orl", field.getText());
        // Two Shift+Left presses select "rl", which the typed "ld!" replaces.
        key(263, 340); //SHIFT + LEFT
        key(263, 340);
        type("ld!");
        assertEquals("hello old!", field.getText());
        // Enter (257) passes the field's current text to the responder.
        ws.method_25404(257, 0, 0);
        assertEquals(List.of("hello old!"), entered);
    }

    @Test
    void numberInputRefusesWhatIsNoNumberOrTooPrecise()
    {
        ElementNumberInput integer = new ElementNumberInput(null, false);
        integer.insert("-12");
        integer.insert("a");
        integer.insert("3");
        // Refused because it would make "-12399999999999", so the value stays -123; "a" was
        // already refused as no number.
        integer.insert("99999999999");
        assertEquals(-123, integer.getInt());
        assertEquals("-123", integer.getText());

        ElementNumberInput decimal = new ElementNumberInput(null, true).setMaxDec(2);
        decimal.insert("1.25");
        // With at most 2 decimals, "9" would make "1.259" and ".5" would make "1.25.5"; both are
        // refused.
        decimal.insert("9");
        decimal.insert(".5");
        assertEquals(1.25D, decimal.getDouble());

        // A lone "-" or "." reads as 0.
        assertEquals(0, new ElementNumberInput(null, false).setDefaultText("-").getInt());
        assertEquals(0D, new ElementNumberInput(null, true).setDefaultText(".").getDouble());
    }
}
