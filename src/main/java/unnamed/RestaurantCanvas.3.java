package unnamed;

import com.tencent.mbox.MBoxClient;
import com.tencent.mbox.cp.InfoListener;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import old.GameMIDlet;

/**
 * Menu, help and about screens; key state is kept in static bit masks that every instance shares.
 */
public final class RestaurantCanvas
        extends Canvas
        implements InfoListener, Runnable {

    private static GameMIDlet midlet;
    private static long startTime;

    public static int screenWidth = 240;
    public static int screenHeight = 320;

    /**
     * The constants 0, 0 and 8 are FACE_SYSTEM, STYLE_PLAIN and SIZE_SMALL.
     */
    public static final Font font = Font.getFont(0, 0, 8);
    public static final int lineHeight = RestaurantCanvas.font.getHeight() + 2;
    /**
     * Width of one CJK glyph, kept as a right-hand margin when wrapping text.
     */
    private static int charWidth = RestaurantCanvas.font.stringWidth("田");
    private static int tickCounter = 0;
    private static int keysCurrent = 0;

    private static int keysNext = 0;
    private static int keysPrevious = 0;
    private static int tickCount = 0;
    /**
     * Chooses which table of device-specific key codes keyCodeToMask uses; values outside 0 to 3
     * map those codes to nothing.
     */
    private static int gameState = 2;

    public static int state;
    public int frameCounter = 101;
    private int selectedIndex;
    private int pendingSpawn;
    private int buttonFrame;
    private boolean loaded;
    private MBoxClient mboxClient;
    private String helpText;
    private String[] labels;
    private int dialogIndex;
    private int helpTextHeight;

    private String aboutText;
    private String[] aboutLines;
    private int aboutScrollY;
    private boolean hasStaff;
    private Dialog currentDialog;
    private MenuHandler freeDownloadPage;
    private int[] bgPalette;
    private int buttonMode;
    private Image bulletImage;
    private Image iconBullet;
    private Image bannerImage;
    private Image iconImage;
    private Image backgroundImage2;
    private ScrollArrow rendererD;
    private ScrollArrow downArrow;

    private String introText;

    private String[] introLines;
    private int achievementIndex;

    /**
     * The key goes into keysCurrent and into the held mask tickCounter; keyReleased clears only
     * the held bit.
     */
    protected final void keyPressed(final int keyCode) {
        final int mask = keyCodeToMask(keyCode);
        RestaurantCanvas.keysCurrent |= mask;
        RestaurantCanvas.tickCounter |= mask;
    }


    protected final void keyReleased(final int keyCode) {
        final int mask = keyCodeToMask(keyCode);
        RestaurantCanvas.keysNext |= mask;
        RestaurantCanvas.tickCounter &= ~mask;
    }


    /**
     * Reads tickCount, not the masks that keyPressed and keyReleased update.
     */
    public static final boolean isKeyTapped(final int keyMask) {
        if ((RestaurantCanvas.tickCount & keyMask) != 0) {
            return true;
        }
        return false;
    }


    /**
     * Sleeps 20 ms on every hit, so a caller polling a held key is slowed down.
     */
    private static boolean isKeyRepeating(final int keyMask) {
        if ((RestaurantCanvas.keysPrevious & keyMask) != 0) {
            try {
                Thread.sleep(20L);
            } catch (Exception e) {
            }
            return true;
        }
        return false;
    }


    /**
     * True while any key is down, because keyReleased removes its bit from tickCounter.
     */
    private static boolean anyKeyHeld() {
        if (RestaurantCanvas.tickCounter != 0) {
            return true;
        }
        return false;
    }


    public static final void clearKeys() {
        RestaurantCanvas.tickCounter = 0;
        RestaurantCanvas.keysCurrent = 0;
        RestaurantCanvas.keysNext = 0;
        RestaurantCanvas.keysPrevious = 0;
        RestaurantCanvas.tickCount = 0;
    }


    /**
     * Maps a raw key code to one bit: up, down, left, right and fire are 2048, 4096, 8192, 16384
     * and 32768, and the two soft keys are 262144 and 524288.
     */
    private static final int keyCodeToMask(final int keyCode) {
        // Negative codes are folded to positive, so -6 and 6 give the same mask.
        final int code = keyCode < 0 ? -keyCode : keyCode;

        int mask = 0;
        // These checks must stay ahead of the digit range, or '2', '4', '5', '6' and '8' would get
        // digit bits instead of directions and fire.
        if (code == 35 || code == 106) {
            mask = 131072;
        } else if (code == 42 || code == 117) {
            mask = 65536;
        } else if (code == 53 || code == 103) {
            mask = 32768;
        } else if (code == 50 || code == 116) {
            mask = 2048;
        } else if (code == 56 || code == 98) {
            mask = 4096;
        } else if (code == 52 || code == 102) {
            mask = 8192;
        } else if (code == 54 || code == 104) {
            mask = 16384;
        } else if (code == 114) {
            mask = 4; // same as key 1
        } else if (code == 121) {
            mask = 16; // same as key 3
        } else if (code == 118) {
            mask = 256; // same as key 7
        } else if (code == 110) {
            mask = 1024; // same as key 9
        } else if (code == 109) {
            mask = 2; // same as key 0
        } else if (code >= 48 && code <= 57) {
            // For example, '3' (51) gives 1 << 4 = 16, and '0' gives 2.
            mask = 1 << (code - 47);
        } else {
            // Device-specific codes for soft keys and the navigation pad
            switch (RestaurantCanvas.gameState) {
                case 0:
                case 2:
                    if (code == 5) {
                        mask = 32768;
                        break;
                    } else if (code == 6) {
                        mask = 262144;
                        break;
                    } else if (code == 7) {
                        mask = 524288;
                        break;
                    } else if (code == 1) {
                        mask = 2048;
                        break;
                    } else if (code == 2) {
                        mask = 4096;
                        break;
                    } else if (code == 3) {
                        mask = 8192;
                        break;
                    } else if (code == 4) {
                        mask = 16384;
                    }
                    break;

                case 1:
                    if (code == 20) {
                        mask = 32768;
                        break;
                    } else if (code == 21) {
                        mask = 262144;
                        break;
                    } else if (code == 22) {
                        mask = 524288;
                        break;
                    } else if (code == 1) {
                        mask = 2048;
                        break;
                    } else if (code == 6) {
                        mask = 4096;
                        break;
                    } else if (code == 2) {
                        mask = 8192;
                        break;
                    } else if (code == 5) {
                        mask = 16384;
                    }
                    break;

                case 3:
                    if (code == 5) {
                        mask = 32768;
                        break;
                    } else if (code == 21) {
                        mask = 262144;
                        break;
                    } else if (code == 22) {
                        mask = 524288;
                        break;
                    } else if (code == 1) {
                        mask = 2048;
                        break;
                    } else if (code == 2) {
                        mask = 4096;
                        break;
                    } else if (code == 3) {
                        mask = 8192;
                        break;
                    } else if (code == 4) {
                        mask = 16384;
                        break;
                    }
                    break;

                default:
                    break;
            }
        }
        // An unmatched code returns 0, so that press changes no key state.
        return mask;
    }


    /**
     * While loaded is true a payment prompt is up and only the soft keys act; otherwise items 0 to
     * 8 are cycled, wrapping at both ends.
     */
    private void updateMenu() {
        if (this.loaded) {
            if (isKeyTapped(262144)) {
                // The left soft key accepts the prompt and starts stage 0; the right soft key only
                // dismisses it.
                startStage(0);
                this.loaded = false;
                return;
            }
            if (isKeyTapped(524288)) {
                this.loaded = false;

                return;
            }
            return;
        } else {
            if (isKeyTapped(4096) || isKeyTapped(16384)) {
                this.buttonFrame++;
                if (this.buttonFrame > 8) {
                    this.buttonFrame = 0;
                }
            }
            if (isKeyTapped(2048) || isKeyTapped(8192)) {
                this.buttonFrame--;
                if (this.buttonFrame < 0) {
                    this.buttonFrame = 8;
                }
            }
            if (isKeyTapped(32768) || isKeyTapped(262144)) {
                switch (this.buttonFrame) {
                    case 0:
                        // With achievementIndex 1, the first two items reopen the prompt and
                        // return early, which skips the right-soft-key check below.
                        if (this.achievementIndex == 1) {
                            this.loaded = true;
                            wrapMessage("上次未激活成功,是否继续付费", RestaurantCanvas.screenWidth - 50);
                            this.buttonMode = 2;
                            return;
                        } else {
                            state = 51;
                            if (currentDialog == null) {
                                currentDialog = new Dialog("/C_00", true);
                            }
                            if (introLines == null) {
                                // Built once and reused on later visits; the width is two thirds
                                // of the screen, 160 px at 240.
                                introLines = wrapText(introText, (RestaurantCanvas.screenWidth / 3) << 1);
                            }
                        }


                        break;
                    case 1:
                        if (achievementIndex == 1) {
                            loaded = true;
                            wrapMessage("上次未激活成功,是否继续付费", RestaurantCanvas.screenWidth - 50);
                            this.buttonMode = 2;
                            return;
                        } else {
                            bannerImage = null;
                            backgroundImage2 = null;
                            iconImage = null;
                            hasStaff = false;
                            loadSaveData(false);
                            state = 47;
                            pendingSpawn = 101;
                        }

                        break;
                    case 2:
                        state = 102;
                        this.frameCounter = 101;
                        break;

                    case 3:
                        if (labels != null)
                            labels = null;
                        labels = wrapText(helpText, RestaurantCanvas.screenWidth - (lineHeight << 1));
                        helpTextHeight = 0;
                        // Row heights must match drawHelp: 25 px per "%" icon row and lineHeight +
                        // 1 per text row.
                        for (int i = 0; i < labels.length; i++) {
                            if (labels[i].equals("%"))
                                helpTextHeight += 25;
                            else helpTextHeight += lineHeight + 1;
                        }
                        // 50 is the top of the help clip area, so the text starts unscrolled.
                        dialogIndex = 50;
                        state = 106;
                        frameCounter = 101;
                        break;

                    case 4:
                        if (aboutLines != null)
                            aboutLines = null;
                        aboutLines = wrapText(aboutText, RestaurantCanvas.screenWidth - 10);
                        state = 107;
                        frameCounter = 101;
                        break;

                    case 5:
                        state = 2013;
                        this.frameCounter = 101;
                        break;

                    case 6:
                        mboxClient.startMBox(1, 10);
                        break;

                    case 7:
                        mboxClient.startMBox(1, 12);
                        break;

                    case 8:
                        state = 2012;
                        this.frameCounter = 101;
                        break;

                    default:
                        break;
                }
            }


            // Checked after the selection, so a tap in the same tick makes state 2016 override any
            // state set above.
            if (isKeyTapped(524288)) {
                state = 2016;
                this.frameCounter = 101;
                this.freeDownloadPage.reset();
                return;
            }
        }
    }


    private void drawHelp(final Graphics g) {
        drawRectPanel(g, this.bgPalette);

        // iconBullet is a vertical strip of nine frames; the clip is one frame high, and the
        // offset of six frames shows the seventh.
        g.setClip(0, 2, RestaurantCanvas.screenWidth, this.iconBullet.getHeight() / 9);
        g.drawImage(this.iconBullet, RestaurantCanvas.screenWidth / 2, 2 - (6 * this.iconBullet.getHeight()) / 9, Graphics.TOP | Graphics.HCENTER);
        g.setClip(0, 0, RestaurantCanvas.screenWidth, RestaurantCanvas.screenHeight);

        g.setColor(0xffffff);

        int cindex = 0;
        int rowY = dialogIndex;
        boolean ca = false;
        g.setClip(0, 50, RestaurantCanvas.screenWidth, RestaurantCanvas.screenHeight - 80);

        // "%" lines show the next icon from the strip, "@" centers all following text
        for (int i = 0; i < labels.length; i++) {
            if (labels[i].equals("%")) {

                // Rows outside 10 to screenHeight are not drawn but still advance rowY, so later
                // rows keep their place.
                if (rowY > 10 && rowY < RestaurantCanvas.screenHeight) {
                    g.clipRect(RestaurantCanvas.screenWidth / 2 - 12, rowY, 24, 24);
                    // bulletImage is a row of 24 px icons; shifting left by cindex * 24 puts icon
                    // number cindex in the 24x24 clip, and the body clip is restored after it.
                    g.drawImage(this.bulletImage, RestaurantCanvas.screenWidth / 2 - 12 - cindex * 24, rowY, 0);
                    g.setClip(0, 50, RestaurantCanvas.screenWidth, RestaurantCanvas.screenHeight - 80);
                }
                cindex++;
                rowY += 25;
            } else if (labels[i].equals("@")) {
                // Centering stays on for the rest of the list; nothing turns it off.
                ca = true;
                continue;
            } else {
                if (rowY > 10 && rowY < RestaurantCanvas.screenHeight) {
                    if (ca) g.drawString(labels[i], RestaurantCanvas.screenWidth / 2, rowY, Graphics.TOP | Graphics.HCENTER);
                    else g.drawString(labels[i], 20, rowY, Graphics.TOP | Graphics.LEFT);
                }
                rowY += lineHeight + 1;
            }


        }
        g.setClip(0, 0, RestaurantCanvas.screenWidth, RestaurantCanvas.screenHeight);

        // The up arrow shows once the text has scrolled above its start at 50.
        if (dialogIndex < 50) {
            this.rendererD.draw(g, RestaurantCanvas.screenWidth / 2 - 9, this.iconBullet.getHeight() / 9 + 5, 0);
            this.rendererD.nextFrame();
        }

        // The down arrow shows while the text still runs below screenHeight - 30; with a height of
        // 320 and helpTextHeight 400 that holds while dialogIndex > -110.
        if (dialogIndex > RestaurantCanvas.screenHeight - 30 - helpTextHeight) {
            this.downArrow.draw(g, RestaurantCanvas.screenWidth / 2 - 9, RestaurantCanvas.screenHeight - 20, 0);
            this.downArrow.nextFrame();
        }

        g.drawString("返回", RestaurantCanvas.screenWidth - 4, RestaurantCanvas.screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }


    // Splits text into lines that fit maxWidth; '|' forces a line break
    private static String[] wrapText(final String inputText, final int maxWidth) {
        final Vector linesVec = new Vector();
        final StringBuffer line = new StringBuffer();
        for (int j = 0; j < inputText.length(); j++) {
            // Width is tested before a character is added, so a line can run one character past
            // maxWidth - charWidth. The character that forces a break starts the next line, but
            // '|' itself is dropped. Each test measures the whole line again.
            if (RestaurantCanvas.font.stringWidth(line.toString()) > maxWidth - RestaurantCanvas.charWidth || inputText.charAt(j) == '|') {
                linesVec.addElement(line.toString());
                line.delete(0, line.toString().length());
                if (inputText.charAt(j) != '|') {
                    line.append(inputText.charAt(j));
                }
            } else {
                line.append(inputText.charAt(j));
            }
        }
        // The last line is always added, so empty input gives one empty string and a trailing '|'
        // gives an empty last line.
        linesVec.addElement(line.toString());
        final String[] lines = new String[linesVec.size()];
        for (int i = 0; i < linesVec.size(); i++) {
            lines[i] = linesVec.elementAt(i).toString();
        }
        return lines;
    }


    private void drawAbout(final Graphics g) {
        // The scroll moves one step per paint and wraps from -150 back to 150; the offset is
        // doubled, so the text moves 2 px per paint over a 600 px range.
        --this.aboutScrollY;
        if (this.aboutScrollY < -150) {
            this.aboutScrollY = 150;
        }
        drawRectPanel(g, this.bgPalette);
        g.setColor(0xffffff);
        g.drawString("关于", RestaurantCanvas.screenWidth / 2, 4, Graphics.TOP | Graphics.HCENTER);
        g.setClip(0, 30, RestaurantCanvas.screenWidth, RestaurantCanvas.screenHeight - 50);
        for (int i = 0; i < this.aboutLines.length; i++) {
            g.drawString(this.aboutLines[i], 8, 8 + lineHeight + (lineHeight + 1) * i + (aboutScrollY << 1), 0);
        }
        g.setClip(0, 0, RestaurantCanvas.screenWidth, RestaurantCanvas.screenHeight);
        g.drawString("返回", RestaurantCanvas.screenWidth - 4, RestaurantCanvas.screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }

}
