/*
 * Provides fixed-point math and drawing helpers. sin, cos and atan2Angle work in whole degrees
 * through two lookup tables, and combineDirections merges two direction codes. The draw methods
 * handle clipped strips, digit strips, wrapped text and black screen transitions. fillTiled covers
 * a rectangle with a tinted 30 by 30 tile from a five-slot image cache, whose arrays initCache
 * must create before the first fillTiled call. buildCacheImage fills the slot that fillTiled has
 * just chosen through currentIndex.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GfxUtil
{
    // sine of 0..90 degrees, scaled by 32767
    private static final short[] sinTable;

    // tangent of 0..89 degrees, scaled by 256
    private static short[] tanTable;

    /**
     * Five cached 30 by 30 tiles; slot i was built from slotColors[i] and slotAlphas[i].
     */
    private static Image[] imageCache;

    /**
     * A scratch buffer of 900 = 30 * 30 ARGB pixels, rewritten on each tile build.
     */
    private static int[] pixelBuffer;

    private static int[] slotColors;

    private static int[] slotAlphas;

    /**
     * Both start at -1. fillTiled sets them to the same slot whenever it picks or builds one.
     */
    private static int cachedIndex;

    private static int currentIndex;

    private static int nextSlot;

    /**
     * drawTransition reads entries 2 and 3 as the half-length, in frames, of transition types 2
     * and 3.
     */
    public static final byte[] transitionSteps;

    private static int transitionCount;

    static
    {
        new Random(System.currentTimeMillis());
        sinTable = new short[]{
                0, 572, 1144, 1715, 2286, 2856, 3425, 3993, 4560, 5126,
                5690, 6252, 6813, 7371, 7927, 8481, 9032, 9580, 10126, 10668,
                11207, 11743, 12275, 12803, 13328, 13848, 14365, 14876, 15384, 15886,
                16384, 16877, 17364, 17847, 18324, 18795, 19261, 19720, 20174, 20622,
                21063, 21498, 21926, 22348, 22763, 23170, 23571, 23965, 24351, 24730,
                25102, 25466, 25822, 26170, 26510, 26842, 27166, 27482, 27789, 28088,
                28378, 28660, 28932, 29197, 29452, 29698, 29935, 30163, 30382, 30592,
                30792, 30983, 31164, 31336, 31499, 31651, 31795, 31928, 32052, 32166,
                32270, 32365, 32449, 32524, 32588, 32643, 32688, 32723, 32748, 32763,
                32767};
        tanTable = new short[]{
                0, 4, 9, 13, 18, 22, 27, 31, 36, 41,
                45, 50, 54, 59, 64, 69, 73, 78, 83, 88,
                93, 98, 103, 109, 114, 119, 125, 130, 136, 142,
                148, 154, 160, 166, 173, 179, 186, 193, 200, 207,
                215, 223, 231, 239, 247, 256, 265, 275, 284, 294,
                305, 316, 328, 340, 352, 366, 380, 394, 410, 426,
                443, 462, 481, 502, 525, 549, 575, 603, 634, 667,
                703, 743, 788, 837, 893, 955, 1027, 1109, 1204, 1317,
                1452, 1616, 1822, 2085, 2436, 2926, 3661, 4885, 7331, 14666};
        imageCache = null;
        pixelBuffer = null;
        slotColors = null;
        slotAlphas = null;
        cachedIndex = -1;
        currentIndex = -1;
        nextSlot = 0;
        transitionSteps = new byte[]{0, 2, 2, 2};
        transitionCount = 0;
    }

    /**
     * Folds any angle into 0..90 for the table and then restores the sign. For example, sin(210,
     * 100) becomes angle 30 with a negative sign; 100 * 16384 >> 15 = 50, so it returns -50.
     * sin(-30, 100) first becomes 330 and also returns -50.
     */
    public static final int sin(int angle, int scale)
    {
        boolean positive = true;
        // Java's % keeps the sign of a negative angle, so the next step adds 360 to bring the
        // angle into 0..359.
        if (angle >= 360 || angle < 0)
            angle %= 360;
        if (angle < 0)
            angle += 360;
        if (angle >= 180)
        {
            positive = false;
            angle -= 180;
        }
        if (angle > 90)
            angle = 180 - angle;
        // Shifting by 15 divides by 32768 while the table peaks at 32767, so sin(90, 100) returns
        // 99, not 100. The product scale * 32767 must fit in an int, which holds for a scale up to
        // 65538.
        int result = scale * sinTable[angle] >> 15;
        if (positive)
            return result;
        return -result;
    }

    public static final int cos(int angle, int scale)
    {
        // cos(a) is computed as sin(90 - a). Angles above 90 give a negative argument, which sin
        // normalises.
        return sin(90 - angle, scale);
    }

    /**
     * Returns the direction of (dx, dy) in whole degrees from 0 to 359. A dx of 0 returns 270 when
     * dy is negative and 90 otherwise, including the point (0, 0).
     */
    public static final int atan2Angle(int dx, int dy)
    {
        if (dx == 0)
        {
            if (dy < 0)
                return 270;
            return 90;
        }
        // Quadrant 0 is dx > 0 with dy >= 0, 1 is dx < 0 with dy >= 0, 2 is both negative, and 3
        // is dx > 0 with dy < 0. The search below then works on absolute values.
        int quadrant = 0;
        if (dx < 0)
        {
            if (dy < 0)
                quadrant = 2;
            else
                quadrant = 1;
        }
        else if (dy < 0)
            quadrant = 3;
        if (dx < 0)
            dx = -dx;
        if (dy < 0)
            dy = -dy;
        int low = 0;
        int angle = 89;
        int high = 89;
        // The ratio is the tangent scaled by 256, like tanTable; dy << 8 stays in int range only
        // for |dy| below 2^23. The search starts at 89 and narrows [low, high] until it hits an
        // equal entry or angle meets low. For dx = dy = 10, ratio 256 visits 89, 44, 66, 55, 49
        // and 46, then stops at 45. A ratio above 14666, such as dx 1 with dy 100, leaves 89. A
        // ratio of 0 ends at 0.
        int ratio = (dy << 8) / dx;
        // binary search of the tangent table
        while (low < angle && angle <= high)
        {
            if (tanTable[angle] > ratio)
            {
                high = angle;
                angle = low + high >> 1;
            }
            else if (tanTable[angle] < ratio)
            {
                low = angle;
                angle = angle + high >> 1;
            }
            else
                break;
        }
        // Mirrors the first-quadrant angle into the quadrant found above. The % 360 makes a
        // quadrant 3 angle of 0 return 0 rather than 360.
        switch (quadrant)
        {
            case 0:
                return angle;
            case 1:
                return 180 - angle;
            case 2:
                return angle + 180;
            case 3:
                return (360 - angle) % 360;
            default:
                return 0;
        }
    }

    /**
     * Merges two direction codes in 0..7, with 0 meaning no change. For dir1 from 1 to 3 the table
     * equals dir1 XOR dir2, so (1, 3) gives 2 and (2, 2) gives 0. Rows 4 to 7 follow their own
     * table and are not symmetric: (4, 5) gives 2 but (5, 4) gives 1. Every pair inside 1..7 is
     * listed, so results stay in 0..7, and the sum at the end is reached only for codes outside
     * that range.
     */
    public static int combineDirections(int dir1, int dir2)
    {
        if (dir1 == 0)
            return dir2;
        if (dir2 == 0)
            return dir1;
        switch (dir1)
        {
            case 1:
                switch (dir2)
                {
                    case 1:
                        return 0;
                    case 3:
                        return 2;
                    case 2:
                        return 3;
                    case 4:
                        return 5;
                    case 5:
                        return 4;
                    case 6:
                        return 7;
                    case 7:
                        return 6;
                }
                break;
            case 2:
                switch (dir2)
                {
                    case 2:
                        return 0;
                    case 3:
                        return 1;
                    case 1:
                        return 3;
                    case 4:
                        return 6;
                    case 5:
                        return 7;
                    case 6:
                        return 4;
                    case 7:
                        return 5;
                }
                break;
            case 3:
                switch (dir2)
                {
                    case 3:
                        return 0;
                    case 1:
                        return 2;
                    case 2:
                        return 1;
                    case 4:
                        return 7;
                    case 5:
                        return 6;
                    case 6:
                        return 5;
                    case 7:
                        return 4;
                }
                break;
            case 4:
                switch (dir2)
                {
                    case 4:
                        return 0;
                    case 2:
                        return 5;
                    case 3:
                        return 7;
                    case 1:
                        return 6;
                    case 5:
                        return 2;
                    case 6:
                        return 1;
                    case 7:
                        return 3;
                }
                break;
            case 5:
                switch (dir2)
                {
                    case 5:
                        return 3;
                    case 3:
                        return 6;
                    case 1:
                        return 7;
                    case 2:
                        return 4;
                    case 4:
                        return 1;
                    case 6:
                        return 0;
                    case 7:
                        return 2;
                }
                break;
            case 6:
                switch (dir2)
                {
                    case 6:
                        return 3;
                    case 1:
                        return 4;
                    case 2:
                        return 7;
                    case 3:
                        return 5;
                    case 4:
                        return 2;
                    case 5:
                        return 0;
                    case 7:
                        return 1;
                }
                break;
            case 7:
                switch (dir2)
                {
                    case 7:
                        return 0;
                    case 1:
                        return 5;
                    case 2:
                        return 6;
                    case 3:
                        return 4;
                    case 4:
                        return 3;
                    case 5:
                        return 1;
                    case 6:
                        return 2;
                }
                break;
        }
        return dir1 + dir2;
    }

    public static void fillScreen(Graphics g, int color)
    {
        g.setColor(color);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * The last two arguments are used as width and height, and the test is half-open. With left 10
     * and width 5, x from 10 to 14 is inside.
     */
    public static final boolean isInside(int x, int y, int left, int top, int width, int height)
    {
        if (x >= left && x < left + width && y >= top && y < top + height)
            return true;
        return false;
    }

    /**
     * A non-zero transform draws the whole image through drawRegion, and transform 0 falls back to
     * drawImage.
     */
    public static void drawRegion(Graphics g, Image image, int sx, int sy, int trans, int anchor)
    {
        if (trans != 0)
        {
            int w = image.getWidth();
            int h = image.getHeight();
            g.drawRegion(image, 0, 0, w, h, trans, sx, sy, anchor);
        }
        else
            g.drawImage(image, sx, sy, anchor);
    }

    /**
     * Shows a width by height window of source at clipX, clipY, starting at source column srcX.
     * The image is drawn with its top-left at clipX - srcX, so column srcX lands at clipX, and the
     * image top is placed at clipY. clipRect intersects with the caller's clip, and the original
     * clip is restored afterwards.
     */
    public static void drawClipped(Graphics g, Image source, int clipX, int clipY, int srcX, int srcY, int width, int height, int anchor)
    {
        int preClipX = g.getClipX();
        int preClipY = g.getClipY();
        int preClipWidth = g.getClipWidth();
        int preClipHeight = g.getClipHeight();
        g.clipRect(clipX, clipY, width, height);
        g.drawImage(source, clipX - srcX, clipY, 20);
        g.setClip(preClipX, preClipY, preClipWidth, preClipHeight);
    }

    /**
     * Creates the buffers only when they are missing, so repeated calls keep the existing tiles.
     * New int arrays start at 0, so every slot begins with colour 0 and level 0.
     */
    public static void initCache()
    {
        if (pixelBuffer == null)
            pixelBuffer = new int[900];
        if (imageCache == null)
        {
            imageCache = new Image[5];
            slotColors = new int[5];
            slotAlphas = new int[5];
        }
    }

    private static void buildCacheImage()
    {
        // Each pixel packs the slot colour with its level, mapped from 0..100 to an alpha byte.
        // Level 50 gives 50 * 255 / 100 = 127, which puts 0x7F in the top byte. The colour must
        // keep its top byte clear or it mixes into the alpha.
        for (int i = 0; i < pixelBuffer.length; i++)
            pixelBuffer[i] = slotColors[currentIndex] | slotAlphas[currentIndex] * 255 / 100 << 24;
        try
        {
            // If image creation throws, the slot keeps its previous image.
            imageCache[currentIndex] = Image.createRGBImage(pixelBuffer, 30, 30, true);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Reuses a slot whose colour word is color and whose level equals alpha. Otherwise it takes a
     * slot marked -1. Otherwise it overwrites the slot at nextSlot, which advances round-robin
     * through 0..4.
     */
    public static void fillTiled(Graphics g, int clipX, int clipY, int clipWidth, int clipHeight, int color, int alpha)
    {
        // A level of 0 draws nothing and leaves the cache untouched.
        if (alpha == 0)
            return;
        // The slot search is skipped only when currentIndex is 0 and cachedIndex equals alpha. In
        // that case slot cachedIndex is drawn without comparing its colour.
        if (currentIndex != 0 || alpha != cachedIndex)
        {
            // First looks for a slot already built with this colour and level. The slot 4 test
            // comes after the match test, so a match in the last slot still wins.
            for (int slot = 0; slot < 5; slot++)
            {
                if (slotColors[slot] == color && slotAlphas[slot] == alpha)
                {
                    currentIndex = slot;
                    cachedIndex = slot;
                    break;
                }
                if (slot == 4)
                {
                    // Next takes the first slot whose colour is -1 and builds its tile.
                    for (int freeSlot = 0; freeSlot < 5; freeSlot++)
                    {
                        if (slotColors[freeSlot] == -1)
                        {
                            slotAlphas[freeSlot] = alpha;
                            slotColors[freeSlot] = color;
                            currentIndex = freeSlot;
                            cachedIndex = freeSlot;
                            buildCacheImage();
                            break;
                        }
                        // For example, with nextSlot at 4, slot 4 is rebuilt and nextSlot wraps to
                        // 0.
                        if (freeSlot == 4)
                        {
                            slotAlphas[nextSlot] = alpha;
                            slotColors[nextSlot] = color;
                            currentIndex = nextSlot;
                            cachedIndex = nextSlot;
                            buildCacheImage();
                            nextSlot = (nextSlot + 1) % 5;
                        }
                    }
                    break;
                }
            }
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        // Each tile count goes up by one unless the quotient is a multiple of 30. Width 100 gives
        // 3 and then 4 tiles covering 120 pixels, and width 60 gives 3 tiles; the clip cuts off
        // whatever passes the rectangle. Zero or negative counts are raised to one tile.
        int tilesX = clipWidth / 30;
        if (tilesX % 30 != 0)
            tilesX++;
        int tilesY = clipHeight / 30;
        if (tilesY % 30 != 0)
            tilesY++;
        if (tilesX <= 0)
            tilesX = 1;
        if (tilesY <= 0)
            tilesY = 1;
        for (int cx = 0; cx < tilesX; cx++)
        {
            for (int cy = 0; cy < tilesY; cy++)
                g.drawImage(imageCache[cachedIndex], clipX + cx * 30, clipY + cy * 30, 20);
        }
        // The clip is reset to the full screen, not to whatever clip the caller had before.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Draws one frame of a black transition. Type 1 blacks the screen and counts calls in
     * transitionCount. Types 2 and 3 cover a 20-pixel grid sized screen / 20 + 1, so the last
     * partial cell is included. Other types draw nothing.
     */
    public static void drawTransition(Graphics g, int frame, byte type)
    {
        switch (type)
        {
            case 1:
                fillScreen(g, 0);
                transitionCount++;
                break;
            case 2:
                // Squares centred in each cell grow with frame up to transitionSteps[2] and shrink
                // after it. With step 2, frames 0 to 4 give sizes 0, 10, 20, 10 and 0. At frame 2
                // each square is 20 wide at gx * 20, so the screen is fully black. Past frame 4
                // the size is negative, and MIDP fillRect draws nothing.
                if (frame > transitionSteps[2])
                {
                    for (int gx = 0; gx < GameCanvas.screenWidth / 20 + 1; gx++)
                    {
                        for (int gy = 0; gy < GameCanvas.screenHeight / 20 + 1; gy++)
                        {
                            g.setColor(0);
                            g.fillRect(gx * 20 + 10 - 20 * (transitionSteps[2] * 2 - frame) / transitionSteps[2] / 2, gy * 20 + 10 - 20 * (transitionSteps[2] * 2 - frame) / transitionSteps[2] / 2, 20 * (transitionSteps[2] * 2 - frame) / transitionSteps[2], 20 * (transitionSteps[2] * 2 - frame) / transitionSteps[2]);
                        }
                    }
                }
                else
                {
                    for (int gx = 0; gx < GameCanvas.screenWidth / 20 + 1; gx++)
                    {
                        for (int gy = 0; gy < GameCanvas.screenHeight / 20 + 1; gy++)
                        {
                            g.setColor(0);
                            g.fillRect(gx * 20 + 10 - frame * 20 / transitionSteps[2] / 2, gy * 20 + 10 - frame * 20 / transitionSteps[2] / 2, frame * 20 / transitionSteps[2], frame * 20 / transitionSteps[2]);
                        }
                    }
                }
                break;
            // Uses the same timing with transitionSteps[3], but each cell is a full-height
            // vertical band whose width grows and then shrinks.
            case 3:
                if (frame > transitionSteps[3])
                {
                    for (int gx = 0; gx < GameCanvas.screenWidth / 20 + 1; gx++)
                    {
                        g.setColor(0);
                        g.fillRect(gx * 20 + 10 - 20 * (transitionSteps[3] * 2 - frame) / transitionSteps[3] / 2, 0, 20 * (transitionSteps[3] * 2 - frame) / transitionSteps[3], GameCanvas.screenHeight);
                    }
                }
                else
                {
                    for (int gx = 0; gx < GameCanvas.screenWidth / 20 + 1; gx++)
                    {
                        g.setColor(0);
                        g.fillRect(gx * 20 + 10 - frame * 20 / transitionSteps[3] / 2, 0, frame * 20 / transitionSteps[3], GameCanvas.screenHeight);
                    }
                }
                break;
            default:
        }
    }

    /**
     * numberImage is a strip of ten equal cells holding digits 0 to 9, so digit d is cut from
     * column d * width. Anchor bits 8 (RIGHT), 1 (HCENTER), 32 (BOTTOM) and 2 (VCENTER) move the
     * start point; for 305 in 12-wide cells with RIGHT, drawing starts 36 pixels left of x. A
     * negative number passes '-' to Integer.parseInt, which throws NumberFormatException.
     */
    public static void drawNumber(Graphics g, Image numberImage, int number, int x, int y, int gap, int anchor)
    {
        int width = numberImage.getWidth() / 10;
        int height = numberImage.getHeight();
        String text = new StringBuffer().append(number).append("").toString();
        if ((anchor & 8) == 8)
            x -= width * text.length();
        else if ((anchor & 1) == 1)
            x -= width * text.length() / 2;
        if ((anchor & 32) == 32)
            y -= height;
        else if ((anchor & 2) == 2)
            y -= height / 2;
        for (int i = 0; i < text.length(); i++)
        {
            int digit = Integer.parseInt(text.substring(i, i + 1));
            drawClipped(g, numberImage, x + width * i, y, digit * width, 0, width, height, 20);
        }
    }

    /**
     * Cuts text into fixed chunks of width / 16 characters on up to height / 18 lines, each drawn
     * 18 pixels below the last. It returns true once the remainder fits on a line. Text beyond the
     * last line is not drawn, and true is still returned. With width 64 and height 40,
     * 'abcdefghij' draws 'abcd' and 'efgh' and drops 'ij'.
     */
    public static boolean drawWrappedText(String text, int x, int y, int width, int height, int lineHeight, Graphics g, int color, int anchor)
    {
        int lineCount = height / 18;
        int charsPerLine = width / 16;
        String[] lines = new String[lineCount];
        if (charsPerLine * lineCount - text.length() > charsPerLine * lineCount)
            return false;
        for (int line = 0; line < lineCount; line++)
        {
            // The test uses >=, so text that exactly fills a line is drawn here as the final line.
            // Empty text draws one empty line.
            if (line * charsPerLine + charsPerLine >= text.length())
            {
                lines[line] = text.substring(line * charsPerLine, text.length());
                TextDraw.drawText(color, 0, g, lines[line], x, y + line * 18, 0);
                return true;
            }
            lines[line] = text.substring(line * charsPerLine, line * charsPerLine + charsPerLine);
            TextDraw.drawText(color, 0, g, lines[line], x, y + line * 18, 0);
        }
        return true;
    }
}
