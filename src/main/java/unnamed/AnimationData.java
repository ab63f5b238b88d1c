package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The data of one animation file, shared by the players built on the same path. Big-endian layout:
 * short image count, then each image's resource name (UTF, loaded as "/" + name; a missing image
 * stays null); short frame count, then each frame (see AnimationFrame); short sequence count, then
 * each sequence (see AnimationSequence).
 */
public final class AnimationData {

    public String path;

    public Image[] images;

    public AnimationFrame[] frames;

    public AnimationSequence[] seqs;

    private Vector players = new Vector();

    public AnimationData(String path, boolean usePng) {
        this.path = path;
        InputStream in = getClass().getResourceAsStream(path);
        if (in == null) {
            throw new RuntimeException("missing animation " + path);
        }
        DataInputStream dis = new DataInputStream(in);
        try {
            images = new Image[dis.readShort()];
            for (int i = 0; i < images.length; i++) {
                String name = dis.readUTF();
                try {
                    images[i] = Image.createImage("/" + name);
                } catch (IOException e) {
                    System.out.println("missing image /" + name);
                }
            }
            frames = new AnimationFrame[dis.readShort()];
            for (int i = 0; i < frames.length; i++) {
                frames[i] = new AnimationFrame(dis, this);
            }
            seqs = new AnimationSequence[dis.readShort()];
            for (int i = 0; i < seqs.length; i++) {
                seqs[i] = new AnimationSequence(dis, frames);
            }
            dis.close();
        } catch (IOException e) {
            throw new RuntimeException("bad animation " + path + ": " + e);
        }
    }

    public void addPlayer(AnimationPlayer player) {
        players.addElement(player);
    }

    public void removePlayer(AnimationPlayer player) {
        players.removeElement(player);
    }

    public void unload() {
        images = null;
        frames = null;
        seqs = null;
    }
}
