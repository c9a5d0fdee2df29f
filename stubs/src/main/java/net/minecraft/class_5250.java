// Stand-in for Minecraft's MutableText (class_5250): a text that siblings and formatting can be
// added to.
package net.minecraft;

public interface class_5250 extends class_2561
{
    class_5250 method_10852(class_2561 sibling);

    class_5250 method_27692(class_124 formatting);
}
