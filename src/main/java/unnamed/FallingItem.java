package unnamed;

/**
 * A drop of the catch-the-food game: count items of the row's ingredient, worth value each,
 * falling down the row's quarter of the screen until they reach fallHeight. Its /MiniGame frame
 * is 9 + row; region 0 is the box the basket catches, region 1 where the worth is printed.
 */
public final class FallingItem {
    public boolean active = true;
    public AnimationPlayer anim;
    public int frameIndex;
    public int x, y;
    public FrameRegion[] regions;
    public int value, speed, targetY, row;

    public FallingItem(int row, int count, int value, int fallHeight) {
        this.row = row;
        this.value = count * value;
        anim = new AnimationPlayer("/MiniGame");
        frameIndex = 9 + row;
        regions = anim.getFrame(frameIndex).getRegions();
        x = GameState.screenWidth * (2 * row + 1) / 8 - regions[0].x - regions[0].width / 2;
        y = -regions[0].y - regions[0].height;
        speed = 4;
        targetY = fallHeight;
    }

    public void release() {
        if (anim != null) {
            anim.release();
        }
        anim = null;
    }
}
