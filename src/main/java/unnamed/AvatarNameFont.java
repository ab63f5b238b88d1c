/*
 * Draws names from a bitmap glyph sheet: /AvatarName.png is cut into a grid whose cells line up
 * with the GLYPHS table, eight rows of five characters. drawName looks up each character of the
 * name in the table and copies the matching cell, placing the glyphs side by side.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AvatarNameFont {

	private static final char[][] GLYPHS = {
			{ '生', '赖', '老', '越', '飞' }, { '检', '顾', '板', '女', '服' },
			{ '察', '客', '吴', '金', '务' }, { '收', '秘', '美', '先', '志' },
			{ '银', '酒', '食', '郑', '男' }, { '无', '楼', '穿', '南', '林' },
			{ '者', '云', '晓', '语', '员' }, { '神', '卫', '记', '应', '聘' } };

	static {
		char[][] extraGlyphs = {
				{ '中', '式', '木', '质', '二', '人', '餐' },
				{ '可', '爱', '水', '果', '黄', '金', '尊' },
				{ '欧', '真', '皮', '四', '粉', '色', '浪' },
				{ '蓝', '海', '洋', '太', '空', '舱', '六' },
				{ '简', '易', '厨', '房', '特', '色', '典' },
				{ '型', '多', '功', '能', '精', '品', '豪' },
				{ '收', '银', '台', '实', '卡', '通', '娱' },
				{ '服', '务', '幻', '想', '墙', '面', '公' },
				{ '发', '财', '树', '盆', '景', '仙', '掌' },
				{ '隔', '断', '鱼', '缸', '招', '猫', '聚' },
				{ '富', '摇', '钱', '音', '乐', '点', '歌' },
				{ '至', '椅', '贵', '漫', '古', '小', '华' },
				{ '花', '主', '舞', '宝' } };
	}

	private Image image;

	private int glyphWidth;
	private int glyphHeight;

	public AvatarNameFont() {
		if (this.image == null) {
			this.image = Assets.loadImage("/AvatarName.png");
			// Cell size is the image size divided by the grid, so a 100×160 image gives 20×20
			// cells, and any remainder pixels are dropped.
			this.glyphWidth = this.image.getWidth() / GLYPHS[0].length;
			this.glyphHeight = this.image.getHeight() / GLYPHS.length;
		}
	}

	public final int getGlyphWidth() {
		return this.glyphWidth;
	}

	public final int getGlyphHeight() {
		return this.glyphHeight;
	}

	public final void drawName(Graphics g, String name, int x, int y,
			int space) {
		char[] chars = name.toCharArray();
		for (int j = 0; j < chars.length; j++) {
			// A character not found in the table keeps source 0,0, so it draws the first cell.
			int srcX = 0;
			int srcY = 0;
			for (int k = 0; k < GLYPHS.length; k++) {
				for (int m = 0; m < GLYPHS[k].length; m++) {
					if (GLYPHS[k][m] == chars[j]) {
						srcX = m * this.glyphWidth;
						srcY = k * this.glyphHeight;
						// This break leaves only the column loop, and later rows are still
						// scanned; the table has no repeated characters, so the first match is the
						// only match.
						break;
					}
				}
			}
			// Glyphs advance by one cell width each, so the third character starts at x + 2 ×
			// glyphWidth.
			DrawUtil.drawRegion(g, this.image, x + j * this.glyphWidth, y, srcX, srcY, this.glyphWidth,
					this.glyphHeight);
		}
	}
}
