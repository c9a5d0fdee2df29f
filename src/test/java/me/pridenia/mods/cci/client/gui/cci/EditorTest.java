/*
 * Drives the config editor and the in-game outcome windows only through a Workspace's mouse, key
 * and character methods, then checks what the windows list and what gets written or run.
 * openEditor writes the shared CONFIG under a profile name of each test's own, reloads the
 * configurations and opens the editor. find, click, clickButton, key and type then locate rows and
 * buttons by their shown text and send input at their positions. The in-game tests fire events
 * through EventHandler.tryEvents and follow the chain of windows that opens as each one closes,
 * using Recorder outcomes to see which follow-up ran and with what args.
 */
package me.pridenia.mods.cci.client.gui.cci;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.pridenia.mods.cci.client.gui.bns.Fragment;
import me.pridenia.mods.cci.client.gui.bns.Workspace;
import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.WindowConfirmation;
import me.pridenia.mods.cci.client.gui.bns.window.WindowPopup;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.Element;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementList;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextWrapper;
import me.pridenia.mods.cci.client.gui.cci.window.WindowContents;
import me.pridenia.mods.cci.client.gui.cci.window.WindowNavigation;
import me.pridenia.mods.cci.client.gui.cci.window.popup.WindowAddComponent;
import me.pridenia.mods.cci.client.gui.cci.window.popup.WindowEditString;
import me.pridenia.mods.cci.client.gui.cci.window.popup.WindowInput;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.ContentCreatorIntegrationClient;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.config.outcome.ChatMessageOutcome;
import me.pridenia.mods.cci.common.config.outcome.InputOutcome;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.common.config.outcome.PopupOutcome;
import me.pridenia.mods.cci.common.config.outcome.PromptOutcome;
import me.pridenia.mods.cci.common.event.EventHandler;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The config editor driven through the mod list entry and the workspace's input methods, the
 * in-game popup outcomes, and the editor rules they rest on.
 */
public class EditorTest
{
    /**
     * Shared by every test; start sets it once, after the mod's initialisers have had their chance
     * to run.
     */
    static class_310 mc;

    @BeforeAll
    static void start() throws Exception
    {
        // A non-null configClient is taken to mean the initialisers already ran in this JVM, so
        // they are not run a second time.
        if(ContentCreatorIntegration.configClient == null)
        {
            // A game directory given from outside is kept; only when none is set does a fresh
            // temporary folder get used.
            if(System.getProperty("host.gameDir") == null)
            {
                System.setProperty("host.gameDir", Files.createTempDirectory("cci-editor").toString());
            }
            new ContentCreatorIntegration().onInitialize();
            new ContentCreatorIntegrationClient().onInitializeClient();
        }
        mc = class_310.method_1551();
    }

    /**
     * One configuration for "x" with one "tip" event named Old, delay "10" and two outcomes, a
     * chat one and a null one; the tests rename, re-delay, add to and cut from these, and the [2]
     * counts they expect come from the two outcomes.
     */
    static final String CONFIG = "{\"configurations\": [{\"for\": \"x\", \"events\": {\"tip\": [{\"name\": \"Old\", \"delay\": \"10\", "
            + "\"outcomes\": [{\"type\": \"chat\", \"message\": \"hi\"}, {\"type\": \"null\"}]}]}}]}";

    /**
     * Writes the configuration type into the profile, loads it and opens the editor as the mod
     * list's config button does, with the no-tokens notice closed.
     */
    static WorkspaceConfigs openEditor(String type) throws Exception
    {
        // Each test passes its own type, so each edits a separate file and no test's assertions
        // see another test's edits.
        Files.writeString(ContentCreatorIntegration.cciProfileDir.resolve(type + ".json"), CONFIG);
        EventConfiguration.reloadAllConfigurations();
        // Goes through the same factory the mod list entry uses, with a null argument; the cast
        // fails the test if the factory returns another screen type.
        WorkspaceConfigs ws = (WorkspaceConfigs)new ModMenuIntegration().getModConfigScreenFactory().create(null);
        mc.method_1507(ws);
        WindowPopup notice = ws.getByWindowType(WindowPopup.class);
        // When no popup opened, getByWindowType gives null and nothing is clicked; when one did,
        // it is closed so the editor windows get the later input.
        if(notice != null)
        {
            clickButton(ws, notice, "OK");
        }
        return ws;
    }

    static String text(ElementList.Item<?> item)
    {
        // Joins the text lines of the row's first element, which must be an ElementTextWrapper,
        // with single spaces, so a wrapped label compares as one string.
        return String.join(" ", ((ElementTextWrapper<?>)item.elements.get(0)).text);
    }

