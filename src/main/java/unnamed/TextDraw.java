package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The text table and the text drawing calls. The layout code assumes about 16 px per character
 * and 18 px per line. Anchor 0 means TOP | LEFT, and VCENTER, which drawString does not take, is
 * turned into TOP half a line higher.
 */
public final class TextDraw
{
    private static String[][] texts = new String[0][];

    private static Font font;

    /**
     * Builds the table from ResourceCache.loadTexts: each short in textArray is the offset of a
     * string from the start of the text pack's entry 0, where it is stored as an unsigned short
     * byte length and that many UTF-8 bytes.
     */
    public static void init()
    {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        try
        {
            byte[] data = ResourceCache.textFile.getRawData();
            int base = ResourceCache.textFile.getEntryOffset(0);
            String[][] table = new String[ResourceCache.textArray.length][];
            for (int group = 0; group < table.length; group++)
            {
                table[group] = new String[ResourceCache.textArray[group].length];
                for (int id = 0; id < table[group].length; id++)
                {
                    int offset = base + (ResourceCache.textArray[group][id] & 0xFFFF);
                    int length = GameCanvas.readShort(data, offset) & 0xFFFF;
                    table[group][id] = new String(data, offset + 2, length, "UTF-8");
                }
            }
            texts = table;
        }
        catch (Exception e)
        {
            System.out.println("text table not loaded");
        }
    }

    /**
     * An unknown group or id gives an empty string, never null.
     */
    public static String getText(int group, int id)
    {
        if (group < 0 || group >= texts.length || id < 0 || id >= texts[group].length)
            return "";
        return texts[group][id];
    }

    /** The same as getText; the shop uses this name. */
    public static String text(int group, int id)
    {
        return getText(group, id);
    }

    /**
     * Draws s in color over a one-pixel outline in outlineColor.
     */
    public static void drawText(int color, int outlineColor, Graphics g, String s, int x, int y, int anchor)
    {
        g.setFont(font);
        g.setColor(outlineColor);
        draw(g, s, x - 1, y, anchor);
        draw(g, s, x + 1, y, anchor);
        draw(g, s, x, y - 1, anchor);
        draw(g, s, x, y + 1, anchor);
        g.setColor(color);
        draw(g, s, x, y, anchor);
    }

    public static void drawText(int color, Graphics g, String s, int x, int y, int anchor)
    {
        g.setFont(font);
        g.setColor(color);
        draw(g, s, x, y, anchor);
    }

    /**
     * In white.
     */
    public static void drawText(Graphics g, String s, int x, int y, int anchor)
    {
        drawText(0xFFFFFF, g, s, x, y, anchor);
    }

    private static void draw(Graphics g, String s, int x, int y, int anchor)
    {
        if ((anchor & Graphics.VCENTER) != 0)
            y -= font.getHeight() / 2;
        int h = anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT);
        int v = anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE);
        g.drawString(s, x, y, (h != 0 ? h : Graphics.LEFT) | (v != 0 ? v : Graphics.TOP));
    }
}
