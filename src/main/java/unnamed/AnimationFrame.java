package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * One frame of an animation: short element count, then per element a byte layer, short x and y
 * offsets, a byte transform and the DrawShape record; then short region count and per region
 * short x, y, width and height (offsets from the draw point).
 */
public final class AnimationFrame {

    private DrawShape[] shapes;

    private short[] dx;

    private short[] dy;

    private byte[] transforms;

    private FrameRegion[] regions;

    AnimationFrame(DataInputStream dis, AnimationData data) throws IOException {
        int count = dis.readShort();
        shapes = new DrawShape[count];
        dx = new short[count];
        dy = new short[count];
        transforms = new byte[count];
        for (int i = 0; i < count; i++) {
            int layer = dis.readByte();
            dx[i] = dis.readShort();
            dy[i] = dis.readShort();
            transforms[i] = dis.readByte();
            shapes[i] = new DrawShape();
            shapes[i].read(layer, dis, data);
        }
        regions = new FrameRegion[dis.readShort()];
        for (int i = 0; i < regions.length; i++) {
            regions[i] = new FrameRegion();
            regions[i].x = dis.readShort();
            regions[i].y = dis.readShort();
            regions[i].width = dis.readShort();
            regions[i].height = dis.readShort();
        }
    }

    public void draw(Graphics g, int x, int y) {
        for (int i = 0; i < shapes.length; i++) {
            shapes[i].paint(g, x + dx[i], y + dy[i], transforms[i]);
        }
    }

    public FrameRegion[] getRegions() {
        return regions;
    }

    public FrameRegion getRegion(int i) {
        return regions[i];
    }
}
