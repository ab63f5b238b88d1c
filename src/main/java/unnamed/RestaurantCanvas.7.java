package unnamed;
import com.tencent.mbox.cp.InfoListener;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import old.GameMIDlet;

public final class RestaurantCanvas extends Canvas implements InfoListener, Runnable {
	private static GameMIDlet midlet;

	private boolean active = true;
	public static int screenWidth = 240;
	public static final Font font;
	private static int tickCount = 0;
	public static int state = 0;

	static int cookLevel = 0;
	static int cashierLevel = 0;

	private static boolean paused2 = false;
	private static Random random = new Random();
	private int selectedIndex;
	private boolean musicOn;
	private int popularityGain;
	private boolean centered;
	private int[] friendIds;
	private int[] friendLevels;
	private int Food;
	private Vector messageLines;
	private Vector messageQueue;
	private int buttonMode;
	private GameMap map;
	static Vector tables;
	private static int money = 10000;
	private static int bonusPoints = 0;
	private static Vector customers;
	private static Vector placedItems;
	private Image badgeImage;
	private static Button kitchen;
	private boolean assetsLoaded;
	private int bossCountdown;

	private static void distributeWorkers() {
		// Both queues are filled before anything is removed, so the customers vector is not
		// changed while it is being indexed.
		Vector leftQueue = new Vector();
		Vector rightQueue = new Vector();
		for (int i = 0; i < customers.size(); i++) {
			Actor actor;
			if (((Actor) (actor = (Actor) customers.elementAt(i))).kind == 1) {
				leftQueue.addElement(actor);
			} else if (actor.kind == 2) {
				rightQueue.addElement(actor);
			}
		}
		// Every zone 0 table gets the whole kind 1 queue and every zone 1 table the whole kind 2
		// queue, and each placement also adds the actor to placedItems.
		for (int i = 0; i < tables.size(); i++) {
			Cell cell;
			if ((cell = (Cell) tables.elementAt(i)).zone == 0) {
				for (int j = 0; j < leftQueue.size(); j++) {
					cell.occupants.addElement(leftQueue.elementAt(j));
					placedItems.addElement(leftQueue.elementAt(j));
					customers.removeElement(leftQueue.elementAt(j));
				}
				if (leftQueue.size() > 0) {
					cell.hasGroupOne = 1;
				}
			} else if (cell.zone == 1) {
				for (int j = 0; j < rightQueue.size(); j++) {
					cell.occupants.addElement(rightQueue.elementAt(j));
					placedItems.addElement(rightQueue.elementAt(j));
					customers.removeElement(rightQueue.elementAt(j));
				}
				if (rightQueue.size() > 0) {
					cell.hasGroupTwo = 1;
				}
			}
		}
	}

	/**
	 * 雇佣员工
	 */
	private void applyStaffSettings(Staff staff) {
		Actor actor;
		// Cook level maps to a hire cap: 1–2 gives 1, 3–4 gives 2, 5 gives 3. Level 0 or above 5
		// leaves the previous cap unchanged.
		if (cookLevel > 0 && cookLevel < 3) {
			Staff.statValues[1] = 1;
		} else if (cookLevel >= 3 && cookLevel < 5) {
			Staff.statValues[1] = 2;
		} else if (cookLevel == 5) {
			Staff.statValues[1] = 3;
		}
		if (cashierLevel > 0 && cashierLevel < 3) {
			Staff.statValues[2] = 1;
		} else if (cashierLevel >= 3 && cashierLevel < 5) {
			Staff.statValues[2] = 2;
		} else if (cashierLevel == 5) {
			Staff.statValues[2] = 3;
		}
		// The cap array is indexed by job type, so hiring only happens while that job is below its
		// cap.
		if (Staff.hiredCounts[staff.jobType] < Staff.statValues[staff.jobType]) {
			// 雇员工
			Staff.hiredCounts[staff.jobType]++;
			actor = new Actor(staff.jobType, staff.avatarType);
			// 初始化位置
			int posX = map.tileX + Math.abs(random.nextInt() % 2);
			int posY = map.tileY + Math.abs(random.nextInt() % 2);
			int layer = 2;
			if (staff.jobType == 3) {
				posX = map.tileX + 1;
				posY = map.tileY;
			} else if (staff.jobType == 5) {
				posX = map.tileX + 1;
				posY = map.tileY + 2;
				layer = 3;
			} else if (staff.jobType == 0) {
				// For example, a cost value of 45 gives a speed of 4, because integer division
				// drops the remainder.
				actor.speed = staff.costValue / 10;
				layer = 3;
			}
			actor.setPosition(posX, posY, layer);
			actor.priority = staff.priority;
			actor.label = staff.name;
			actor.hunger = staff.costValue;
			actor.serial = staff.level;
			actor.age = staff.upkeep;
			money -= staff.upkeep;
			// For example, an upkeep of 3000 and a cost value of 50 add 3 + 5 = 8 points.
			bonusPoints += staff.upkeep / 1000 + staff.costValue / 10;
			if (Debug.enabled) {
				System.out.println(new StringBuffer().append("雇员工增加人气 ===================== ").append((staff.upkeep / 1000) + (staff.costValue / 10)).toString());
			}
			if (actor.kind == 0) {
				actor.speed = actor.hunger / 10;
			}
			customers.addElement(actor);
			staff.visible = true;

			// No success message is shown while bossCountdown is 43 or 5.
			if (bossCountdown != 43 && bossCountdown != 5) {
				showMessage(new StringBuffer().append("雇佣成功,增加人气").append(popularityGain).toString(), state, state, 1, true);
			}

		} else {
			showMessage(new StringBuffer().append(Staff.names[staff.jobType]).append("人数已满，请下班后调整").toString(), state, state, 1, true);
		}
	}

