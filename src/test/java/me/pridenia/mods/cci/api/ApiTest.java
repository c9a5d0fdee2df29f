/*
 * Exercises the public API as another mod would, in one test: a configuration file is read from
 * the profile folder, an event is triggered from a foreign thread, a provider is registered twice
 * and a toast is shown. Registrations are undone at the end, so other tests in the JVM see the
 * same state.
 */
package me.pridenia.mods.cci.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import me.pridenia.mods.cci.TestGame;
import me.pridenia.mods.cci.api.socket.ISocket;
import me.pridenia.mods.cci.api.socket.SocketProvider;
import me.pridenia.mods.cci.client.event.Toast;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.event.EngineTests;
import me.pridenia.mods.cci.common.module.generic.GenericEvent;
import me.pridenia.mods.cci.common.thread.SocketHandler;

import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_368;

import org.junit.jupiter.api.Test;

/**
 * Another mod's calls through the API.
 */
class ApiTest
{
    /**
     * Enough of a provider to be registered: no tokens, no sockets, and isOurs always false.
     */
    static class OtherModProvider extends SocketProvider
    {
        @Override
        public ContentCreatorIntegration.ConfigWrapper<List<? extends String>> getConfigTokens()
        {
            return new ContentCreatorIntegration.ConfigWrapper<>(List::of, v -> {});
        }

        @Override
        public String type()
        {
            return "othermod";
        }

        @Override
        public String name()
        {
            return "Other Mod";
        }

        @Override
        public String tokenInstructions()
        {
            return "";
        }

        @Override
        public ISocket provideSocket(int i)
        {
            return null;
        }

        @Override
        public boolean isOurs(ISocket socket)
        {
            return false;
        }
    }

    @Test
    void anotherModTriggersEventsReadsConfigurationsRegistersProvidersAndShowsToasts() throws Exception
    {
        // Api.get can only be seen as ApiDummy if no earlier test in this JVM has started the mod.
        if(ContentCreatorIntegration.configClient == null)
        {
            assertInstanceOf(ApiDummy.class, Api.get());
        }
        class_310 client = TestGame.start();
        IApi api = Api.get();
        assertInstanceOf(Api.class, api);

        // The file is named after the type passed to readConfigurationFile; $who in the message is
        // later filled from the event's "who" argument, giving "hello world".
        Files.writeString(ContentCreatorIntegration.cciProfileDir.resolve("othermod.json"), "{\"configurations\": [{\"for\": \"othermod\", \"events\": {\"hello\": [{\"outcomes\": [{\"type\": \"narrator\", \"message\": \"hello $who\"}]}]}}]}");
        api.readConfigurationFile("othermod");
        assertTrue(EventConfiguration.eventConfigurations.containsKey("othermod"));

        // called from the other mod's own thread, the event runs on the client thread
        HashMap<String, Object> args = new HashMap<>();
        args.put("who", "world");
        Thread thread = new Thread(() -> api.triggerEvent(new GenericEvent("othermod", "othermod", "hello", "api-1", args)));
        thread.start();
        // join ensures triggerEvent has returned before the tick that is expected to run the
        // event.
        thread.join();
        assertEquals("hello world", EngineTests.narrated(client::tick));

        OtherModProvider provider = new OtherModProvider();
        try
        {
            assertTrue(api.registerSocketProvider(provider));
            assertTrue(SocketHandler.SOCKET_PROVIDERS.contains(provider));
            // Refused although it is a distinct object, with the same class and type as the
            // registered one.
            assertFalse(api.registerSocketProvider(new OtherModProvider()));
        }
        finally
        {
            // Removed in finally, so a failed assertion cannot leave the provider registered for
            // later tests.
            SocketHandler.SOCKET_PROVIDERS.remove(provider);
        }

        client.tick();
        api.triggerInformationalToast(new class_2585("Other Mod"), new class_2585("says hi"));
        boolean shown = false;
        // The queue is read without ticking, so the toast must already be queued when
        // triggerInformationalToast returns.
        for(class_368 toast : client.method_1566().field_2240)
        {
            shown |= toast instanceof Toast && ((Toast)toast).title.getString().equals("Other Mod") && ((Toast)toast).subtitle.getString().equals("says hi");
        }
        assertTrue(shown);
        EngineTests.forget("othermod");
    }
}
