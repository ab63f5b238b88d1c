/*
 * A DrawShape is one drawing primitive of an animation frame: read fills it from a binary stream,
 * and paint draws it with the LCDUI Graphics call that its type byte selects. Type 0 copies a
 * region of one of the AnimationData images. Types 1 to 9 are lines, rectangles, triangles, arcs
 * and round rectangles drawn in a 32-bit colour, and type 10 is a string with an anchor. Both
 * methods swallow exceptions, so a short stream or a bad region leaves the shape partly filled or
 * undrawn instead of failing.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Represents a Sprite element.
 *
 */
public final class DrawShape {
    
    /**
     * Use depends on type: a size for image regions, rectangles and arcs, but the second point's
     * coordinates for lines and triangles.
     */
    protected short width;
    protected short height;
    private short regionX;
    private short regionY;
    /**
     * Depending on type, the third triangle point, the arc's start and span angles, or the corner
     * arc sizes of a round rectangle.
     */
    private int x2;
    private int y2;
    /**
     * Image shapes keep this value, since read never sets a colour for type 0.
     */
    private int color = -1;
    private int type;
    private int layer;
    private Image image;
    private String text;
    private int anchor;
    private byte imageIndex;
    
    
    /* method to draw the sprite element */
    protected final void paint(Graphics g, int x, int y, byte transform) {
        // The colour is set for every type, including images, where drawRegion does not use it.
        g.setColor(color);
        switch (type) {
            case 0: // image
                // Only images use transform. When drawRegion throws, for example on a region
                // outside the image, the shape is skipped without notice.
                try{
                        g.drawRegion(image, regionX, regionY, width,
                height, transform, x,
                y, 0 | Graphics.LEFT
                | Graphics.TOP);
                            }catch(Exception e){}
                break;
            case 1: // line
                // width and height are the end point itself, not an offset from it, so the end
                // does not move with x and y.
                g.drawLine(x, y, (int) width, (int) height);
                break;
            case 2: // empty rectangle
                g.drawRect(x, y, (int) width, (int) height);
                break;
            case 3: // filled rectangle
                g.fillRect(x, y, (int) width, (int) height);
                break;
            // Outlines the triangle through (x, y), (width, height) and (x2, y2) with three lines.
            case 4: // triangle
                g.drawLine(x, y, (int) width, (int) height);
                g.drawLine(x2, y2, (int) width, (int) height);
                g.drawLine(x, y, x2, y2);
                break;
            case 5: // filled triangle
                g.fillTriangle(x, y, (int) width, (int) height, x2, y2);
                break;
            case 6: // arc
                g.drawArc(x, y, (int) width, (int) height, x2, y2);
                break;
            case 7: // filled arc
                g.fillArc(x, y, (int) width, (int) height, x2, y2);
                break;
            case 8: // round rectangle
                g.drawRoundRect(x, y, (int) width, (int) height, x2, y2);
                break;
            case 9: // filled round rectangle
                g.fillRoundRect(x, y, (int) width, (int) height, x2, y2);
                break;
            case 10: // string
                g.drawString(text, x, y, anchor);
                break;
        }
    }
    
    /**
     * Expects a type byte followed by that type's fields in stream order. For type 0 the image
     * index must already be valid in data.images, so the AnimationData's images have to be loaded
     * before its shapes are read.
     */
    protected final void read(int layer, DataInputStream dis, AnimationData data) {
        try {
            this.layer = layer;
            type = dis.readByte();
            switch (type) {
                case 0:
                    regionX = dis.readShort();
                    regionY = dis.readShort();
                    width = dis.readShort();
                    height = dis.readShort();
                    imageIndex = dis.readByte();
                    image = data.images[imageIndex];
                    break;
                case 1:
                    color = dis.readInt();
                    width = dis.readShort();
                    height = dis.readShort();
                    break;
                case 2:
                    color = dis.readInt();
                     width = dis.readShort();
                    height = dis.readShort();
                    break;
                case 3:
                    color = dis.readInt();
                   width = dis.readShort();
                    height = dis.readShort();
                    break;
                case 4:
                    color = dis.readInt();
                   width = dis.readShort();
                    height = dis.readShort();
                    x2 = dis.readShort();
                    y2 = dis.readShort();
                    break;
                case 5:
                    color = dis.readInt();
                    width = dis.readShort();
                    height = dis.readShort();
                    x2 = dis.readShort();
                    y2 = dis.readShort();
                    break;
                case 6:
                    color = dis.readInt();
                    width = dis.readShort();
                    height = dis.readShort();
                    x2 = dis.readShort();
                    y2 = dis.readShort();
                    break;
                case 7:
                    color = dis.readInt();
                   width = dis.readShort();
                    height = dis.readShort();
                    x2 = dis.readShort();
                    y2 = dis.readShort();
                    break;
                case 8:
                    color = dis.readInt();
                    width = dis.readShort();
                    height = dis.readShort();
                    x2 = dis.readShort();
                    y2 = dis.readShort();
                    break;
                case 9:
                    color = dis.readInt();
                    width = dis.readShort();
                    height = dis.readShort();
                    x2 = dis.readShort();
                    y2 = dis.readShort();
                    break;
                case 10:
                    color = dis.readInt();
                    // readUTF takes a 2-byte length followed by modified UTF-8 bytes; the anchor
                    // follows as a 4-byte int.
                    text = dis.readUTF();
                    anchor = dis.readInt();
                    break;
                // An unknown type reads nothing beyond its type byte, and paint then draws nothing
                // for it.
                default:
                    break;
            }
        } catch (Exception e) {}
    }
}
