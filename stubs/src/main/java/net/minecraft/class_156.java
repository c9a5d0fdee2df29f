// Stand-in for Minecraft's Util (class_156): opening a link or a folder prints "[open] ..."
// instead.
package net.minecraft;

import java.io.File;

public class class_156
{
    private static final class_158 OPERATING_SYSTEM = new class_158();

    public static class_158 method_668()
    {
        return OPERATING_SYSTEM;
    }

    public static class class_158
    {
        public void method_670(String uri)
        {
            System.out.println("[open] " + uri);
        }

        public void method_672(File file)
        {
            System.out.println("[open] " + file.getAbsolutePath());
        }
    }
}
