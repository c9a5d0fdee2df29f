// Stand-in for Minecraft's Identifier (class_2960): "namespace:path" (namespace minecraft when
// left out), lower-case letters, digits and _ - . (and / in the path).
package net.minecraft;

import java.util.regex.Pattern;

public class class_2960
{
    private static final Pattern NAMESPACE = Pattern.compile("[a-z0-9_.-]+");
    private static final Pattern PATH = Pattern.compile("[a-z0-9/._-]+");

    private final String namespace;
    private final String path;

    public class_2960(String namespace, String path)
    {
        if(!NAMESPACE.matcher(namespace).matches() || !PATH.matcher(path).matches())
        {
            // Throws IllegalArgumentException, where Minecraft throws its own
            // InvalidIdentifierException.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace:path " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    public class_2960(String id)
    {
        // An id starting with a colon gets an empty namespace and is rejected, unlike Minecraft,
        // which reads ":path" as minecraft:path.
        this(id.indexOf(':') >= 0 ? id.substring(0, id.indexOf(':')) : "minecraft", id.substring(id.indexOf(':') + 1));
    }

    /**
     * The identifier, or null when id is not a valid one.
     */
    public static class_2960 method_12829(String id)
    {
        try
        {
            return new class_2960(id);
        }
        catch(IllegalArgumentException e)
        {
            return null;
        }
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof class_2960 && ((class_2960)o).namespace.equals(namespace) && ((class_2960)o).path.equals(path);
    }

    @Override
    public int hashCode()
    {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString()
    {
        return namespace + ":" + path;
    }
}
