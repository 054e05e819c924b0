package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A layered animation read from one entry of a sprite data pack. Its images come from the
 * ResourceCache clip folder clipFolder. Each layer of each frame names an image as
 * (clip slot << 8) | image index, with a position relative to the origin set by setPosition and a
 * MIDP transform.
 */
public final class Sprite
{
    /** The transform that mirrors each MIDP transform horizontally. */
    private static final int[] MIRROR = {2, 3, 0, 1, 5, 4, 7, 6};

    public long createTime;
    public int x;
    public int y;
    public int width;
    public int height;
    public int clipCount;
    public short[] clipIds;
    public SpriteResource[] clipImages;
    public int layerCount;
    public int frameCount;
    public int offsetX;
    public int offsetY;
    public int anchor;
    public short[][] layerX;
    public short[][] layerY;
    public short[][] layerImage;
    public short[][] layerTransform;
    public String[][] layerNames;

    /** Whole-sprite transform: 0, or 2 to mirror about the origin. */
    public int transform;
    public byte frame;
    public long frameTimer;
    public int lastFrame;

    /** Non-zero: update and advance wrap to frame 0. */
    public int loopMode;
    public int state;
    public short[] frameDelays;
    public int boundX;
    public int boundY;
    public int boundWidth;
    public int boundHeight;

    /** The clip folder. */
    public int clipFolder;

    /** Milliseconds per update step; below 0 the per-frame delays are used. */
    public int delay = -1;

    /** Frames per update step. */
    public int step = 1;

    public Sprite()
    {
    }

    /**
     * Reads entry of pack. All values are shorts: clip count, clip ids, frame count, layer count,
     * loop flag, bounds x, y, width, height, one delay per frame, then per frame and layer the
     * image, x, y and transform. The sprite loops when loop or the loop flag is set. The third
     * argument is unused.
     */
    public Sprite(SpriteResource pack, int entry, boolean unused, int clipFolder, boolean loop)
    {
        byte[] data = pack.getRawData();
        int p = pack.getEntryOffset(entry);
        clipCount = GameCanvas.readShort(data, p);
        p += 2;
        clipIds = new short[clipCount];
        clipImages = new SpriteResource[clipCount];
        for (int i = 0; i < clipCount; i++)
        {
            clipIds[i] = GameCanvas.readShort(data, p);
            p += 2;
        }
        frameCount = GameCanvas.readShort(data, p);
        layerCount = GameCanvas.readShort(data, p + 2);
        loopMode = (loop || GameCanvas.readShort(data, p + 4) != 0) ? 1 : 0;
        boundX = GameCanvas.readShort(data, p + 6);
        boundY = GameCanvas.readShort(data, p + 8);
        boundWidth = width = GameCanvas.readShort(data, p + 10);
        boundHeight = height = GameCanvas.readShort(data, p + 12);
        p += 14;
        frameDelays = new short[frameCount];
        for (int i = 0; i < frameCount; i++)
        {
            frameDelays[i] = GameCanvas.readShort(data, p);
            p += 2;
        }
        layerX = new short[layerCount][frameCount];
        layerY = new short[layerCount][frameCount];
        layerImage = new short[layerCount][frameCount];
        layerTransform = new short[layerCount][frameCount];
        layerNames = new String[layerCount][frameCount];
        for (int i = 0; i < frameCount; i++)
        {
            for (int layer = 0; layer < layerCount; layer++)
            {
                layerImage[layer][i] = GameCanvas.readShort(data, p);
                layerX[layer][i] = GameCanvas.readShort(data, p + 2);
                layerY[layer][i] = GameCanvas.readShort(data, p + 4);
                layerTransform[layer][i] = GameCanvas.readShort(data, p + 6);
                p += 8;
            }
        }
        lastFrame = frameCount - 1;
        this.clipFolder = clipFolder;
        for (int i = 0; i < clipCount; i++)
        {
            ResourceCache.loadClip(clipFolder, clipIds[i]);
            clipImages[i] = ResourceCache.getClip(clipFolder, clipIds[i]);
        }
        createTime = frameTimer = System.currentTimeMillis();
    }

    public void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Draws nothing when frame is outside 0..frameCount-1, so a finished sprite that does not
     * loop disappears.
     */
    public void paint(Graphics g)
    {
        if (frame < 0 || frame >= frameCount)
            return;
        for (int layer = 0; layer < layerCount; layer++)
        {
            int imageRef = layerImage[layer][frame];
            if (imageRef < 0)
                continue;
            // Clips are fetched from ResourceCache on every paint, since a release there drops them.
            SpriteResource clip = ResourceCache.getClip(clipFolder, clipIds[imageRef >> 8]);
            if (clip == null)
                continue;
            Image img = clip.getImage(imageRef & 0xFF);
            if (img == null)
                continue;
            int t = layerTransform[layer][frame];
            int lx = offsetX + layerX[layer][frame];
            int ly = offsetY + layerY[layer][frame];
            if (transform == 2)
            {
                lx = -lx - (t >= 4 ? img.getHeight() : img.getWidth());
                t = MIRROR[t];
            }
            g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), t, x + lx, y + ly, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Steps by step frames once delay (or the frame's own delay when delay is below 0)
     * milliseconds have passed. Past the last frame a looping sprite wraps to 0 and any other stops
     * at frameCount, where it is no longer drawn.
     */
    public void update()
    {
        long now = System.currentTimeMillis();
        int stepDelay = delay >= 0 ? delay : frameDelays[frame < frameCount ? frame : frameCount - 1];
        if (now - frameTimer >= stepDelay)
        {
            frameTimer = now;
            int next = frame + step;
            if (next >= frameCount)
                next = loopMode != 0 ? 0 : frameCount;
            frame = (byte)next;
        }
    }

    /**
     * One frame on, with no timing. A sprite that does not loop holds its last frame.
     */
    public void advance()
    {
        int next = frame + 1;
        if (next >= frameCount)
            next = loopMode != 0 ? 0 : frameCount - 1;
        frame = (byte)next;
    }

    /**
     * True on the last frame and after it.
     */
    public boolean isFinished()
    {
        return frame >= frameCount - 1;
    }

    /**
     * Clamped to 0..frameCount-1; the frame timer restarts.
     */
    public void setFrame(int n)
    {
        if (n > frameCount - 1)
            n = frameCount - 1;
        if (n < 0)
            n = 0;
        frame = (byte)n;
        frameTimer = System.currentTimeMillis();
    }

    public void setTransform(int t)
    {
        transform = t;
    }

    /**
     * Drops this sprite's clips from ResourceCache, so they load again with the next sprite that
     * needs them. The clip packs themselves are not released, because folders naming the same clip
     * share one pack.
     */
    public void release()
    {
        for (int i = 0; i < clipCount; i++)
        {
            ResourceCache.clipLoaded[clipFolder][clipIds[i]] = 0;
            ResourceCache.clips[clipFolder][clipIds[i]] = null;
        }
    }
}
