/*
 * A red 3x3 dot that moves down by its own fixed speed each time it is drawn and counts as
 * finished once y passes the screen height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 回血时落下的一颗粒子。
 */
public final class Particle {
    private int x;
    private int y;
    private int speed = Draw.randomRange(4, 10);

    public Particle(int x, int y) {
        this.x = x;
        this.y = y;
    }

    // 绘制后下落一步
    public void draw(Graphics g) {
        g.setColor(0xff3030);
        g.fillRect(x - 1, y - 1, 3, 3);
        y += speed;
    }

    // 落出屏幕底部即结束
    public boolean isFinished() {
        return y > Config.getInstance().getScreenHeight();
    }
}
