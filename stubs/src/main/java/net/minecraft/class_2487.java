// Stand-in for Minecraft's CompoundTag (class_2487): named tags in insertion order,
// "{key:value,...}" in SNBT (keys quoted when they need it).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Holds named child tags; a copy copies each child, and toString prints SNBT.
 */
public class class_2487 implements class_2520
{
    private static final Pattern PLAIN_KEY = Pattern.compile("[A-Za-z0-9._+-]+");

    /**
     * Keys keep insertion order, so toString lists them as they were added; Minecraft's
     * CompoundTag keeps them in a hash map, whose order can differ.
     */
    private final Map<String, class_2520> tags = new LinkedHashMap<>();

    public class_2520 method_10566(String key, class_2520 tag)
    {
        return tags.put(key, tag);
    }

    public void method_10582(String key, String value)
    {
        tags.put(key, new class_2519(value));
    }

    public void method_10567(String key, byte value)
    {
        tags.put(key, new class_2514(value, "b"));
    }

    public boolean method_10545(String key)
    {
        return tags.containsKey(key);
    }

    public String method_10558(String key)
    {
        return tags.get(key) instanceof class_2519 ? ((class_2519)tags.get(key)).method_10714() : "";
    }

    public byte method_10571(String key)
    {
        return tags.get(key) instanceof class_2514 ? ((class_2514)tags.get(key)).method_10698() : 0;
    }

    public class_2487 method_10562(String key)
    {
        return tags.get(key) instanceof class_2487 ? (class_2487)tags.get(key) : new class_2487();
    }

    public class_2487 method_10553()
    {
        class_2487 copy = new class_2487();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.method_10707()));
        return copy;
    }

    @Override
    public class_2520 method_10707()
    {
        return method_10553();
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder("{");
        for(Map.Entry<String, class_2520> entry : tags.entrySet())
        {
            if(sb.length() > 1)
            {
                sb.append(',');
            }
            sb.append(PLAIN_KEY.matcher(entry.getKey()).matches() ? entry.getKey() : new class_2519(entry.getKey()).toString()).append(':').append(entry.getValue());
        }
        return sb.append('}').toString();
    }
}
