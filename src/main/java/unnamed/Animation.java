/*
 * Plays a frame strip cut from one image, drawing the current frame anchored at its bottom-right
 * corner and moving to the next frame every few render calls. init must run first; until then the
 * image is null and render draws nothing. With frameOrder null the frame index walks the cells in
 * order, otherwise it walks that array and draws the cell each entry names.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 简单帧动画
public final class Animation {
    private Image image = null;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private int frame = 0;
    private int columns = 0;
    private int rows = 0;
    private int[] frameOrder = null;   // 帧顺序，或空为线性
    private int ticksPerFrame = 0;
    private int tickCount = 0;

    public final void init(Image img, int frameW, int frameH, int[] frameSequence, int delay) {
        this.image = img;
        rows = 1;
        columns = 3;
        // The image is cut into 3 columns and 1 row, so a 96x32 image gives 32x32 frames; integer
        // division drops any leftover pixels.
        frameWidth = (img.getWidth() / columns);
        frameHeight = (img.getHeight() / rows);
        frame = 0;
        tickCount = 0;
        ticksPerFrame = 2;
        frameOrder = null;
    }
    public final void render(Graphics g, int x, int y, int state) {
        if (image == null) {
            return;
        }

        if (frameOrder == null) {
            // 线性帧
            Draw.drawRegion(g, image,
                            frameWidth * (frame % columns), frameHeight * (frame % rows),
                            frameWidth, frameHeight, 0,
                            x, y, Graphics.BOTTOM | Graphics.RIGHT);

            // With ticksPerFrame 2 each frame is drawn on two renders in a row, and after the last
            // cell (index columns*rows-1, here 2) the index wraps to 0.
            if (++tickCount >= ticksPerFrame) {
                tickCount = 0;
                if (frame >= (columns * rows) - 1) {
                    frame = 0;   // 循环
                } else {
                    ++frame;    // 下一帧
                }
            }
        } else {
            // 按顺序取帧
            Draw.drawRegion(g, image,
                            frameWidth * (frameOrder[frame] % columns), frameHeight * (frameOrder[frame] % rows),
                            frameWidth, frameHeight, 0,
                            x, y, Graphics.BOTTOM | Graphics.RIGHT);

            if (++tickCount >= ticksPerFrame) {
                tickCount = 0;
                if (frame >= (frameOrder.length) - 1) {
                    frame = 0;  // 循环
                } else {
                    ++frame;
                }
            }
        }
    }
}
