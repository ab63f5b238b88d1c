/*
 * Stand-in for the SMS billing screen, which is not rebuilt here: it shows the offer and answers
 * unpaid on either soft key.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import old.GameMIDlet;

public class Hud implements CommandListener {

    /** The result the game reads: 0 unpaid, -1 while the offer is open. */
    public static int hudMode;

    private final Display display;

    private final RestaurantCanvas canvas;

    private final Form form;

    public Hud(GameMIDlet midlet, Display display, RestaurantCanvas canvas, int stage, String title,
            String description, int a, int b) {
        this.display = display;
        this.canvas = canvas;
        form = new Form(title);
        form.append(description);
        form.addCommand(new Command("确定", Command.OK, 1));
        form.addCommand(new Command("返回", Command.BACK, 1));
        form.setCommandListener(this);
    }

    public void show() {
        hudMode = -1;
        display.setCurrent(form);
    }

    public void commandAction(Command c, Displayable d) {
        hudMode = 0;
        display.setCurrent(canvas);
    }
}
