// Stand-in for Minecraft's MinecraftClient (class_310): the game client, made on first use by the
// thread that then runs it (the host's main thread): options, an 854x480 window, the keyboard's
// clipboard, the toast manager, the text renderer, the session user "Player", the current screen,
// the local player and the integrated server it plays on. The host calls tick and render 20 times a
// second and joins or leaves a world.
package net.minecraft;

import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientLoginConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

public class class_310 extends class_1255
{
    private static class_310 instance;

    public class_746 field_1724;
    public class_437 field_1755;
    public final class_315 field_1690;
    public final class_309 field_1774 = new class_309();
    public class_374 field_1702;
    public final class_327 field_1772 = new class_327();
    private final class_1060 textureManager = new class_1060();
    private final class_1041 window = new class_1041();
    private final class_320 session = new class_320("Player");
    private class_634 networkHandler;
    private class_635 loginHandler;
    private MinecraftServer server;

    private class_310()
    {
        field_1690 = new class_315(this, FabricLoader.getInstance().getGameDir().toFile());
        field_1702 = new class_374(this);
        method_15993();
    }

    public static synchronized class_310 method_1551()
    {
        if(instance == null)
        {
            instance = new class_310();
        }
        return instance;
    }

    /**
     * Opens the screen (the title screen for null outside a world) after telling the old one it
     * was removed, and initialises it with the scaled window size.
     */
    public void method_1507(class_437 screen)
    {
        if(field_1755 != null)
        {
            field_1755.method_25432();
        }
        // Only a missing player gives the title screen, unlike Minecraft, which checks for a world
        // and opens the death screen for a dead player.
        if(screen == null && field_1724 == null)
        {
            screen = new class_442();
        }
        field_1755 = screen;
        if(screen != null)
        {
            screen.method_25423(this, window.method_4486(), window.method_4502());
        }
    }

    /**
     * Works the window's scale out again from the gui scale option and re-initialises the current
     * screen at the new scaled size.
     */
    public void method_15993()
    {
        // Passes false for the unicode font flag, unlike Minecraft, which passes the
        // force-unicode-font option.
        window.method_15997(window.method_4476(field_1690.field_1868, false));
        if(field_1755 != null)
        {
            field_1755.method_25410(this, window.method_4486(), window.method_4502());
        }
    }

    public class_374 method_1566()
    {
        return field_1702;
    }

    public class_1060 method_1531()
    {
        return textureManager;
    }

    public class_1041 method_22683()
    {
        return window;
    }

    public class_320 method_1548()
    {
        return session;
    }

    public class_634 method_1562()
    {
        return networkHandler;
    }

    public MinecraftServer method_1576()
    {
        return server;
    }

    /**
     * One client tick: queued tasks, the screen's tick, then Fabric's END_CLIENT_TICK.
     */
    public void tick()
    {
        // Queued tasks run here once per tick, unlike Minecraft, which runs them at the start of
        // each frame; Fabric's START_CLIENT_TICK never fires.
        runTasks();
        if(field_1755 != null)
        {
            field_1755.method_25393();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /**
     * One frame: the screen, then the toasts. When record is set, returns every string drawn as
     * "x y text" lines; a frame whose RenderSystem pushes and pops do not balance is reported.
     */
    public List<String> render(boolean record, int mouseX, int mouseY)
    {
        if(record)
        {
            class_327.startRecording();
        }
        if(field_1755 != null)
        {
            field_1755.method_25394(new class_4587(), mouseX, mouseY, 0F);
        }
        field_1702.method_1996(new class_4587());
        int open = RenderSystem.endFrame();
        if(open != 0 && record)
        {
            System.out.println("[render] RenderSystem matrix pushes minus pops this frame: " + open);
        }
        return record ? class_327.stopRecording() : null;
    }

    /**
     * Starts the integrated server (singleplayer or not) and joins it as the session user: Fabric's
     * ClientLoginConnectionEvents.INIT fires, the server connects the player, and the game screen
     * (no screen) opens.
     */
    public void join(boolean singleplayer)
    {
        if(server != null)
        {
            return;
        }
        MinecraftServer newServer = new MinecraftServer(singleplayer, session.method_1676());
        try
        {
            newServer.start();
        }
        catch(InterruptedException e)
        {
            Thread.currentThread().interrupt();
            return;
        }
        server = newServer;
        loginHandler = new class_635();
        ClientLoginConnectionEvents.INIT.invoker().onLoginStart(loginHandler, this);
        class_634 handler = new class_634(server);
        class_3222 serverPlayer = server.submitAndJoin(() -> server.connect(session.method_1676(), handler));
        networkHandler = handler;
        field_1724 = new class_746(this, serverPlayer);
        method_1507(null);
    }

    /**
     * Leaves the world: Fabric's ClientLoginConnectionEvents.DISCONNECT fires, the player leaves,
     * the integrated server stops and the title screen opens.
     */
    public void disconnect()
    {
        if(server == null)
        {
            return;
        }
        ClientLoginConnectionEvents.DISCONNECT.invoker().onLoginDisconnect(loginHandler, this);
        class_3244 serverHandler = networkHandler.serverHandler;
        server.submitAndJoin(() ->
        {
            server.disconnect(serverHandler);
            return null;
        });
        try
        {
            server.stop();
        }
        catch(InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        server = null;
        networkHandler = null;
        loginHandler = null;
        field_1724 = null;
        method_1507(new class_442());
    }
}
