// Stand-in for Minecraft's StringTag (class_2519): a string, quoted in SNBT.
package net.minecraft;

public class class_2519 implements class_2520
{
    private final String value;

    public class_2519(String value)
    {
        this.value = value;
    }

    public String method_10714()
    {
        return value;
    }

    @Override
    public class_2520 method_10707()
    {
        return this;
    }

    /**
     * Double quotes, or single quotes when the string holds a double quote; backslashes and the
     * chosen quote are escaped.
     */
    @Override
    public String toString()
    {
        // The game picks the quote from whichever quote character comes first. So for a'b"c it
        // uses double quotes, where this stub uses single quotes.
        char quote = value.indexOf('"') >= 0 ? '\'' : '"';
        StringBuilder sb = new StringBuilder().append(quote);
        for(char c : value.toCharArray())
        {
            if(c == '\\' || c == quote)
            {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.append(quote).toString();
    }
}
