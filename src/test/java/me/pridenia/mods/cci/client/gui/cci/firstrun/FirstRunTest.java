/*
 * Walks the first-run wizard from the title screen's button through adding a service token,
 * clearing it, naming the streamer and finishing, with all input going through the screens' own
 * methods. TestGame.start supplies mc. The helpers mirror the editor tests but compare button text
 * without translating it, so translation keys match as written. shows checks the rendered lines,
 * which lets the test tell a masked token from a revealed one, and config values are read straight
 * from ContentCreatorIntegration.configClient and the socket providers to confirm each step stored
 * its result.
 */
package me.pridenia.mods.cci.client.gui.cci.firstrun;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.pridenia.mods.cci.TestGame;
import me.pridenia.mods.cci.api.socket.SocketProvider;
import me.pridenia.mods.cci.client.core.FirstRunAlertHandler;
import me.pridenia.mods.cci.client.gui.bns.Fragment;
import me.pridenia.mods.cci.client.gui.bns.Workspace;
import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.WindowConfirmation;
import me.pridenia.mods.cci.client.gui.bns.window.WindowEditList;
import me.pridenia.mods.cci.client.gui.bns.window.WindowPopup;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.Element;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.cci.window.popup.WindowEditString;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.thread.SocketHandler;

import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_3675;
import net.minecraft.class_442;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The first-run wizard, opened from the title screen's CCI button and driven through the
 * screens' input methods.
 */
public class FirstRunTest
{
    static class_310 mc;

    @BeforeAll
    static void start() throws Exception
    {
        mc = TestGame.start();
    }

    static void click(Workspace ws, Fragment fragment)
    {
        ws.method_25402(fragment.posX + 2, fragment.posY + 2, 0);
        ws.method_25406(fragment.posX + 2, fragment.posY + 2, 0);
    }

    static void clickButton(Workspace ws, Window<?> window, String label)
    {
        for(Element<?> element : window.currentView.elements)
        {
            // Raw text is compared with no translation, so cci.firstRun.setup.show matches by the
            // key itself while plain labels such as Done match as written.
            if(element instanceof ElementButton && ((ElementButton<?>)element).text.equals(label))
            {
                click(ws, element);
                return;
            }
        }
        throw new AssertionError("No button " + label);
    }

    static void selectAll(Workspace ws)
    {
        // The modifier is held for this one press only, is passed as modifier value 2 as well, and
        // is always released afterwards.
        class_3675.setKeyDown(341, true);
        ws.method_25404(65, 0, 2);
        class_3675.setKeyDown(341, false);
    }

    static boolean shows(String text)
    {
        // The text must follow a space at the end of a line, so "*****" does not match a line
        // ending in "******", whose sixth star stands before the five.
        return mc.render(true, 0, 0).stream().anyMatch(line -> line.endsWith(" " + text));
    }

    static List<? extends String> tokens(SocketProvider provider)
    {
        return provider.getConfigTokens().get();
    }

    @Test
    void wizardEditsTokensMaskedAndSetsTheStreamerName()
    {
        // A handler of its own and no other toasts, so the toast that turns firstRun off is shown
        // whatever ran before.
        ContentCreatorIntegration.configClient.firstRun.set(true);
        new FirstRunAlertHandler();
        Arrays.fill(mc.method_1566().field_2239, null);
        mc.method_1566().field_2240.clear();
        mc.method_1507(new class_442());
        // The ticks and the render run before the search below, so field_22791 already holds the
        // screen's buttons.
        mc.tick();
        mc.tick();
        mc.render(false, 0, 0);

        class_339 cci = mc.field_1755.field_22791.stream().filter(b -> b.method_25369().getString().equals("CCI")).findFirst().orElseThrow();
        // A press alone, with no release, is enough to switch mc.field_1755 to the wizard.
        mc.field_1755.method_25402(cci.field_22760 + 2, cci.field_22761 + 2, 0);
        WorkspaceFirstRun ws = assertInstanceOf(WorkspaceFirstRun.class, mc.field_1755);
        mc.render(false, 0, 0);
        assertFalse(ContentCreatorIntegration.configClient.firstRun.get());

        SocketProvider streamlabs = SocketHandler.SOCKET_PROVIDERS.stream().filter(p -> p.name().equals("Streamlabs")).findFirst().orElseThrow();
        WindowServicesList services = ws.getByWindowType(WindowServicesList.class);
        // The caution is the last element, laid out 15 below the last service button.
        List<Element<?>> parts = services.currentView.elements;
        assertEquals(parts.get(parts.size() - 2).getBottom() + 15, parts.get(parts.size() - 1).getTop());
        clickButton(ws, services, "Streamlabs");
        WindowEditList<?> edit = ws.getByWindowType(WindowEditList.class);
        clickButton(ws, edit, "+");
        for(char c : "tok42".toCharArray())
        {
            ws.method_25400(c, 0);
        }
        // While being typed, tok42 appears only as five stars; the show button then reveals it.
        assertTrue(shows("*****"));
        assertFalse(shows("tok42"));
        clickButton(ws, edit, "cci.firstRun.setup.show");
        assertTrue(shows("tok42"));
        clickButton(ws, edit, "Done");
        // Done stores the list, so the provider now holds exactly the one token.
        assertEquals(List.of("tok42"), tokens(streamlabs));

        // Clearing the only row deletes the token; with no other service's token left, Done below
        // starts no socket.
        SocketHandler.SOCKET_PROVIDERS.forEach(p -> p.getConfigTokens().set(p == streamlabs ? tokens(p) : new ArrayList<String>()));
        clickButton(ws, services, "Streamlabs");
        edit = ws.getByWindowType(WindowEditList.class);
        // The first element of the only row is the field that holds tok42; it is focused before
        // its text is selected and removed with key 259.
        click(ws, ((WindowEditList.ViewEditList)edit.currentView).list.items.get(0).elements.get(0));
        selectAll(ws);
        ws.method_25404(259, 0, 0);
        clickButton(ws, edit, "Done");
        // The emptied row is not kept as an empty token, so the stored list is empty.
        assertTrue(tokens(streamlabs).isEmpty());

        clickButton(ws, services, "Done");
        WindowConfirmation confirm = ws.getByWindowType(WindowConfirmation.class);
        // The confirmation's button is picked by its position in the element list, not by its
        // label.
        click(ws, confirm.currentView.elements.get(2));
        WindowEditString name = assertInstanceOf(WindowEditString.class, ws.method_25399());
        selectAll(ws);
        for(char c : "Caster".toCharArray())
        {
            ws.method_25400(c, 0);
        }
        ws.method_25404(257, 0, 0);
        assertEquals("Caster", ContentCreatorIntegration.configClient.streamerName.get());
        // The name is also put into EventHandler.GLOBAL_VARIABLES under streamer.
        assertEquals(ContentCreatorIntegration.configClient.streamerName.get(), EventHandler.GLOBAL_VARIABLES.get("streamer"));

        // No socket could start, which a popup says; closing it leaves no window, and the wizard
        // returns to the title screen.
        clickButton(ws, ws.getByWindowType(WindowPopup.class), "OK");
        // One workspace tick after the popup closes lets the wizard, now without a window, go back
        // to the title screen.
        ws.method_25393();
        assertInstanceOf(class_442.class, mc.field_1755);
    }
}
