/*
 * Stand-in for the Tencent MBox SDK, which cannot be had here: only the members the game calls.
 * The community pages are a plain screen per page; uploaded scores are kept in a local record
 * store instead of on a server.
 */
package com.tencent.mbox;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import com.tencent.mbox.cp.InfoListener;
import com.tencent.mbox.cp.ResponseInfo;

public class MBoxClient implements CommandListener {

    /** The record store that keeps the uploaded scores. */
    public static final String SCORE_STORE = "mboxscores";

    private final Display display;

    private final Displayable returnTo;

    private final InfoListener listener;

    private int requestId;

    public MBoxClient(MIDlet midlet, Display display, Displayable returnTo, InfoListener listener,
            int screenWidth, int screenHeight, int leftSoftKey, int rightSoftKey, int gameId,
            int channelId, String extra) {
        this.display = display;
        this.returnTo = returnTo;
        this.listener = listener;
    }

    /** Shows the page; its back command returns to the game's screen. */
    public void startMBox(int mode, int page) {
        Form form = new Form("MBox");
        form.append("MBox page " + page + " (stand-in)");
        form.addCommand(new Command("返回", Command.BACK, 1));
        form.setCommandListener(this);
        display.setCurrent(form);
    }

    public void commandAction(Command c, Displayable d) {
        display.setCurrent(returnTo);
    }

    /** Keeps the score and reports the result to the listener once. */
    public void uploadUserData(int score, String a, int b, int c, String d, String e, String f) {
        ResponseInfo info;
        try {
            RecordStore store = RecordStore.openRecordStore(SCORE_STORE, true);
            byte[] data = String.valueOf(score).getBytes();
            int id = store.addRecord(data, 0, data.length);
            store.closeRecordStore();
            info = new ResponseInfo(0, "分数" + score + "已保存(第" + id + "条)");
        } catch (Exception ex) {
            info = new ResponseInfo(1, "分数" + score + "保存失败");
        }
        listener.notify(++requestId, info);
    }
}
