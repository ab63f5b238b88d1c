package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Staff hiring (key 7, "雇用员工"), drawn over the floor. One member of the stage's staff a page,
 * in /Employee.bin order: the chef, the waiter, the receptionist, the cashier and the promoter,
 * each with what they do and their price, Customer.value. Left and right turn the pages; confirm
 * hires the page's one if the money covers the price, else state 1 shows "金币不足". The hired go
 * to work on the floor at once. The tutorial opens the page it asks for and hears of each hire
 * through setState.
 * /U05 frame 0 is the page: region 0 the name, 1 the price, 2 the work; frame 1 the "金币不足"
 * box, region 0 its text.
 */
public final class MenuPanel extends PagePanel {
    /** The tutorial's state that asks for each page. */
    private static final int[] tutorialSteps = { 5, 7, 4, 6 };

    public MenuPanel(GameCanvas2 canvas) {
        super(canvas, "/U05");
    }

    public void update() {
        int pages = canvas.scene.map.actors.size();
        Customer staff = (Customer) canvas.scene.map.actors.elementAt(page);
        if (state == 1) {
            if (GameState.keyOk() || GameState.keyBack()) {
                state = 0;
            }
        } else if (GameState.keyLeft()) {
            page = (page + pages - 1) % pages;
        } else if (GameState.keyRight()) {
            page = (page + 1) % pages;
        } else if (GameState.keyOk() && !staff.finished) {
            if (staff.value > GameState.money) {
                state = 1;
            } else {
                GameState.money -= staff.value;
                GameState.spent += staff.value;
                staff.finished = true;
                canvas.scene.applyPending();
                if (TutorialScene.tutorialActive && page < tutorialSteps.length) {
                    canvas.tutorial.setState(tutorialSteps[page] + 1);
                    canvas.setScreen(canvas.tutorial, -1, true, false, false);
                }
            }
        } else if (GameState.keyBack() || GameState.pressedCode() == 7) {
            canvas.setScreen(canvas.scene, -1, true, false, false);
        }
        GameState.clearKeys();
    }

    public void paint(Graphics g) {
        canvas.scene.draw(g);
        Customer staff = (Customer) canvas.scene.map.actors.elementAt(page);
        anim.getFrame(0).draw(g, GameState.offsetX, GameState.offsetY);
        DrawUtil.drawText(g, staff.title, GameState.offsetX + pageRegions[0].x, GameState.offsetY + pageRegions[0].y, 20, 0xffffff);
        DrawUtil.drawText(g, staff.finished ? "已雇用" : "价格 " + staff.value, GameState.offsetX + pageRegions[1].x, GameState.offsetY + pageRegions[1].y, 20, 0xffffff);
        DrawUtil.drawText(g, staff.description, GameState.offsetX + pageRegions[2].x, GameState.offsetY + pageRegions[2].y, 20, 0xffffff);
        if (state == 1) {
            paintShortOfMoney(g);
        }
    }
}
