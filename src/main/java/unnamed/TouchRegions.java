/*
 * Hit-tests fixed screen rectangles through GameCanvas.isTouchIn(x, y, width, height), most of
 * them placed relative to centerX, centerY or screenHeight. It also finds which of three stacked
 * rows was touched. The instance side splits a string into one-character strings and derives a
 * column count from fixed character sizes.
 */
package unnamed;

// 触摸区域
public final class TouchRegions
{
    int charWidth;
    int charHeight;
    int originX;
    int originY;
    private int width;
    String[] chars;
    int columns;
    String text;
    public boolean active;
    int cursor;

    public TouchRegions(String s, int i)
    {
        charWidth = 16;
        charHeight = 18;
        active = false;
        cursor = 0;
        text = s;
        originX = 85;
        originY = 400;
        width = 192;
        // Integer division: 192 / 16 gives 12 columns.
        columns = width / charWidth;
        // s.length() throws NullPointerException on null; an empty string gives an empty array.
        chars = new String[s.length()];

        for(int idx = 0; idx < s.length(); idx++)
        {
            chars[idx] = s.substring(idx, idx + 1);
        }
    }

    /**
     * Leaves every field at its default of zero, null or false, unlike the other constructor.
     */
    public TouchRegions()
    {}

    public static boolean isBottomLeftPressed()
    {
        return GameCanvas.isTouchIn(0, 577, 100, 70);
    }

    public static boolean isBottomRightPressed()
    {
        return GameCanvas.isTouchIn(274, 577, 100, 70);
    }

    public static boolean isScreenPressed()
    {
        return GameCanvas.isTouchIn(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    public static boolean isLeftUpperPressed()
    {
        return GameCanvas.isTouchIn(0, GameCanvas.centerY - 210, 68, 68);
    }

    public static boolean isLeftLowerPressed()
    {
        return GameCanvas.isTouchIn(0, GameCanvas.centerY - 20, 68, 68);
    }

    public static boolean isRightUpperPressed()
    {
        return GameCanvas.isTouchIn(GameCanvas.screenWidth - 68, GameCanvas.centerY - 210, 68, 68);
    }

    public static boolean isRightLowerPressed()
    {
        return GameCanvas.isTouchIn(GameCanvas.screenWidth - 68, GameCanvas.centerY - 20, 68, 68);
    }

    public static boolean isCenterTopPressed()
    {
        return GameCanvas.isTouchIn(GameCanvas.centerX - 80, GameCanvas.screenHeight - 450, 160, 220);
    }

    public static boolean isCenterBottomPressed()
    {
        return GameCanvas.isTouchIn(GameCanvas.centerX - 80, GameCanvas.screenHeight - 80, 160, 170);
    }

    public static boolean isDialogLeftPressed()
    {
        return GameCanvas.isTouchIn(GameCanvas.centerX - 250, GameCanvas.screenHeight - 230, 200, 150);
    }

    public static boolean isDialogRightPressed()
    {
        return GameCanvas.isTouchIn(GameCanvas.centerX + 10, GameCanvas.screenHeight - 230, 200, 150);
    }

    public static int findPressedRow(int startY, int offset)
    {
        // Rows are 210 by 50 boxes spaced 60 pixels apart, which leaves 10-pixel gaps, and the
        // first hit wins. With startY 300 and offset 3, a touch in the box at y 360 returns 4; no
        // hit returns -1.
        for(int row = 0; row < 3; row++)
        {
            if(GameCanvas.isTouchIn(75, startY + 60*row, 210, 50))
            {
                return row + offset;
            }
        }

        return -1;
    }

    public static int findMenuRow()
    {
        for(int row = 0; row < 3; row++)
        {
            // The boxes at y 370, 430 and 490 are 60 tall, so they touch with no gap.
            if(GameCanvas.isTouchIn(75, 370 + row * 60, 211, 60))
            {
                return row;
            }
        }

        return -1;
    }


}
