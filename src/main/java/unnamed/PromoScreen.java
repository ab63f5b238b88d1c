/*
 * Shows a looping list of recommended games, each with an image, a title, a description and an
 * optional link. The constructor sizes the image and link arrays from the title list. loadPromo
 * then loads images from /rcdN.png, reads the links and lays out the first description.
 * handleInput changes entries, scrolls the text, and either opens the link or leaves the screen.
 * layoutDescription needs the current entry's image loaded, because it reads that image's height.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import old.GameMIDlet;

public final class PromoScreen {
	private RestaurantCanvas game;

	byte count = 1;
	Image[] images;
	private String[] descriptions = { "年度爽快动作大作，\n华丽战斗多变连招；\n绚丽多变换装系统，\n主角多个爽快变身。", "腾讯动作热门推荐，\n爽快战斗华丽必杀。\n丰富武器强化系统，\n绝色美女与你陪伴!" };

	String[] titles = { "西游战神-七十二变", "狄仁杰-剑侠闯江湖" };
	String[] urls;

	boolean active = true;
	byte index = 0;
	ScrollBar textScroller = ScrollBar.create();
	int textOffset = 0;
	boolean quitOnConfirm = false;

	int frameCounter = 0;
	int blinkTicks = 0;

	boolean urlRequested;

	public PromoScreen(RestaurantCanvas game) {
		this.game = game;
		// The entry count comes from titles; a description count that differs only prints a stack
		// trace, and construction goes on.
		count = (byte) titles.length;
		images = new Image[count];
		urls = new String[count];

		if (descriptions.length != count) {
			new Exception("推荐游戏数量必须与描述数量一致！").printStackTrace();
		}
	}

	public final void layoutDescription() {
		// Text starts below a 5-pixel margin, one text line, a 6-pixel gap and the image; with
		// lineHeight 20 and a 100-pixel image, textOffset is 131.
		textOffset = 5 + RestaurantCanvas.lineHeight + 6 + images[index].getHeight();
		if (descriptions[index] != null) {
			textScroller.setText(descriptions[index], RestaurantCanvas.font, RestaurantCanvas.screenWidth - 50, RestaurantCanvas.screenHeight - textOffset - RestaurantCanvas.lineHeight, 0);
		}
	}

	public final void loadPromo() {
		for (int i = 0; i < count; i++) {
			if (images[i] == null) {
				images[i] = loadImage("/rcd" + (i + 1) + ".png");
			}
		}
		index = 0;
		quitOnConfirm = false;
		layoutDescription();
		// Promo links are read from the application properties Tj1Url, Tj2Url, ...
		urls[0] = GameMIDlet.instance.getAppProperty("Tj1Url");
		for (int i = 0; i < urls.length; i++) {
			urls[i] = GameMIDlet.instance.getAppProperty("Tj" + (i + 1) + "Url");
			System.out.println(urls[i]);
		}
	}

	public final void handleInput() {
		if (RestaurantCanvas.isKeyTapped(524288)) {
			// When quitOnConfirm is set, this key pauses music and exits the app; otherwise it
			// sets the canvas state from game.frameCounter.
			if (quitOnConfirm) {
				if (game.bgmPlayer != null) {
					game.pauseMusic();
				}
				GameMIDlet.instance.quitApp();
			} else {
				RestaurantCanvas.state = game.frameCounter;
			}
			RestaurantCanvas.clearKeys();
		} else if (RestaurantCanvas.isKeyTapped(262144)) {
			if (urls[index] != null) {
				// Only in quit mode is the link opened before exiting; otherwise urlRequested is
				// left for other code to act on.
				if (quitOnConfirm) {
					try {
						GameMIDlet.instance.platformRequest(urls[index]);
						GameMIDlet.instance.quitApp();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					urlRequested = true;
				}
			}
			RestaurantCanvas.clearKeys();
		} else if (RestaurantCanvas.isKeyTapped(8192)) {
			index--;
			// Wraps around: from index 0, the decrement gives -1, which becomes count - 1.
			index = (index < 0) ? (byte) (count - 1) : index;
			blinkTicks = 0;
			layoutDescription();
			RestaurantCanvas.clearKeys();
		} else if (RestaurantCanvas.isKeyTapped(16384)) {
			index++;
			index = (index >= count) ? 0 : index;
			blinkTicks = 0;
			layoutDescription();
			RestaurantCanvas.clearKeys();
		} else if (RestaurantCanvas.isKeyTapped(2048)) {
			// Scrolling is clamped to the range 0 to total - visible, and these keys are not
			// cleared.
			if (textScroller.offset > 0) {
				textScroller.scroll(-1);
			}
		} else if (RestaurantCanvas.isKeyTapped(4096)) {
			if (textScroller.offset < (textScroller.total - textScroller.visible)) {
				textScroller.scroll(1);
			}
		}
	}

	public static void drawTitleBar(Graphics graphics, String title, String button) {
		graphics.setColor(0x000000);
		graphics.fillRect(0, RestaurantCanvas.screenHeight - RestaurantCanvas.lineHeight, RestaurantCanvas.screenWidth, RestaurantCanvas.lineHeight);
		graphics.setColor(0xff0000);
		graphics.drawString(title, 0, RestaurantCanvas.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		graphics.setColor(0xebe9e9);
		graphics.drawString(button, RestaurantCanvas.screenWidth, RestaurantCanvas.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
	}

	/**
	 * Returns null for a path not ending in .png or when loading throws IOException.
	 */
	private static Image loadImage(String path) {
		if (path.endsWith(".png")) {
			try {
				return Image.createImage(path);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
