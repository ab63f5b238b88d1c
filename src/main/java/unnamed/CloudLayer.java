package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Five clouds, each drawn with one of two images, advance one step on every draw call and respawn
 * at the opposite edge after leaving the screen.
 */
public final class CloudLayer {
    private final int[] speedRange;
    int[] posX;
    boolean[] useFirstImage;
    int[] posY;
    int[] speeds;
    Image[] images;
    int[] widths;
    int[] heights;
    int[] minOffsets;
    int[] maxOffsets;
    // 0 and 1 scroll vertically, any other value horizontally
    private int direction;

    /**
     * i2 and i3 bound the random start positions; i is not read. direction is fixed to 3, so
     * clouds move horizontally.
     */
    public CloudLayer(int i, int i2, int i3) {
        this.direction = 3;
        this.speedRange = new int[]{3, 6};
        this.images = new Image[2];
        this.widths = new int[2];
        this.heights = new int[2];
        this.minOffsets = new int[2];
        this.maxOffsets = new int[2];
        int i4 = 2;
        int i5 = 0;
        while (i5 < i4) {
            this.images[i5] = GameUtil.loadImage(new StringBuffer("/MiniGameCloud0").append(i5).append(".png").toString());
            this.widths[i5] = this.images[i5].getWidth();
            this.heights[i5] = this.images[i5].getHeight();
            if (this.direction == 0 || this.direction == 1) {
                this.minOffsets[i5] = -(this.widths[i5] >> 1);
                this.maxOffsets[i5] = this.minOffsets[i5] + i2;
            } else {
                // For horizontal movement the respawn row range starts half an image above 0 and
                // spans i3. Example: height 40 and i3 320 give -20 to 300.
                this.minOffsets[i5] = -(this.heights[i5] >> 1);
                this.maxOffsets[i5] = this.minOffsets[i5] + i3;
            }
            i5++;
        }
        this.posX = new int[5];
        this.posY = new int[5];
        this.speeds = new int[5];
        this.useFirstImage = new boolean[5];
        i4 = 5;
        for (i5 = 0; i5 < i4; i5++) {
            this.posX[i5] = GameUtil.randomInt(i2);
            this.posY[i5] = GameUtil.randomInt(i3);
            // Directions 0 and 2 use a fixed speed of 6; others pick a random speed from
            // speedRange.
            if (this.direction == 0 || this.direction == 2) {
                this.speeds[i5] = 6;
            } else {
                this.speeds[i5] = GameUtil.randomRange(this.speedRange[0], this.speedRange[1]);
            }
            this.useFirstImage[i5] = GameUtil.randomBoolean();
        }
    }

    /**
     * Positions advance after drawing, so each move shows on the next frame.
     */
    public final void draw(Graphics graphics) {
        int i = 5;
        for (int i2 = 0; i2 < i; i2++) {
            Image image;
            if (this.useFirstImage[i2]) {
                image = this.images[0];
            } else {
                image = this.images[1];
            }
            graphics.drawImage(image, this.posX[i2], this.posY[i2], 20);
            if (this.direction == 0 || this.direction == 1) {
                this.posY[i2] = this.posY[i2] + this.speeds[i2];
                int i3 = this.useFirstImage[i2] ? this.minOffsets[0] : this.minOffsets[1];
                int i4 = this.useFirstImage[i2] ? this.maxOffsets[0] : this.maxOffsets[1];
                if (this.posY[i2] > GameData.screenBottom) {
                    this.posX[i2] = GameUtil.randomRange(i3, i4);
                    this.posY[i2] = -(this.useFirstImage[i2] ? this.heights[0] : this.heights[1]);
                } else if (this.posY[i2] + (this.useFirstImage[i2] ? this.heights[0] : this.heights[1]) < 0) {
                    this.posX[i2] = GameUtil.randomRange(i3, i4);
                    this.posY[i2] = GameData.screenBottom;
                }
            } else {
                // Horizontal clouds move left by their speed.
                this.posX[i2] = this.posX[i2] - this.speeds[i2];
                int i5 = this.useFirstImage[i2] ? this.minOffsets[0] : this.minOffsets[1];
                int i6 = this.useFirstImage[i2] ? this.maxOffsets[0] : this.maxOffsets[1];
                // Either edge is handled. A cloud is only replaced once fully past the left edge,
                // checked as x plus its own width below 0.
                if (this.posX[i2] > GameData.screenRight) {
                    this.posY[i2] = GameUtil.randomRange(i5, i6);
                    this.posX[i2] = -(this.useFirstImage[i2] ? this.widths[0] : this.widths[1]);
                } else if (this.posX[i2] + (this.useFirstImage[i2] ? this.widths[0] : this.widths[1]) < 0) {
                    this.posY[i2] = GameUtil.randomRange(i5, i6);
                    this.posX[i2] = GameData.screenRight;
                }
            }
        }
    }
}