    /**
     * The text without formatting codes, indentation and the sign of an expandable node.
     */
    static String name(ElementList.Item<?> item)
    {
        // Removes each section sign with the one character after it, then trims, then drops one
        // leading "+ " or "- "; for example "§a  + tip [1]" becomes "tip [1]". Trim must run
        // before the sign is dropped, or the indentation would hide it from the anchored pattern.
        return text(item).replaceAll("\u00a7.", "").trim().replaceFirst("^[+-] ", "");
    }

    static ElementList.Item<?> find(ElementList<?> list, String start)
    {
        for(ElementList.Item<?> item : list.items)
        {
            // A prefix match, so "name" finds "name: Old"; the first matching row wins, and no
            // match fails the test with every row name listed.
            if(name(item).startsWith(start))
            {
                return item;
            }
        }
        throw new AssertionError("No item " + start + " in " + list.items.stream().map(EditorTest::name).toList());
    }

    static void click(Workspace ws, Fragment fragment, int button)
    {
        // Press and then release two pixels inside the fragment's top-left corner, so the point
        // falls within any fragment more than two pixels across; the tests pass 0 for a normal
        // click and 1 where they remove a row.
        ws.method_25402(fragment.posX + 2, fragment.posY + 2, button);
        ws.method_25406(fragment.posX + 2, fragment.posY + 2, button);
    }

    static void clickButton(Workspace ws, Window<?> window, String label)
    {
        for(Element<?> element : window.currentView.elements)
        {
            // The label is compared after Fragment.translate, so a button holding a translation
            // key is found by its shown text; the first match wins.
            if(element instanceof ElementButton && Fragment.translate(((ElementButton<?>)element).text).equals(label))
            {
                click(ws, element, 0);
                return;
            }
        }
        throw new AssertionError("No button " + label);
    }

    static void key(Workspace ws, int key, boolean ctrl)
    {
        // The same key 341 is set down just for this press and always reset after it, so a held
        // modifier never carries over into the next call, even when ctrl is false.
        class_3675.setKeyDown(341, ctrl);
        ws.method_25404(key, 0, ctrl ? 2 : 0);
        class_3675.setKeyDown(341, false);
    }

    /**
     * Replaces the text of the focused field and presses Enter.
     */
    static void type(Workspace ws, String text)
    {
        // This first press, with the modifier, comes before any character so that the typed text
        // replaces the field's old text instead of being added to it.
        key(ws, 65, true);
        for(char c : text.toCharArray())
        {
            ws.method_25400(c, 0);
        }
        key(ws, 257, false);
    }

    /**
     * Selects a contents row, then clicks it again to edit it.
     */
    static void edit(WorkspaceConfigs ws, String row)
    {
        // The row is looked up afresh for each click, so the second click still lands on it even
        // if the first click changed the list.
        click(ws, find(ws.windowContents.currentView.list, row), 0);
        click(ws, find(ws.windowContents.currentView.list, row), 0);
    }

