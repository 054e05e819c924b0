package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * A pack resource read from "/" + name. The layout is big-endian: an unsigned short entry count,
 * then per entry an int byte length and that many bytes. Mode -1 decodes every entry as an image
 * (an empty entry gives a null image); mode 0 keeps the bytes for the data readers.
 */
public final class SpriteResource
{
    private byte[] data;

    /** Offset of each entry's first byte inside data. */
    private int[] offsets;

    private Image[] images;

    /**
     * Prints the name and returns null when the resource is missing or unreadable.
     */
    public static SpriteResource load(String name, int mode)
    {
        try
        {
            InputStream is = SpriteResource.class.getResourceAsStream("/" + name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) > 0)
                out.write(buffer, 0, n);
            is.close();

            SpriteResource pack = new SpriteResource();
            pack.data = out.toByteArray();
            int count = GameCanvas.readShort(pack.data, 0) & 0xFFFF;
            pack.offsets = new int[count];
            int[] lengths = new int[count];
            int offset = 2;
            for (int i = 0; i < count; i++)
            {
                lengths[i] = ((GameCanvas.readShort(pack.data, offset) & 0xFFFF) << 16)
                        | (GameCanvas.readShort(pack.data, offset + 2) & 0xFFFF);
                pack.offsets[i] = offset + 4;
                offset += 4 + lengths[i];
            }
            if (mode == -1)
            {
                pack.images = new Image[count];
                for (int i = 0; i < count; i++)
                {
                    if (lengths[i] > 0)
                        pack.images[i] = Image.createImage(pack.data, pack.offsets[i], lengths[i]);
                }
                pack.data = null;
            }
            return pack;
        }
        catch (Exception e)
        {
            System.out.println("resource not loaded: " + name);
            return null;
        }
    }

    public Image getImage(int i)
    {
        return images[i];
    }

    /** The same as getImage; most screens use this name. */
    public Image getFrame(int i)
    {
        return images[i];
    }

    public byte[] getRawData()
    {
        return data;
    }

    /**
     * The byte offset of entry i inside getRawData().
     */
    public int getEntryOffset(int i)
    {
        return offsets[i];
    }

    /**
     * The number of entries.
     */
    public int getEntryCount()
    {
        return offsets.length;
    }

    public void release()
    {
        images = null;
        data = null;
    }
}
