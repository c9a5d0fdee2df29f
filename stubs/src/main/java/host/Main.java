// Stand-in for Fabric Loader's launcher and the game client's main loop: reads every fabric.mod.json
// on the class path, creates the "main" then the "client" entrypoints and initialises them, opens
// the title screen, ticks and renders the client 20 times a second on the main (client) thread, and
// runs the host actions read from standard input, one a line, on the client thread between ticks.
// Each finished action prints "> done ACTION"; a game crash prints "[crash] ..." and exits.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletionException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;
import com.terraformersmc.modmenu.gui.ModsScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1661;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

public class Main
{
    private static final List<JsonObject> MODS = new ArrayList<>();
    private static final AtomicLong TICKS = new AtomicLong();
    private static class_310 client;
    private static int mouseX;
    private static int mouseY;
    private static boolean mouseDown;

    public static void main(String[] args) throws IOException
    {
        client = class_310.method_1551();
        for(URL url : Collections.list(Main.class.getClassLoader().getResources("fabric.mod.json")))
        {
            try(Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))
            {
                // Fabric Loader checks each file before loading, including the required id and
                // version and the dependencies; here any JSON object is taken as is.
                MODS.add(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        try
        {
            for(JsonObject mod : MODS)
            {
                for(String className : entrypoints(mod, "main"))
                {
                    ((ModInitializer)create(className)).onInitialize();
                }
            }
            for(JsonObject mod : MODS)
            {
                for(String className : entrypoints(mod, "client"))
                {
                    ((ClientModInitializer)create(className)).onInitializeClient();
                }
            }
            client.method_1507(new class_442());
        }
        catch(Throwable t)
        {
            crash(t);
        }

        Thread input = new Thread(Main::readActions, "Host input");
        input.setDaemon(true);
        input.start();

        long nextTick = System.currentTimeMillis();
        while(true)
        {
            try
            {
                client.tick();
                // Minecraft renders frames as often as it can, with ticks 20 times a second in
                // between; this loop draws one frame per tick.
                client.render(false, mouseX, mouseY);
            }
            catch(Throwable t)
            {
                crash(t);
            }
            TICKS.incrementAndGet();
            nextTick += 50L;
            try
            {
                Thread.sleep(Math.max(0L, nextTick - System.currentTimeMillis()));
            }
            catch(InterruptedException e)
            {
                return;
            }
        }
    }

    private static List<String> entrypoints(JsonObject mod, String name)
    {
        List<String> classNames = new ArrayList<>();
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        if(entrypoints != null && entrypoints.has(name))
        {
            for(JsonElement entry : entrypoints.getAsJsonArray(name))
            {
                // As in ModsScreen, a "::" member reference or an "adapter" field, both of which
                // Fabric accepts, is not handled here: the value must be a class name.
                classNames.add(entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString());
            }
        }
        return classNames;
    }

    private static Object create(String className) throws ReflectiveOperationException
    {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    /**
     * What the game does on a crash: report it and end.
     */
    private static void crash(Throwable t)
    {
        // Minecraft also saves a crash report file; this stub only prints the error and its stack
        // trace.
        System.out.println("[crash] the game crashed: " + t);
        t.printStackTrace();
        System.exit(1);
    }

    private static void readActions()
    {
        try(BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)))
        {
            String line;
            while((line = in.readLine()) != null)
            {
                line = line.trim();
                if(line.isEmpty())
                {
                    continue;
                }
                try
                {
                    perform(line);
                    System.out.println("> done " + line);
                }
                catch(IllegalArgumentException e)
                {
                    System.out.println("> error " + line + ": " + e.getMessage());
                }
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        // the end of the input quits, as quit does
        onClient(() -> System.exit(0));
    }

    private static void perform(String line)
    {
        String[] words = line.split(" +");
        String rest = line.indexOf(' ') < 0 ? "" : line.substring(line.indexOf(' ') + 1);
        switch(words[0])
        {
            case "screen" -> onClient(Main::printScreen);
            case "click" ->
            {
                int x = number(words, 1);
                int y = number(words, 2);
                int button = words.length > 3 && words[3].matches("\\d+") ? number(words, 3) : 0;
                // Shift and control, if asked, are held for the click alone.
                boolean shift = line.contains(" shift");
                boolean ctrl = line.contains(" ctrl");
                onClient(() ->
                {
                    moveMouse(x, y);
                    class_3675.setKeyDown(340, shift);
                    class_3675.setKeyDown(341, ctrl);
                    if(client.field_1755 != null)
                    {
                        client.field_1755.method_25402(x, y, button);
                    }
                    if(client.field_1755 != null)
                    {
                        client.field_1755.method_25406(x, y, button);
                    }
                    class_3675.setKeyDown(340, false);
                    class_3675.setKeyDown(341, false);
                });
            }
            case "drag" ->
            {
                int x = number(words, 1);
                int y = number(words, 2);
                onClient(() ->
                {
                    int lastX = mouseX;
                    int lastY = mouseY;
                    moveMouse(x, y);
                    if(client.field_1755 != null)
                    {
                        // the first drag presses the left button where it starts
                        if(!mouseDown)
                        {
                            client.field_1755.method_25402(x, y, 0);
                        }
                        else
                        {
                            client.field_1755.method_25403(x, y, 0, x - lastX, y - lastY);
                        }
                    }
                    mouseDown = true;
                });
            }
            case "release" ->
            {
                int x = number(words, 1);
                int y = number(words, 2);
                onClient(() ->
                {
                    moveMouse(x, y);
                    mouseDown = false;
                    if(client.field_1755 != null)
                    {
                        client.field_1755.method_25406(x, y, 0);
                    }
                });
            }
            case "scroll" ->
            {
                int x = number(words, 1);
                int y = number(words, 2);
                double amount = Double.parseDouble(word(words, 3));
                onClient(() ->
                {
                    moveMouse(x, y);
                    if(client.field_1755 != null)
                    {
                        client.field_1755.method_25401(x, y, amount);
                    }
                });
            }
            case "key" -> key(number(words, 1), line.contains(" shift"), line.contains(" ctrl"));
            case "type" -> onClient(() ->
            {
                for(char c : rest.toCharArray())
                {
                    if(client.field_1755 != null)
                    {
                        // A real keyboard also gives the screen a key press and release around
                        // each character; type sends only the characters.
                        client.field_1755.method_25400(c, 0);
                    }
                }
            });
            case "join" ->
            {
                if(!word(words, 1).equals("singleplayer") && !words[1].equals("server"))
                {
                    throw new IllegalArgumentException("join singleplayer|server");
                }
                onClient(() ->
                {
                    if(client.method_1576() != null)
                    {
                        System.out.println("> already in a world");
                    }
                    client.join(words[1].equals("singleplayer"));
                });
            }
            case "player" ->
            {
                String name = word(words, 1);
                MinecraftServer server = onClientGet(() -> client.method_1576());
                if(server == null)
                {
                    throw new IllegalArgumentException("no world: join one first");
                }
                try
                {
                    server.submitAndJoin(() -> server.connect(name, null));
                }
                catch(CompletionException e)
                {
                    System.out.println("[server] error: " + e.getCause());
                    e.getCause().printStackTrace();
                }
            }
            case "leave" -> onClient(client::disconnect);
            case "chat" -> onClient(() ->
            {
                if(client.field_1724 == null)
                {
                    System.out.println("> not in a world");
                }
                else
                {
                    client.field_1724.method_3142(rest);
                }
            });
            case "status" -> onClient(Main::printStatus);
            case "mods" -> onClient(() -> client.method_1507(new ModsScreen(client.field_1755)));
            case "config" -> configScreen(word(words, 1));
            case "clipboard" -> onClient(() ->
            {
                if(rest.isEmpty())
                {
                    System.out.println("[clipboard] " + client.field_1774.method_1460());
                }
                else
                {
                    client.field_1774.method_1455(rest);
                }
            });
            case "wait" -> waitTicks(number(words, 1));
            case "quit" -> onClient(() -> System.exit(0));
            default -> throw new IllegalArgumentException("unknown action");
        }
        settle();
    }

    private static String word(String[] words, int index)
    {
        if(index >= words.length)
        {
            throw new IllegalArgumentException("missing argument " + index);
        }
        return words[index];
    }

    private static int number(String[] words, int index)
    {
        return Integer.parseInt(word(words, index));
    }

    private static void moveMouse(int x, int y)
    {
        mouseX = x;
        mouseY = y;
        if(client.field_1755 != null)
        {
            client.field_1755.method_16014(x, y);
        }
    }

    /**
     * The key is pressed (with shift and control held if asked; typed as a character when it is a
     * printable one and control is not held), stays down for one tick, is released, and the
     * modifiers are let go a tick later.
     */
    private static void key(int code, boolean shift, boolean ctrl)
    {
        long handle = client.method_22683().method_4490();
        int modifiers = (shift ? 1 : 0) | (ctrl ? 2 : 0);
        onClient(() ->
        {
            class_3675.setKeyDown(340, shift);
            class_3675.setKeyDown(341, ctrl);
            class_3675.setKeyDown(code, true);
            if(client.field_1755 != null)
            {
                client.field_1755.method_25404(code, 0, modifiers);
            }
            char c = character(code, shift);
            if(c != 0 && !ctrl && client.field_1755 != null)
            {
                client.field_1755.method_25400(c, modifiers);
            }
        });
        waitTicks(1);
        onClient(() ->
        {
            class_3675.setKeyDown(code, false);
            if(client.field_1755 != null)
            {
                client.field_1755.method_16803(code, 0, modifiers);
            }
        });
        waitTicks(1);
        onClient(() ->
        {
            class_3675.setKeyDown(340, false);
            class_3675.setKeyDown(341, false);
        });
    }

    /**
     * The character a US keyboard types for a GLFW key code (0 for none).
     */
    private static char character(int code, boolean shift)
    {
        if(code >= 65 && code <= 90)
        {
            return (char)(shift ? code : code + 32);
        }
        if(code >= 48 && code <= 57)
        {
            return shift ? ")!@#$%^&*(".charAt(code - 48) : (char)code;
        }
        return switch(code)
        {
            case 32 -> ' ';
            case 39 -> shift ? '"' : '\'';
            case 44 -> shift ? '<' : ',';
            case 45 -> shift ? '_' : '-';
            case 46 -> shift ? '>' : '.';
            case 47 -> shift ? '?' : '/';
            case 59 -> shift ? ':' : ';';
            case 61 -> shift ? '+' : '=';
            case 91 -> shift ? '{' : '[';
            case 92 -> shift ? '|' : '\\';
            case 93 -> shift ? '}' : ']';
            // A US keyboard also types characters from the grave accent key and the keypad keys;
            // here those keys give 0.
            default -> 0;
        };
    }

    private static void printScreen()
    {
        class_437 screen = client.field_1755;
        System.out.println("[screen] " + (screen == null ? "none (in game)" : screen.getClass().getName()) + " " + client.method_22683().method_4486() + "x" + client.method_22683().method_4502());
        for(String text : client.render(true, mouseX, mouseY))
        {
            System.out.println("[text] " + text);
        }
    }

    private static void printStatus()
    {
        System.out.println("[status] screen: " + (client.field_1755 == null ? "none (in game)" : client.field_1755.getClass().getName()));
        class_746 player = client.field_1724;
        if(player == null)
        {
            System.out.println("[status] not in a world");
            return;
        }
        System.out.println("[status] " + player.method_5477().getString() + " health " + player.method_6032() + "/" + player.method_6063() + " food " + player.method_7344().method_7586() + " saturation " + player.method_7344().method_7589() + " exhaustion " + player.method_7344().getExhaustion() + " selected slot " + player.field_7514.field_7545);
        class_1661 inventory = player.field_7514;
        for(int slot = 0; slot < inventory.method_5439(); slot++)
        {
            if(!inventory.method_5438(slot).method_7960())
            {
                System.out.println("[status] slot " + slot + ": " + inventory.method_5438(slot));
            }
        }
    }

    /**
     * Opens the mod's config screen from its "modmenu" entrypoint, over the current screen.
     */
    private static void configScreen(String modId)
    {
        JsonObject mod = null;
        for(JsonObject candidate : MODS)
        {
            // Fabric Loader refuses two mods with one id; here nothing checks that, and the last
            // match wins.
            if(candidate.get("id").getAsString().equals(modId))
            {
                mod = candidate;
            }
        }
        if(mod == null || entrypoints(mod, "modmenu").isEmpty())
        {
            throw new IllegalArgumentException(mod == null ? "no mod " + modId : modId + " has no modmenu entrypoint");
        }
        String className = entrypoints(mod, "modmenu").get(0);
        onClient(() ->
        {
            ConfigScreenFactory<?> factory;
            try
            {
                factory = ((ModMenuApi)create(className)).getModConfigScreenFactory();
            }
            catch(ReflectiveOperationException e)
            {
                throw new IllegalStateException(e);
            }
            class_437 screen = factory == null ? null : factory.create(client.field_1755);
            if(screen == null)
            {
                System.out.println("> " + modId + " has no config screen");
            }
            else
            {
                client.method_1507(screen);
            }
        });
    }

    private static void onClient(Runnable task)
    {
        onClientGet(() ->
        {
            task.run();
            return null;
        });
    }

    /**
     * Runs the task on the client thread and waits for it; an exception there crashes the game.
     */
    private static <V> V onClientGet(Supplier<V> task)
    {
        try
        {
            return client.submitAndJoin(task);
        }
        catch(CompletionException e)
        {
            crash(e.getCause());
            return null;
        }
    }

    private static void waitTicks(long ticks)
    {
        long target = TICKS.get() + ticks;
        while(TICKS.get() < target)
        {
            try
            {
                Thread.sleep(5L);
            }
            catch(InterruptedException e)
            {
                return;
            }
        }
    }

    /**
     * Lets the server finish what the action sent it, then lets the client take what came back.
     */
    private static void settle()
    {
        MinecraftServer server = client.method_1576();
        if(server != null)
        {
            try
            {
                server.submitAndJoin(() -> null);
            }
            catch(CompletionException e)
            {
                // the server stopped meanwhile
            }
        }
        waitTicks(2);
    }
}
