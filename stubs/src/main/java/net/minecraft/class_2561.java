// Stand-in for Minecraft's Text (class_2561): a text component with siblings and a style;
// getString gives its whole plain string (translated, with the siblings).
package net.minecraft;

import java.util.List;

public interface class_2561
{
    /**
     * The component's own content, without siblings (empty for a translatable text).
     */
    String method_10851();

    List<class_2561> method_10855();

    class_2583 method_10866();

    String getString();
}
