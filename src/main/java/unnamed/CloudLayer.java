/*
 * Keeps five clouds drifting across the screen, each drawn with one of two loaded cloud images.
 * The constructor loads both images, works out a respawn range for each image and scatters the
 * clouds at random positions. Each draw call paints every cloud and then moves it, so the speed of
 * motion depends on how often draw is called. A cloud that leaves the screen comes back in from
 * the opposite edge at a random row or column inside its image's range.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CloudLayer {
    /**
     * Lower and upper bounds passed to GameUtil.randomRange for each cloud's speed when direction
     * is neither 0 nor 2.
     */
    private final int[] speedRange;
    /**
     * posX, useFirstImage, posY and speeds are parallel arrays indexed by cloud, 0 to 4.
     */
    int[] posX;
    boolean[] useFirstImage;
    int[] posY;
    int[] speeds;
    /**
     * images, widths, heights, minOffsets and maxOffsets are indexed by image, 0 or 1.
     */
    Image[] images;
    int[] widths;
    int[] heights;
    int[] minOffsets;
    int[] maxOffsets;
    // 0 and 1 scroll vertically, any other value horizontally
    private int direction;

    /**
     * w and h bound the random start positions; i is not read. direction is fixed to 3, so
     * clouds move horizontally.
     */
    public CloudLayer(int i, int w, int h) {
        this.direction = 3;
        this.speedRange = new int[]{3, 6};
        this.images = new Image[2];
        this.widths = new int[2];
        this.heights = new int[2];
        this.minOffsets = new int[2];
        this.maxOffsets = new int[2];
        int count = 2;
        int k = 0;
        while (k < count) {
            // The index is appended to the file name, so k 0 and 1 load two different images;
            // their sizes are cached for the edge tests in draw.
            this.images[k] = GameUtil.loadImage(new StringBuffer("/MiniGameCloud0").append(k).append(".png").toString());
            this.widths[k] = this.images[k].getWidth();
            this.heights[k] = this.images[k].getHeight();
            if (this.direction == 0 || this.direction == 1) {
                // For vertical movement the respawn column range starts half an image width left
                // of 0 and spans w.
                this.minOffsets[k] = -(this.widths[k] >> 1);
                this.maxOffsets[k] = this.minOffsets[k] + w;
            } else {
                // For horizontal movement the respawn row range starts half an image above 0 and
                // spans h. Example: height 40 and h 320 give -20 to 300.
                this.minOffsets[k] = -(this.heights[k] >> 1);
                this.maxOffsets[k] = this.minOffsets[k] + h;
            }
            k++;
        }
        this.posX = new int[5];
        this.posY = new int[5];
        this.speeds = new int[5];
        this.useFirstImage = new boolean[5];
        count = 5;
        for (k = 0; k < count; k++) {
            this.posX[k] = GameUtil.randomInt(w);
            this.posY[k] = GameUtil.randomInt(h);
            // With direction 3 the else branch runs, so each cloud gets its own random speed.
            if (this.direction == 0 || this.direction == 2) {
                this.speeds[k] = 6;
            } else {
                this.speeds[k] = GameUtil.randomRange(this.speedRange[0], this.speedRange[1]);
            }
            // This choice also decides which size and respawn range draw uses for the cloud.
            this.useFirstImage[k] = GameUtil.randomBoolean();
        }
    }

    public final void draw(Graphics graphics) {
        int count = 5;
        for (int k = 0; k < count; k++) {
            Image image;
            if (this.useFirstImage[k]) {
                image = this.images[0];
            } else {
                image = this.images[1];
            }
            // Anchor 20 is Graphics.TOP | LEFT (16 + 4), so posX and posY give the image's
            // top-left corner.
            graphics.drawImage(image, this.posX[k], this.posY[k], 20);
            if (this.direction == 0 || this.direction == 1) {
                this.posY[k] = this.posY[k] + this.speeds[k];
                int min = this.useFirstImage[k] ? this.minOffsets[0] : this.minOffsets[1];
                int max = this.useFirstImage[k] ? this.maxOffsets[0] : this.maxOffsets[1];
                // A cloud below the bottom edge is moved to -height, just above the top, so it
                // slides back in.
                if (this.posY[k] > GameData.screenBottom) {
                    this.posX[k] = GameUtil.randomRange(min, max);
                    this.posY[k] = -(this.useFirstImage[k] ? this.heights[0] : this.heights[1]);
                } else if (this.posY[k] + (this.useFirstImage[k] ? this.heights[0] : this.heights[1]) < 0) {
                    this.posX[k] = GameUtil.randomRange(min, max);
                    this.posY[k] = GameData.screenBottom;
                }
            } else {
                // Horizontal clouds move left. Example: width 60, posX -58 and speed 5 give -63,
                // and -63 + 60 < 0, so the cloud respawns at screenRight.
                this.posX[k] = this.posX[k] - this.speeds[k];
                int min = this.useFirstImage[k] ? this.minOffsets[0] : this.minOffsets[1];
                int max = this.useFirstImage[k] ? this.maxOffsets[0] : this.maxOffsets[1];
                // A cloud past the right edge is placed at minus its width, just off the left
                // side.
                if (this.posX[k] > GameData.screenRight) {
                    this.posY[k] = GameUtil.randomRange(min, max);
                    this.posX[k] = -(this.useFirstImage[k] ? this.widths[0] : this.widths[1]);
                } else if (this.posX[k] + (this.useFirstImage[k] ? this.widths[0] : this.widths[1]) < 0) {
                    this.posY[k] = GameUtil.randomRange(min, max);
                    this.posX[k] = GameData.screenRight;
                }
            }
        }
    }
}