	private void paintPanel2(Graphics g) {
		drawRectPanel(g, friendIds);

		// base panel
		g.setColor(16777215);
		int textX = 0;
		int baseX = friendIds[0] + 15;
		// Anchor 17 is HCENTER|TOP, so centered lines are centred on the screen. Anchor 0 draws
		// from the top-left at the panel's left edge plus 15.
		if (centered) {
			baseX = screenWidth / 2;
			textX = 17;
		}

		for (int i = 0; i < messageLines.size(); ++i) {
			g.drawString((String) messageLines.elementAt(i), baseX,
					friendIds[1] + 11 + i * font.getHeight(), textX);
		}

		if (buttonMode == 1) {
			// The 46-pixel-wide button is centred by subtracting half its width, 23, from the
			// panel's midpoint.
			drawImageClipped(g, badgeImage, 0, 48, 46, 16, friendIds[0] + friendIds[2] / 2 - 23, friendIds[1] + friendIds[3] - 22, 0);

			if (assetsLoaded) {
				boolean ready;
				if (kitchen.state >= 3) {
					ready = true;
				} else {
					kitchen.draw(g, friendIds[0] + friendIds[2] - 10, friendIds[1] + 10, 0);
					kitchen.update();
					ready = kitchen.state == 3;
				}
				// Once the kitchen button reaches state 3, the flag clears and the button is no
				// longer drawn or updated.
				assetsLoaded = !ready;
			}

		} else if (buttonMode == 2) {
			drawImageClipped(g, badgeImage, 0, 48, 46, 16, friendIds[0] + 5,
					friendIds[1] + friendIds[3] - 22, 0);

			drawImageClipped(g, badgeImage, 0, 32, 46, 16,
					friendIds[0] + friendIds[2] - 46 - 5, friendIds[1] + friendIds[3] - 22, 0);
		}
	}

	private void paintMessages(Graphics g) {
		int i = 0;
		while (i < messageQueue.size()) {
			String text = (String) messageQueue.elementAt(i);
			// outline text
			g.setColor(-1838857);
			g.drawString(text, friendLevels[0] + 5 - 1, friendLevels[1]
					+ 11 + i * font.getHeight(), 0);
			g.drawString(text, friendLevels[0] + 5 + 1, friendLevels[1]
					+ 11 + i * font.getHeight(), 0);
			g.drawString(text, friendLevels[0] + 5, friendLevels[1]
					+ 11 + i * font.getHeight() - 1, 0);
			g.drawString(text, friendLevels[0] + 5, friendLevels[1]
					+ 11 + i * font.getHeight() + 1, 0);
			// base text
			g.setColor(955086);
			g.drawString(text, friendLevels[0] + 5, friendLevels[1] + 11
					+ i * font.getHeight(), 0);
			++i;
		}
	}

}
