// Stand-in for Minecraft's GameRules (class_1928): boolean rules by key; only sendCommandFeedback
// (on by default) is stood in.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;

public class class_1928
{
    public static final class_4313 field_19400 = new class_4313("sendCommandFeedback", true);

    private final Map<class_4313, class_4310> rules = new ConcurrentHashMap<>();

    public boolean method_8355(class_4313 key)
    {
        return method_20746(key).method_20753();
    }

    public class_4310 method_20746(class_4313 key)
    {
        return rules.computeIfAbsent(key, k -> new class_4310(k.defaultValue));
    }

    public static class class_4313
    {
        private final String name;
        private final boolean defaultValue;

        public class_4313(String name, boolean defaultValue)
        {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        @Override
        public String toString()
        {
            return name;
        }
    }

    public static class class_4310
    {
        private boolean value;

        public class_4310(boolean value)
        {
            this.value = value;
        }

        public boolean method_20753()
        {
            return value;
        }

        /**
         * server is ignored; Minecraft's rule also runs its change callback with it.
         */
        public void method_20758(boolean value, MinecraftServer server)
        {
            this.value = value;
        }
    }
}
