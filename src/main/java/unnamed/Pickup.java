/*
 * Runs three kinds of pickup: a coin (0) and a bee (2) that cross the screen sideways, and a
 * spider (1) that drops toward the floor on a thread. setPosition must follow construction because
 * it picks the random speeds and facing; update then moves the sprite and render draws it, with
 * state 0 live, 2 hit with an overlay effect, and 3 finished. A hit coin becomes worth 50 coins,
 * while spiders and bees take health from the swatter.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 拾取物 - 金币/蜘蛛/蜜蜂
public final class Pickup extends BaseSprite {
    private Image image = null;
    /**
     * Width of one animation cell: the coin strip has 4 cells, the spider and bee strips 2.
     */
    private int cellWidth = 0;
    private int cellHeight = 0;
    private Swatter swatter = null;
    private int coins = 0;
    /**
     * Chosen only for spiders, in the constructor.
     */
    private int targetY = 0;  // 蜘蛛目标Y

    public Pickup(Swatter swatter, int kind) {
        this.swatter = swatter;
        setKind(kind);

        switch (getKind()) {
            case 0: // 金币
                image = Draw.loadImage("/gold.png");
                cellWidth = (image.getWidth() / 4);
                cellHeight = image.getHeight();
                break;

            case 1: // 蜘蛛
                image = Draw.loadImage("/zhizhu.png");
                cellWidth = (image.getWidth() / 2);
                cellHeight = image.getHeight();
                // The spider stops somewhere in the 50 pixels above the floor line.
                targetY = Draw.randomRange(getFloorY() - 50, getFloorY());
                break;

            case 2: // 蜜蜂
                image = Draw.loadImage("/mifeng.png");
                cellWidth = (image.getWidth() / 2);
                cellHeight = image.getHeight();
                break;
        }

        frame = 0;
        bounds = new int[4];
        // The hit box is half the cell in each dimension, centred on x,y by getBounds.
        bounds[2] = (cellWidth / 2);
        bounds[3] = (cellHeight / 2);
    }

    public final void update() {
        // kind: 0=金币, 1=蜘蛛, 2=蜜蜂

        switch (getKind()) {
            case 0: // 金币
            case 2: // 蜜蜂
                // Hit coins and bees fall 20 pixels per update until past the bottom.
                if (state == 2) {
                    // 被击中，下落
                    y += 20;
                    if (y > GameConstants.screenHeight) {
                        setState(3);
                    }
                } else if (state == 0) {
                    // 正常移动
                    x += speedX;
                }

                // 离开屏幕
                if (speedX < 0) {
                    // The side exit follows the direction of travel: leftward ones end once x <
                    // -10, the others once x passes screenWidth. The check runs in any state,
                    // since speedX keeps its sign.
                    if (x < -10) {
                        setState(3);  // 左
                    }
                } else {
                    if (x > GameConstants.screenWidth) {
                        setState(3);  // 右
                    }
                }
                break;

            case 1: // 蜘蛛
                if (state == 2) {
                    // 被击中，下落（只针对Y）
                    y += 20;
                    if (y > GameConstants.screenHeight) {
                        setState(3);
                    }
                } else if (state == 0) {
                    // 只针对Y
                    int dx = targetY - y;
                    // dx is the vertical gap to targetY: while it exceeds speedY the spider moves
                    // by speedY, within 3 or past the target it is set on the floor line and
                    // speedY is negated and doubled (15 becomes -30), otherwise it closes half the
                    // gap.
                    if (dx > speedY) {
                        y += speedY;                                        // 加速下降
                    } else if (dx < 3) {
                        y = getFloorY();                                   // 到达底部
                        speedY = (-speedY << 1);                        // 反弹
                    } else {
                        y += (dx / 2);                                     // 缓冲
                    }

                    // 向上离开屏幕
                    if (speedY < 0) {
                        // Only a spider moving up can leave, once above y -10.
                        if (y < -10) {
                            setState(3);
                        }
                    }
                }
                break;
        }
    }

    // 初始定位
    public final void setPosition(int newX, int newY) {
        this.x = newX;
        this.y = newY;

        // 随机速度
        switch (getKind()) {
            case 0: // 金币
                // Coins and bees get 5..10 pixels per update sideways; spiders move only
                // vertically, at 15..20.
                speedX = Draw.randomRange(5, 10);
                break;

            case 2: // 蜜蜂
                speedX = Draw.randomRange(5, 10);
                break;

            case 1: // 蜘蛛
            default:
                speedX = 0;
                break;
        }

        switch (getKind()) {
            case 0: // 金币
            case 2: // 蜜蜂
                speedY = 0;
                break;

            case 1: // 蜘蛛
                speedY = Draw.randomRange(15, 20);
                break;

            default:
                speedY = 0;
                break;
        }

        // 水平方向
        if (getKind() == 2 || getKind() == 0) {
            // Pickups placed right of centre are mirrored and move left, the rest move right, so
            // each heads toward the far side.
            if (newX > Config.getInstance().getCenterX()) {
                // 从右进入，向左
                this.transform = 2;
                speedX = -speedX;
            } else {
                // 从左进入，向右
                this.transform = 0;
            }
        }
    }

    public final int[] getBounds() {
        // Only a pickup not yet hit collides, so a hit one is not hit again while it falls.
        if (state != 0) {
            return null;
        }
        // Centres the box: a 40x30 cell gives a 20x15 box, which at (100, 50) starts at (90, 43).
        bounds[0] = x - (bounds[2] / 2);
        bounds[1] = y - (bounds[3] / 2);
        return bounds;
    }

    public final void render(Graphics g) {
        // frame counts render calls, not updates; it drives cell cycling and the rising effects
        // below.
        ++frame;

        // 安全重置
        if (frame > 1000) {
            frame = 0;
        }

        // kind: 0=金币, 1=蜘蛛, 2=蜜蜂
        switch (getKind()) {
            case 0: // 金币
                // setState(2) resets frame, so the money bag starts at the screen centre and
                // climbs 10 pixels per render.
                if (state == 2) {
                    // 钱袋效果，上移
                    Draw.drawImage(g, Draw.loadImage("/daoju/money_bag.png"), x,
                                   Config.getInstance().getCenterY() - frame * 10, Graphics.VCENTER | Graphics.HCENTER);
                }
                // The coin steps through its 4 cells once per render.
                Draw.drawRegion(g, image,
                                cellWidth * (frame % 4), 0,
                                cellWidth, cellHeight,
                                0, x, y, Graphics.VCENTER | Graphics.HCENTER);
                break;

            case 1: // 蜘蛛
                // The hit effect stays at the centre for the first 50 renders, then is drawn
                // frame*10 above it, which is 500 pixels up at frame 50.
                if (state == 2) {
                    // 击中效果 - 蜘蛛
                    if (frame < 50) {
                        // 第一阶段 - 停留
                        Draw.drawImage(g, Draw.loadImage("/daoju/yichogn0.png"), x,
                                       Config.getInstance().getCenterY(), Graphics.VCENTER | Graphics.HCENTER);
                    } else {
                        // 第二阶段 - 上移
                        Draw.drawImage(g, Draw.loadImage("/daoju/yichogn0.png"), x,
                                       Config.getInstance().getCenterY() - frame * 10, Graphics.VCENTER | Graphics.HCENTER);
                    }
                }

                if (state == 0) {
                    // 蛛丝
                    g.setColor(0);
                    // The thread is a zero-width rectangle from the top of the screen down to the
                    // spider's y, drawn only while it is live.
                    g.drawRect(x, 0, 0, y);
                }

                // 绘制蜘蛛主体
                Draw.drawRegion(g, image,
                                0, 0,
                                cellWidth, cellHeight,
                                transform, x, y, Graphics.VCENTER | Graphics.HCENTER);
                break;

            case 2: // 蜜蜂
                if (state == 2) {
                    // 击中效果 - 蜜蜂
                    if (frame < 50) {
                        // 第一阶段 - 停留
                        Draw.drawImage(g, Draw.loadImage("/daoju/yichogn0.png"), x,
                                       Config.getInstance().getCenterY(), Graphics.VCENTER | Graphics.HCENTER);
                    } else {
                        // 第二阶段 - 上移
                        Draw.drawImage(g, Draw.loadImage("/daoju/yichogn0.png"), x,
                                       Config.getInstance().getCenterY() - frame * 10, Graphics.VCENTER | Graphics.HCENTER);
                    }
                }

                // 绘制蜜蜂主体
                Draw.drawRegion(g, image,
                                cellWidth * (frame % 2), 0,
                                cellWidth, cellHeight,
                                transform, x, y, Graphics.VCENTER | Graphics.HCENTER);
                break;
        }
    }

    public final boolean isDone() {
        if (state == 3) {
            return true;
        }
        return false;
    }

    public final int getCoins() {
        return coins;
    }

    // 游戏交互
    public final void onHit(int damage) {
        // With no swatter, no damage is dealt, but the state still changes below.
        if (swatter != null) {
            switch (kind) {
                case 0: // 金币
                    // A hit coin is worth 50, which getCoins reports. A spider costs 20 and a bee 15.
                    coins = 50;
                    break;

                case 1: // 蜘蛛
                    swatter.takeDamage(20);
                    break;

                case 2: // 蜜蜂
                    swatter.takeDamage(15);
                    break;
            }
        }

        // 被击中后进入状态2
        setState(2);
    }

    public final void setState(int newState) {
        // The base setState resets frame to 0, which restarts render's effect timing.
        super.setState(newState);

        // The coin value is also set here, so a coin put into state 2 without onHit still reports
        // 50.
        if (newState == 2 && kind == 0) {
            coins = 50;
        }
    }
}
