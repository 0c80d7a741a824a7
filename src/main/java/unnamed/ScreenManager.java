/*
 * One static dialog slot shared by all screens: open shows the panel and records the listener and
 * kind, paint draws the panel only while open, and keyPressed closes it and calls back. Opening
 * again replaces the listener, and setPanel must run before open or paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.valroto.wenzi.BannerPanel;

/**
 * 管理当前打开的对话框：画在画面之上，打开时由它接收按键。
 */
public final class ScreenManager {
    private static BannerPanel panel = null;
    private static StateListener listener = null;
    // 0 是/否对话框，1 只有确定
    private static byte kind = 0;
    private static boolean open = false;

    public static void setPanel(BannerPanel p) {
        panel = p;
    }

    static void open(StateListener l, byte dialogKind, String theme, String text) {
        panel.show(dialogKind, theme, text);
        listener = l;
        kind = dialogKind;
        open = true;
    }

    static boolean isOpen() {
        return open;
    }

    static void paint(Graphics g) {
        if (open) {
            panel.paint(g);
        }
    }

    /**
     * 确定键或左软键关闭并回应 onStart，是/否对话框的右软键关闭并回应 onStop。
     */
    static void keyPressed(int keyCode) {
        if (Draw.matchesKey(keyCode, 49184)) {
            // Cleared before the callback, so a listener that opens another dialog leaves that one
            // open.
            open = false;
            listener.onStart();
        } else if (kind == 0 && Draw.matchesKey(keyCode, 65536)) {
            open = false;
            listener.onStop();
        }
    }
}
