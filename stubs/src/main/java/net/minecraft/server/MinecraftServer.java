// Stand-in for Minecraft's MinecraftServer: the integrated server, run in the game's process on its
// own thread ("Server thread", 20 ticks a second, running the tasks handed to execute); one flat
// world, the player list, the command manager and the server's own command source. Starting fires
// Fabric's SERVER_STARTING and CommandRegistrationCallback; stopping fires SERVER_STOPPING and
// disconnects everyone.
package net.minecraft.server;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.command.v1.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_1255;
import net.minecraft.class_1937;
import net.minecraft.class_2165;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_634;

public class MinecraftServer extends class_1255 implements class_2165
{
    private final boolean singleplayer;
    private final String userName;
    private final class_3324 playerManager = new class_3324();
    private final class_3218 overworld = new class_3218(this);
    private final class_2170 commandManager = new class_2170();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile boolean running = true;

    /**
     * A server for the host's user; singleplayer is false for the host's "join server".
     */
    public MinecraftServer(boolean singleplayer, String userName)
    {
        this.singleplayer = singleplayer;
        this.userName = userName;
        thread = new Thread(this::run, "Server thread");
        thread.setDaemon(true);
    }

    /**
     * Starts the server thread and waits until the server has started.
     */
    public void start() throws InterruptedException
    {
        thread.start();
        started.await();
        if(!running)
        {
            throw new IllegalStateException("The server failed to start");
        }
    }

    private void run()
    {
        try
        {
            ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
            CommandRegistrationCallback.EVENT.invoker().register(commandManager.method_9235(), !singleplayer);
        }
        catch(RuntimeException e)
        {
            e.printStackTrace();
            running = false;
        }
        started.countDown();
        long nextTick = System.currentTimeMillis();
        while(running)
        {
            try
            {
                runTasks();
                if(System.currentTimeMillis() >= nextTick)
                {
                    // Each tick only updates the players' hunger, while Minecraft's server also
                    // ticks its worlds, entities and connections.
                    nextTick += 50L;
                    for(class_3222 player : playerManager.method_14571())
                    {
                        player.method_7344().method_7588(player);
                    }
                }
                Thread.sleep(2L);
            }
            catch(InterruptedException e)
            {
                return;
            }
            catch(RuntimeException e)
            {
                // A failing task or tick is printed and the loop goes on, where Minecraft's server
                // writes a crash report and stops.
                System.out.println("[server] error: " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the server (from another thread) and waits for its thread to end.
     */
    public void stop() throws InterruptedException
    {
        submitAndJoin(() ->
        {
            // Nothing is saved on the way down, while Minecraft's server saves its players and
            // worlds before it shuts down.
            ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
            for(class_3222 player : playerManager.method_14571())
            {
                disconnect(player.field_13987);
            }
            running = false;
            return null;
        });
        thread.join();
    }

    /**
     * A player joins (on the server thread): its connection is linked to client (null for a
     * player with no client), the local player is made an operator (level 4), Fabric's
     * ServerPlayConnectionEvents.INIT fires and everyone is told.
     */
    public class_3222 connect(String name, class_634 client)
    {
        class_3222 player = new class_3222(this, overworld, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        player.method_5814(0.5D, 64D, 0.5D);
        class_3244 handler = new class_3244(this, player, client);
        if(client != null)
        {
            client.serverHandler = handler;
            playerManager.addOp(name, 4);
        }
        overworld.method_8649(player);
        playerManager.method_14571().add(player);
        ServerPlayConnectionEvents.INIT.invoker().onPlayInit(handler, this);
        playerManager.method_14616(new class_2585(name + " joined the game").method_27692(class_124.field_1054));
        return player;
    }

    /**
     * A player leaves (on the server thread): Fabric's ServerPlayConnectionEvents.DISCONNECT fires
     * and everyone left is told.
     */
    public void disconnect(class_3244 handler)
    {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, this);
        overworld.removeEntity(handler.field_14140);
        playerManager.method_14571().remove(handler.field_14140);
        playerManager.method_14616(new class_2585(handler.field_14140.method_7334().getName() + " left the game").method_27692(class_124.field_1054));
    }

    public boolean method_3724()
    {
        return singleplayer;
    }

    public String method_3811()
    {
        return userName;
    }

    public class_3324 method_3760()
    {
        return playerManager;
    }

    public class_2170 method_3734()
    {
        return commandManager;
    }

    public class_3218 method_3847(class_5321<class_1937> key)
    {
        // Only the overworld exists here, so every other key gives null, including the Nether and
        // the End, which Minecraft's server holds.
        return key == class_1937.field_25179 ? overworld : null;
    }

    public class_2168 method_3739()
    {
        return new class_2168(this, class_243.method_24954(overworld.method_27911()), class_241.field_1340, overworld, 4, "Server", new class_2585("Server"), this, null);
    }

    @Override
    public void method_9203(class_2561 message, UUID sender)
    {
        System.out.println("[server] " + class_124.method_539(message.getString()));
    }

    @Override
    public boolean method_9200()
    {
        return true;
    }

    @Override
    public boolean method_9202()
    {
        return true;
    }
}
