package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A sequence of an animation: short length, then per step a short frame index and a short time in
 * ms (100 per play call).
 */
public final class AnimationSequence {

    public AnimationFrame[] f;

    public int[] tpf;

    AnimationSequence(DataInputStream dis, AnimationFrame[] frames) throws IOException {
        f = new AnimationFrame[dis.readShort()];
        tpf = new int[f.length];
        for (int i = 0; i < f.length; i++) {
            f[i] = frames[dis.readShort()];
            tpf[i] = dis.readShort();
        }
    }

    public AnimationFrame getFrame(int i) {
        return f[i];
    }
}
