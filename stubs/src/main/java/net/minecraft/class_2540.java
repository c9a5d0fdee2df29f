// Stand-in for Minecraft's PacketByteBuf (class_2540): a growing byte buffer read back in the order
// it was written (booleans, bytes, ints, doubles, VarInts and UTF-8 strings with a VarInt length).
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class class_2540
{
    private byte[] data;
    private int writerIndex;
    private int readerIndex;

    public class_2540()
    {
        this.data = new byte[64];
    }

    public class_2540(byte[] bytes)
    {
        this.data = bytes.clone();
        this.writerIndex = bytes.length;
    }

    /**
     * The bytes written and not yet read.
     */
    public byte[] copyReadable()
    {
        return Arrays.copyOfRange(data, readerIndex, writerIndex);
    }

    public int readableBytes()
    {
        return writerIndex - readerIndex;
    }

    public class_2540 writeByte(int value)
    {
        if(writerIndex == data.length)
        {
            data = Arrays.copyOf(data, data.length * 2);
        }
        data[writerIndex++] = (byte)value;
        return this;
    }

    public byte readByte()
    {
        if(readerIndex >= writerIndex)
        {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(1) exceeds writerIndex(" + writerIndex + ")");
        }
        return data[readerIndex++];
    }

    public class_2540 writeBoolean(boolean value)
    {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean()
    {
        return readByte() != 0;
    }

    public class_2540 writeInt(int value)
    {
        for(int shift = 24; shift >= 0; shift -= 8)
        {
            writeByte(value >>> shift);
        }
        return this;
    }

    public int readInt()
    {
        int value = 0;
        for(int i = 0; i < 4; i++)
        {
            value = value << 8 | readByte() & 255;
        }
        return value;
    }

    public class_2540 writeLong(long value)
    {
        writeInt((int)(value >>> 32));
        return writeInt((int)value);
    }

    public long readLong()
    {
        return (long)readInt() << 32 | readInt() & 0xFFFFFFFFL;
    }

    public class_2540 writeDouble(double value)
    {
        return writeLong(Double.doubleToLongBits(value));
    }

    public double readDouble()
    {
        return Double.longBitsToDouble(readLong());
    }

    public class_2540 method_10804(int value)
    {
        while((value & -128) != 0)
        {
            writeByte(value & 127 | 128);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int method_10816()
    {
        int value = 0;
        for(int i = 0; i < 5; i++)
        {
            byte b = readByte();
            value |= (b & 127) << i * 7;
            if((b & 128) == 0)
            {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    /**
     * This stub has no length check. When writing, the game refuses strings longer than 32767
     * characters.
     */
    public class_2540 method_10814(String string)
    {
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        for(byte b : bytes)
        {
            writeByte(b);
        }
        return this;
    }

    /**
     * A string of at most maxLength characters.
     */
    public String method_10800(int maxLength)
    {
        int length = method_10816();
        if(length > maxLength * 4 || length < 0 || length > readableBytes())
        {
            throw new IllegalStateException("The received encoded string buffer length is not valid: " + length);
        }
        String string = new String(data, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        if(string.length() > maxLength)
        {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + string.length() + " > " + maxLength + ")");
        }
        return string;
    }
}
