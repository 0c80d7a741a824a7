/*
 * Abstract base for one game screen: it keeps a byte state, a pause-menu flag, a bubble drawer for
 * soft-key labels and the transition now playing. Dialogs are not held here but in the static
 * ScreenManager, so a dialog opened from any screen makes isBusy true on every screen.
 * drawSoftKeys needs setListener to have supplied the drawer first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.valroto.wenzi.BubbleDrawer;

/**
 * 画面基类：状态、暂停菜单、对话框、软键气泡和转场。
 */
public abstract class Screen {
    protected byte state = 0;

    // 暂停菜单是否打开
    private boolean menuOpen = false;
    private BubbleDrawer bubbleDrawer = null;
    // 正在播放的转场，播放完由 GameCanvas 清除
    ScreenTransition transition = null;

    public final byte getState() {
        return state;
    }

    public abstract void setState(byte newState);

    public abstract void onKeyInput(int keyCode);

    public abstract boolean consumeGameKey(int keyCode);

    public abstract void update();

    public abstract void paint(Graphics g);

    public abstract void onMusicToggle(boolean enable);

    public boolean isMenuOpen() {
        return menuOpen;
    }

    public void setVisible(boolean visible) {
        menuOpen = visible;
    }

    /**
     * 对话框打开或转场播放时为 true。
     */
    public final boolean isBusy() {
        return ScreenManager.isOpen() || transition != null;
    }

    /**
     * 是/否对话框。
     */
    public final void showConfirm(StateListener l, String theme, String text) {
        // Kind 0 lets the right soft key answer no through onStop.
        ScreenManager.open(l, (byte) 0, theme, text);
    }

    /**
     * 只有确定的提示框。
     */
    public final void showMessage(StateListener l, String theme, String text) {
        ScreenManager.open(l, (byte) 1, theme, text);
    }

    public final void setListener(BubbleDrawer drawer) {
        bubbleDrawer = drawer;
    }

    /**
     * 在屏幕左下、右下角画软键气泡，-1 不画。
     */
    public final void drawSoftKeys(Graphics g, byte left, byte right) {
        Image img = Draw.loadImage("/bu.png");
        int x = img.getWidth() / 2;
        // Bubbles sit half an image width in from each side; a 320-high screen and a 480-high
        // image give y = 300.
        int y = Config.getInstance().getScreenHeight() - img.getHeight() / 24;
        bubbleDrawer.drawBubble(g, left, x, y);
        bubbleDrawer.drawBubble(g, right, Config.getInstance().getScreenWidth() - x, y);
    }

    public final void setTransition(ScreenTransition t) {
        transition = t;
    }
}
