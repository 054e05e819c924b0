/*
 * Hit tests for three bottom buttons. Each is a 55x170 box from y 470 to 640, edges included, with
 * its left edge at x 97, 150 or 205. Every call builds a fresh box.
 */
package unnamed;

public final class TouchArea {

	private int left;
	private int top;
	private int width;
	private int height;
	private int right;
	private int bottom;
	private TouchArea(int x)
	{
		left = x;
		top = 470;
		width = 55;
		height = 170;
		right = left + width;
		bottom = top + height;
	}
	private boolean contains(int x, int y)
	{
		return x >= left && x <= right && y >= top && y <= bottom;
	}
	
	public static boolean hitLeftButton(int x, int y)
	{
		if(new TouchArea(97).contains(x, y)) return true;
		return false;
	}
	public static boolean hitMiddleButton(int x, int y)
	{
		if(new TouchArea(97+52+1).contains(x, y)) return true;
		return false;
	}
	public static boolean hitRightButton(int x, int y)
	{
		if(new TouchArea(205).contains(x, y)) return true;
		return false;
	}
}
