/*
 * Runs a fixed-rate game loop on its own thread. Key events from the system thread are queued as
 * bit masks. Each tick drains the queue, sends the keys to the open dialog or the screen, updates,
 * and paints into work. It then copies work, or a transition between last and work, into frame
 * under a lock and requests a repaint.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 全屏画布与游戏主循环。按键、update 和绘制都在循环线程里依次进行，画面先画进离屏图片。
 */
public final class GameCanvas extends Canvas implements Runnable {
    public static GameCanvas instance = null;
    /**
     * Must be set through setScreen before start and before any show or hide notification, since
     * tick and setPaused use it without a null check.
     */
    private static Screen screen = null;

    // 按 Config 按键表的顺序：上、下、左、右、确定、左软键、右软键，对应按键位 10 到 16
    private static final int[] HANDSET_KEYS = {ConfigSlots.slot0, ConfigSlots.slot1, ConfigSlots.slot2,
        ConfigSlots.slot3, ConfigSlots.slot4, ConfigSlots.slot5, ConfigSlots.slot6};

    private Thread thread = null;
    private boolean paused = false;
    // 尚未处理的按下，按键位
    private Vector pressed = new Vector();
    // 仍按住的按键位
    private int held = 0;

    // frame 是显示中的画面，work 是本帧新画的画面，last 是转场开始前的画面
    private Image frame;
    private Image work;
    private Image last;
    private ScreenTransition playing = null;

    public GameCanvas(MIDlet midlet) {
        instance = this;
        setFullScreenMode(true);
        int w = Config.getInstance().getScreenWidth();
        int h = Config.getInstance().getScreenHeight();
        frame = Image.createImage(w, h);
        work = Image.createImage(w, h);
        last = Image.createImage(w, h);
    }

    public static void setScreen(Screen s) {
        screen = s;
    }

    public void start() {
        thread = new Thread(this);
        thread.start();
    }

    /**
     * 暂停时循环不再前进，音乐停止；恢复时音乐按设置重新播放。
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        screen.onMusicToggle(!paused);
    }

    public void run() {
        while (true) {
            long begin = System.currentTimeMillis();
            if (!paused) {
                try {
                    // A failing tick is only printed, so the loop carries on with the next frame.
                    tick();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // getFrameRate is used as the frame period in milliseconds. With 50 and a 30 ms tick
            // the thread sleeps 20 ms, and an overlong tick still sleeps 1 ms.
            long wait = Config.getInstance().getFrameRate() - (System.currentTimeMillis() - begin);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException e) {
                // Interrupting the thread ends the loop for good.
                return;
            }
        }
    }

    private void tick() {
        // A local copy keeps one screen for the whole tick even if setScreen runs meanwhile.
        Screen s = screen;
        Object[] keys;
        // Locks the same Vector that keyPressed fills from the system thread, so no press is lost
        // between copying and clearing.
        synchronized (pressed) {
            keys = new Object[pressed.size()];
            pressed.copyInto(keys);
            pressed.removeAllElements();
        }
        // 对话框打开时按键只给对话框
        for (int i = 0; i < keys.length; i++) {
            int key = ((Integer) keys[i]).intValue();
            if (ScreenManager.isOpen()) {
                ScreenManager.keyPressed(key);
            } else if (!s.consumeGameKey(key)) {
                s.onKeyInput(key);
            }
        }
        // Keys that are still held repeat only on frames with no new presses, passed together as
        // one combined mask.
        if (keys.length == 0 && held != 0 && !ScreenManager.isOpen()) {
            s.consumeGameKey(held);
        }
        s.update();

        Graphics g = work.getGraphics();
        s.paint(g);
        ScreenManager.paint(g);
        // 系统线程绘制时不会看到画了一半的画面
        synchronized (frame) {
            Graphics fg = frame.getGraphics();
            if (s.transition != null) {
                // A new transition is detected by identity, and the frame shown at that moment is
                // saved once into last as its start image.
                if (playing != s.transition) {
                    playing = s.transition;
                    last.getGraphics().drawImage(frame, 0, 0, Graphics.TOP | Graphics.LEFT);
                }
                // When draw returns false the transition ends, and after that each tick copies
                // work straight into frame.
                if (!playing.draw(fg, last, work)) {
                    s.transition = null;
                    playing = null;
                }
            } else {
                fg.drawImage(work, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
        }
        repaint();
    }

    protected void paint(Graphics g) {
        synchronized (frame) {
            g.drawImage(frame, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * 数字键 n 为第 n 位，手机的方向键、确定键和软键为第 10 到 16 位。
     */
    private static int toKeyBits(int keyCode) {
        // Digit key codes are consecutive, so KEY_NUM5 gives 1 << 5 = 32. The confirm key, fifth
        // in the table, gives 1 << 14.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return 1 << (keyCode - KEY_NUM0);
        }
        for (int i = 0; i < HANDSET_KEYS.length; i++) {
            if (keyCode == HANDSET_KEYS[i]) {
                return 1 << (10 + i);
            }
        }
        return 0;
    }

    protected void keyPressed(int keyCode) {
        int bits = toKeyBits(keyCode);
        if (bits != 0) {
            held |= bits;
            pressed.addElement(new Integer(bits));
        }
    }

    protected void keyReleased(int keyCode) {
        // An unmapped key gives 0, and clearing no bits leaves held unchanged.
        held &= ~toKeyBits(keyCode);
    }

    /**
     * 同一个画布再次设为当前画面时，模拟器先调 showNotify 再调 hideNotify；仍在显示就不暂停。
     */
    protected void hideNotify() {
        if (!isShown()) {
            setPaused(true);
        }
    }

    protected void showNotify() {
        setPaused(false);
    }
}