    @Test
    void editorEditsAndSavesTheProfileFile() throws Exception
    {
        WorkspaceConfigs ws = openEditor("editortest");
        // A freshly opened editor must report no changes, so the true seen later can only come
        // from the edits in this test.
        assertFalse(ws.hasConfigChanges());

        // Selecting a configuration opens the nodes of at most guiListExpand (2) items below it.
        WindowNavigation.ViewNavigation nav = ws.windowNav.currentView;
        // The configuration row is named after the file that openEditor wrote.
        click(ws, find(nav.list, "editortest"), 0);
        click(ws, find(nav.list, "Event: Old"), 0);
        assertEquals("name: Old", name(find(ws.windowContents.currentView.list, "name")));

        edit(ws, "name");
        // Editing a string field opens WindowEditString and focuses it; type then writes into it.
        assertInstanceOf(WindowEditString.class, ws.method_25399());
        type(ws, "New");
        edit(ws, "delay");
        type(ws, "25");
        assertEquals("delay: 25", name(find(ws.windowContents.currentView.list, "delay")));
        // The rename reaches the navigation label too, so Event: Old is now Event: New.
        assertNotNull(find(nav.list, "Event: New"));

        // An outcome is added from the list of types and another removed with a right click.
        click(ws, find(nav.list, "outcomes [2]"), 0);
        clickButton(ws, ws.windowContents, "Add");
        WindowAddComponent types = ws.getByWindowType(WindowAddComponent.class);
        ElementList<?> typeList = ((WindowAddComponent.ViewAddComponent)types.currentView).list;
        // The add list offers outcome types only, so no entry name may end in Condition.
        assertFalse(typeList.items.stream().anyMatch(item -> name(item).endsWith("Condition")));
        click(ws, find(typeList, "NarratorOutcome"), 0);
        clickButton(ws, types, "OK");
        // NullOutcome is CONFIG's {"type": "null"} entry; clicking it with button 1 removes it.
        click(ws, find(ws.windowContents.currentView.list, "NullOutcome"), 1);
        assertTrue(ws.hasConfigChanges());

        // This modified press with code 83 must save, since the file is read straight afterwards
        // and the change flag has to be back to false.
        key(ws, 83, true);
        String json = Files.readString(ContentCreatorIntegration.cciProfileDir.resolve("editortest.json"), StandardCharsets.UTF_8);
        // The file must hold the new name, the new delay and the added outcome's type, and must no
        // longer hold the removed null outcome; on failure the whole JSON is shown.
        assertTrue(json.contains("\"New\"") && json.contains("\"25\"") && json.contains("\"narrator\""), json);
        assertFalse(json.contains("\"null\""), json);
        assertFalse(ws.hasConfigChanges());
        // Saving also reaches the loaded EventConfiguration.eventConfigurations, not just the
        // file.
        assertEquals("New", EventConfiguration.eventConfigurations.get("editortest").configurations[0].events.get("tip")[0].name);
    }

    /**
     * Records the args it runs with.
     */
    static class Recorder extends Outcome
    {
        /**
         * Each run appends the args map it was given, so a test can check both how often the
         * outcome ran and which variables the chain had set by then.
         */
        final ArrayList<HashMap<String, Object>> runs = new ArrayList<>();

        @Override
        public boolean trigger(class_1657 player, HashMap<String, Object> args)
        {
            runs.add(args);
            // Always true, as are isValid and isClientSide below, so nothing in the recorder
            // itself can keep it from running or mark it as a failure.
            return true;
        }

        @Override
        public boolean isValid()
        {
            return true;
        }

        @Override
        public boolean isClientSide(HashMap<String, Object> args)
        {
            return true;
        }
    }

    static WorkspaceIngame run(Outcome outcome)
    {
        // Wraps the outcome in a one-outcome event and fires it with name set to Bob, which the
        // $name texts expand to; if the outcome leaves no WorkspaceIngame as mc.field_1755, the
        // assertion fails.
        Event event = new Event();
        event.outcomes = new Outcome[]{outcome};
        HashMap<String, Object> args = new HashMap<>();
        args.put("name", "Bob");
        EventHandler.tryEvents(new Event[]{event}, args);
        return assertInstanceOf(WorkspaceIngame.class, mc.field_1755);
    }

    @Test
    void promptInputAndPopupOutcomesOpenInGameAndRunTheirFollowUps()
    {
        // Clearing the screen first means mc.field_1755 can only be a WorkspaceIngame if this
        // test's outcomes opened it.
        mc.method_1507(null);

        // A prompt whose yes asks for a name, then shows it in a popup; each opens as the one
        // before closes.
        PromptOutcome prompt = (PromptOutcome)EventConfiguration.GSON.fromJson("{\"type\": \"prompt\", \"text\": \"$name asks: a creeper?\", \"yesOverride\": \"Sure\", \"noOverride\": \"Never\", "
                + "\"yesOutcome\": {\"type\": \"input\", \"text\": \"Its name?\", \"defaultInput\": \"$name\", \"variableInput\": \"cname\", "
                + "\"postInputOutcome\": {\"type\": \"popup\", \"text\": \"It is called $cname\"}}}", Outcome.class);
        // The JSON cannot express these recorders, so the no branch and the popup's OK follow-up
        // are attached to the parsed tree by hand.
        Recorder no = new Recorder();
        Recorder ok = new Recorder();
        prompt.noOutcome = no;
        ((PopupOutcome)((InputOutcome)prompt.yesOutcome).postInputOutcome).postOkOutcome = ok;

        WorkspaceIngame ingame = run(prompt);
        // The prompt text is shown with $name replaced by Bob from run's args.
        assertTrue(mc.render(true, 0, 0).stream().anyMatch(line -> line.endsWith("Bob asks: a creeper?")));
        clickButton(ingame, ingame.getByWindowType(WindowConfirmation.class), "Never");
        assertEquals(1, no.runs.size());
        // Never ran the no outcome once, and with nothing else queued, no in-game workspace is
        // left open.
        assertFalse(mc.field_1755 instanceof WorkspaceIngame);

        // The same prompt object is fired again; no keeps its single earlier run, which is checked
        // at the end.
        ingame = run(prompt);
        clickButton(ingame, ingame.getByWindowType(WindowConfirmation.class), "Sure");
        // The current screen is read again rather than reusing ingame, because the shown workspace
        // may change as one window closes and the next opens.
        ingame = assertInstanceOf(WorkspaceIngame.class, mc.field_1755);
        assertInstanceOf(WindowInput.class, ingame.method_25399());
        // Replaces the default "$name" text with Fuse and commits it, which stores it under cname
        // as variableInput names.
        type(ingame, "Fuse");
        ingame = assertInstanceOf(WorkspaceIngame.class, mc.field_1755);
        assertTrue(mc.render(true, 0, 0).stream().anyMatch(line -> line.endsWith("It is called Fuse")));
        clickButton(ingame, ingame.getByWindowType(WindowPopup.class), "OK");
        // The popup's follow-up receives both the input's cname and the original name, so
        // variables set along the chain reach the outcomes after them.
        assertEquals("Fuse", ok.runs.get(0).get("cname"));
        assertEquals("Bob", ok.runs.get(0).get("name"));
        // The yes path never touched no, and closing the last popup leaves no in-game workspace.
        assertEquals(1, no.runs.size());
        assertFalse(mc.field_1755 instanceof WorkspaceIngame);
    }

