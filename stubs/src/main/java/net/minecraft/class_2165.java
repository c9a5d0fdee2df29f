// Stand-in for Minecraft's CommandOutput (class_2165): where a command source's messages go.
package net.minecraft;

import java.util.UUID;

public interface class_2165
{
    void method_9203(class_2561 message, UUID sender);

    boolean method_9200();

    boolean method_9202();
}
