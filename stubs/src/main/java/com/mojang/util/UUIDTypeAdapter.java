// Stand-in for Mojang's UUIDTypeAdapter: UUIDs as 32 hex digits without dashes, read with or
// without them.
package com.mojang.util;

import java.util.UUID;

public class UUIDTypeAdapter
{
    public static String fromUUID(UUID uuid)
    {
        return uuid.toString().replace("-", "");
    }

    public static UUID fromString(String input)
    {
        return UUID.fromString(input.replaceFirst("^(\\p{XDigit}{8})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}{12})$", "$1-$2-$3-$4-$5"));
    }
}