    @Test
    void popupsOfOneEventShowInTheirOrder()
    {
        mc.method_1507(null);
        Event event = new Event();
        // Three popups in one event; each must appear only after the one before it is closed, in
        // array order Popup 0, 1, 2.
        event.outcomes = new Outcome[3];
        for(int i = 0; i < 3; i++)
        {
            event.outcomes[i] = EventConfiguration.GSON.fromJson("{\"type\": \"popup\", \"text\": \"Popup " + i + "\"}", Outcome.class);
        }
        EventHandler.tryEvents(new Event[]{event}, new HashMap<>());
        for(int i = 0; i < 3; i++)
        {
            // Read on each pass, since closing a popup may swap the workspace that is shown.
            WorkspaceIngame ingame = assertInstanceOf(WorkspaceIngame.class, mc.field_1755);
            String shown = "Popup " + i;
            assertTrue(mc.render(true, 0, 0).stream().anyMatch(line -> line.endsWith(shown)), shown);
            clickButton(ingame, ingame.getByWindowType(WindowPopup.class), "OK");
        }
        // After the third OK nothing is left to show, so the in-game workspace has closed.
        assertFalse(mc.field_1755 instanceof WorkspaceIngame);
    }

    @Test
    void namesFollowTheNodeKind() throws Exception
    {
        WorkspaceConfigs ws = openEditor("names");
        WindowNavigation.ViewNavigation nav = ws.windowNav.currentView;
        click(ws, find(nav.list, "names"), 0);

        // A map entry of events shows its key and length, an array field its length, and "_for"
        // is shown as "for".
        assertEquals("tip [1]", name(find(nav.list, "tip")));
        click(ws, find(nav.list, "Event: Old"), 0);
        // As a contents row the array shows its element type and length; the navigation row below
        // shows only the field name and length.
        assertEquals("outcomes: Outcome Array [2]", name(find(ws.windowContents.currentView.list, "outcomes")));
        assertNotNull(find(nav.list, "outcomes [2]"));
        click(ws, find(nav.list, "Configuration: x"), 0);
        assertEquals("for: x", name(find(ws.windowContents.currentView.list, "for")));

        // An outcome that lacks what it needs is named in red once its field is removed.
        click(ws, find(nav.list, "ChatMessageOutcome"), 0);
        // Before the edit, the label does not contain the class_124.field_1061 code.
        assertFalse(text(find(nav.list, "ChatMessageOutcome")).contains(class_124.field_1061.toString()));
        // Clicking a field row with button 1 resets the field to null and keeps the row, as the
        // next line checks.
        click(ws, find(ws.windowContents.currentView.list, "message"), 1);
        assertEquals("message: null", name(find(ws.windowContents.currentView.list, "message")));
        assertTrue(text(find(nav.list, "ChatMessageOutcome")).contains(class_124.field_1061.toString()));
        assertTrue(ws.hasConfigChanges());
    }

    @Test
    void pasteGoesIntoAFieldAnArrayAndAMap() throws Exception
    {
        WorkspaceConfigs ws = openEditor("paste");
        WindowNavigation.ViewNavigation nav = ws.windowNav.currentView;
        WindowContents.ViewContents contents = ws.windowContents.currentView;
        click(ws, find(nav.list, "paste"), 0);
        // event is the loaded copy and edited is the editor's own; pastes must change only edited,
        // which the unchanged delay of 10 below confirms.
        Event event = EventConfiguration.eventConfigurations.get("paste").configurations[0].events.get("tip")[0];
        Event edited = ws.eventConfigurations.get("paste").configurations[0].events.get("tip")[0];

        // Text goes into a String field trimmed; a Boolean field takes only "true" or "false".
        click(ws, find(nav.list, "Event: Old"), 0);
        // Focus moves to the contents window so the paste and cut keys act on the row selected
        // there.
        ws.method_25395(ws.windowContents);
        click(ws, find(contents.list, "delay"), 0);
        // The workspace's clipboard field is set directly; the spaces around 42 are there to check
        // the trim.
        ws.clipboard = " 42 ";
        key(ws, 86, true);
        assertEquals("42", edited.delay);
        click(ws, find(contents.list, "disabled"), 0);
        ws.clipboard = "yes";
        key(ws, 86, true);
        // yes is neither true nor false, so the field stays null; TRUE is then accepted, so the
        // case of the text does not matter.
        assertNull(edited.disabled);
        ws.clipboard = "TRUE";
        key(ws, 86, true);
        assertTrue(edited.disabled);
        // The loaded event still has its delay of 10, since paste changed only the editor's copy.
        assertEquals("10", event.delay);

        // An outcome pasted on an outcome array field is appended as a copy.
        ChatMessageOutcome chat = new ChatMessageOutcome();
        chat.message = "pasted";
        ws.clipboard = chat;
        click(ws, find(contents.list, "outcomes"), 0);
        key(ws, 86, true);
        key(ws, 86, true);
        // Two pastes of the same outcome onto the two-outcome array give four entries.
        assertEquals(4, edited.outcomes.length);
        assertEquals("pasted", ((ChatMessageOutcome)edited.outcomes[3]).message);
        // The last two entries are distinct objects and neither is chat itself, so every paste
        // inserts a fresh copy.
        assertFalse(edited.outcomes[2] == edited.outcomes[3] || edited.outcomes[3] == chat);

        // Cut takes the selected outcome out of its array and keeps it.
        click(ws, find(nav.list, "outcomes [4]"), 0);
        click(ws, find(contents.list, "NullOutcome"), 0);
        key(ws, 88, true);
        assertEquals(3, edited.outcomes.length);
        // The clipboard now holds the cut outcome, whose type shows it is CONFIG's null one.
        assertEquals("null", ((Outcome)ws.clipboard).type);

        // In a map, an event is appended to the event array of the selected key, and text moves
        // the value to that key.
        click(ws, find(nav.list, "Configuration: x"), 0);
        click(ws, find(nav.list, "events [1]"), 0);
        click(ws, find(contents.list, "tip"), 0);
        ws.clipboard = new Event();
        key(ws, 86, true);
        // The map now holds two events under tip.
        assertEquals("tip [2]", name(find(contents.list, "tip")));
        ws.clipboard = "follow";
        key(ws, 86, true);
        List<String> keys = new ArrayList<>(ws.eventConfigurations.get("paste").configurations[0].events.keySet());
        // The text renamed the selected key: tip is gone, and follow holds both events.
        assertEquals(List.of("follow"), keys);
        assertNotNull(find(nav.list, "follow [2]"));
        // Text naming a key already there leaves the map as it is.
        key(ws, 86, true);
        // Still two events, so the paste neither duplicated the key nor emptied its array.
        assertEquals(2, ws.eventConfigurations.get("paste").configurations[0].events.get("follow").length);
        assertTrue(ws.hasConfigChanges());
    }

    @Test
    void escapeClosesAnOpenPopupBeforeTheEditor() throws Exception
    {
        WorkspaceConfigs ws = openEditor("escape");
        // Opens a popup over the editor with a callback that does nothing; the first press of key
        // 256 must close only the popup and keep the editor as the current screen, and the second
        // press closes the editor.
        WindowPopup.popup(ws, 0.3D, 110D, w -> {}, "note");
        key(ws, 256, false);
        assertNull(ws.getByWindowType(WindowPopup.class));
        assertEquals(ws, mc.field_1755);
        key(ws, 256, false);
        assertFalse(mc.field_1755 instanceof WorkspaceConfigs);
    }
}
