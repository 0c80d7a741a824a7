/*
 * Drives one mosquito through four states: flying along random straight paths (0), attacking near
 * the floor (1), falling after being killed (2) and finished (3). Position is kept as a path start
 * x,y plus progress along angle, so getX and getY compute the drawn point, and each path change
 * first writes that point back into x,y. While the swatter is firing, the mosquito leaves its path
 * and eases toward the target set by setTarget. respawn allocates the bounds array that getBounds
 * fills, so it must run before the first collision check.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 蚊子
// 状态:
//  0 - 正常移动中
//  1 - 攻击中
//  2 - 被击落
public final class Mosquito extends BaseSprite {

    // 成员
    private int shotCounter = 0;
    /**
     * Counts down after an attack or a shield bounce; while above 0 the floor check is skipped, so
     * the mosquito can climb away instead of attacking again at once.
     */
    private int cooldown = 0;
    /**
     * Columns of the 7-frame strip for each state, indexed by state; row 4 replaces row 0 while
     * the swatter is boosting, and has the same length as row 0.
     */
    private static int[][] frameIndices = {
			{0, 1},  // 状态0: 正常移动
			{2, 3},  // 状态1: 攻击
			{6},     		// 状态2: 被击
			{0, 1},
			{4, 5}   // 状态0, isBoosting() 时
		};
    /**
     * Set by onHit when the mosquito dies, ranging from 1 to 6 by height.
     */
    private int rank = 0;

    private int targetX = 0;
    private int targetY = 0;
    private Swatter swatter = null;

    public Mosquito(Swatter swatter, int spriteType) {
        this.setKind(spriteType);
        this.swatter = swatter;
        // The strip image is chosen by kind, e.g. kind 2 loads "/wenzi2.png".
        this.imagePath = "/wenzi" + kind + ".png";

        Image image = Draw.loadImage(imagePath);
        frameHeight = image.getHeight();
        // The strip holds 7 frames side by side, matching the column indices 0..6 used in
        // frameIndices.
        frameWidth = (image.getWidth() / 7);         // 7 帧
    }

    // 随机出生位置和方向
    public final void respawn() {
        // 随机起始位置
        switch (Draw.randomRange(0, 2)) {
            // Left and right starts take a random height that keeps out of the lowest 150 pixels;
            // the top start takes a random x.
            case 0: // 左
                x = 1;
                y = Draw.randomRange(0, screenHeight - 150);
                break;

            case 1: // 右
                x = screenWidth - 1;
                y = Draw.randomRange(0, screenHeight - 150);
                break;

            case 2: // 上
                x = Draw.randomRange(0, screenWidth);
                y = 1;
                break;
        }

        // 设置碰撞盒
        if (bounds == null) {
            bounds = new int[4];
        }
        // The hit box is a fixed 5x5 square whatever the frame size.
        bounds[2] = 5;  // 宽度
        bounds[3] = 5;  // 高度

        // 设置健康值
        if (kind == 5) {
            // Kinds 0..4 index healthTable directly, while 5, 6 and above map to rows 4, 5 and 6,
            // so kind 3 gets 40 and kind 9 gets 10. pickAngle below then starts the first path
            // from the spawn point.
            health = healthTable[4][1];
        } else if (kind == 6) {
            health = healthTable[5][1];
        } else if (kind > 6) {
            health = healthTable[6][1];
        } else {
            health = healthTable[kind][1];
        }

        // 设置方向
        angle = pickAngle();
    }

    // 当前X
    public final int getX() {
        // While homing, x is the drawn position itself; otherwise it is the path start. cos is
        // scaled by 4096 but the sum is divided by 10000, so x 100, progress 50 and angle 0 give
        // (1000000 + 204800) / 10000 = 120.
        if (isActive()) {
            return x;
        } else {
            return (((x * 10000) + (progress * BaseSprite.cos(angle))) / 10000);
        }
    }

    // 当前Y
    public final int getY() {
        if (isActive()) {
            return y;
        } else {
            // Screen y grows downward, so angles with positive sine (0..180) move down and the
            // 240..300 angles set after an attack move up.
            return (((y * 10000) + (progress * BaseSprite.sin(angle))) / 10000);
        }
    }

    // 设置状态专用重置
    public final void setState(int newState) {
        // Overrides the base setState to add per-state resets besides restarting the frame.
        state = newState;
        frame = 0;

        switch (state) {
            case 1:// 攻击
                // Restarts the 20-update countdown to the attack's damage.
                shotCounter = 0;
                break;

            case 2:// 被击落
                // Freezes the current path point into x,y, because render and update in state 2
                // use x,y directly.
                x = getX();
                y = getY();
                break;
        }
    }

    // 绘制
    public final void render(Graphics g) {
        switch (state) {
            case 0: // 正常
                // Boosting switches to row 4 of frameIndices; update still wraps frame at the
                // length of row 0, which is also 2.
                if (swatter != null && swatter.isBoosting()) {
                    Draw.drawRegion(g, Draw.loadImage(imagePath),
                                    frameWidth * frameIndices[4][frame], 0,
                                    frameWidth, frameHeight,
                                    transform, getX(), getY(), Graphics.VCENTER | Graphics.HCENTER);
                } else {
                    Draw.drawRegion(g, Draw.loadImage(imagePath),
                                    frameWidth * frameIndices[state][frame], 0,
                                    frameWidth, frameHeight,
                                    transform, getX(), getY(), Graphics.VCENTER | Graphics.HCENTER);
                }
                break;

            case 1: // 攻击
                Draw.drawRegion(g, Draw.loadImage(imagePath),
                                frameWidth * frameIndices[state][frame], 0,
                                frameWidth, frameHeight,
                                transform, getX(), getY(), Graphics.VCENTER | Graphics.HCENTER);
                break;

            case 2: // 被击落
                // The falling sprite is drawn at raw x,y, which setState(2) fixed and update moves
                // down.
                Draw.drawRegion(g, Draw.loadImage(imagePath),
                                frameWidth * frameIndices[state][frame], 0,
                                frameWidth, frameHeight,
                                transform, x, y, Graphics.VCENTER | Graphics.HCENTER);
                break;
        }
    }

    /**
     * State 0 either homes on the target or advances along the path, state 1 counts down to its
     * damage, and state 2 falls until it leaves the screen.
     */
    public final void update() {
        switch (state) {
            case 0: // 正常移动
                // 当前帧
                frame = (frame + 1) % frameIndices[state].length;

                // While the swatter is firing, the sprite homes on its target instead of following
                // its path, and the path code is skipped.
                if (isActive()) {
                    // 移向目标
                    if (x != targetX) {
                        // dmg holds the signed gap to targetX: within 2 pixels it snaps, beyond 30
                        // it moves 15, otherwise half the gap, so a gap of 20 shrinks to 10, 5, 3,
                        // 2 and then 0. y follows the same rule below.
                        int dmg = targetX - x;
                        if (dmg < 3 && dmg > -3) {
                            x = targetX;                    // 到达目标
                        } else if (dmg > 30) {
                            x += 15;                        // 最大速度
                        } else if (dmg < -30) {
                            x -= 15;                        // 最大速度
                        } else {
                            x += (dmg / 2);                 // 缓冲
                        }
                    }
                    if (y != targetY) {
                        int dmg = targetY - y;
                        if (dmg < 3 && dmg > -3) {
                            y = targetY;                    // 到达目标
                        } else if (dmg > 30) {
                            y += 15;                        // 最大速度
                        } else if (dmg < -30) {
                            y -= 15;                        // 最大速度
                        } else {
                            y += (dmg / 2);                 // 缓冲
                        }
                    }

                    // Leaves the switch, skipping the floor check and path movement while homing.
                    break;
                }

                // 是否到达底部?
                if (cooldown == 0) {
                    // getY is the drawn point, so the check uses the path position, not the path
                    // start.
                    if (getY() > getFloorY()) {
                        setState(1);    // 攻击
                        break;
                    }
                } else {
                    cooldown--;
                }

                // Base speed rises by 2 per kind, from 5 for kind 0 to 15 for kind 5; any other
                // kind uses 5.
                int speed = 0;
                switch (kind) {
                    case 0:
                        speed = 5;
                        break;
                    case 1:
                        speed = 7;
                        break;
                    case 2:
                        speed = 9;
                        break;
                    case 3:
                        speed = 11;
                        break;
                    case 4:
                        speed = 13;
                        break;
                    case 5:
                        speed = 15;
                        break;
                    default:
                        speed = 5;
                        break;
                }

                // isBoosting() 时降低移动速度
                int moveSpeed = speed;
                // Integer halving, so 7 becomes 3.
                if (swatter != null && swatter.isBoosting()) {
                    moveSpeed = speed / 2;  // 速度减半
                }

                // 进度更新
                if (progress < distance) {
                    // progress is clamped to distance: with distance 150, progress 147 and speed 5
                    // it becomes 150, and the next update, finding them equal, picks a new path.
                    if (distance - progress < moveSpeed) {
                        progress += distance - progress;
                    } else {
                        progress += moveSpeed;
                    }
                } else {
                    angle = pickAngle();
                }

                // off屏幕?
                int nx = getX();
                // A drawn point past either side edge starts a new random path from that point;
                // vertical exits are not checked here.
                if (nx < 0 || nx > screenWidth) {
                    angle = pickAngle();
                }
                break;

            case 1: // 攻击
                // 护盾检查 - 有护盾时停止攻击
                if (swatter != null && swatter.isShielded()) {
                    // A shielded swatter cancels the attack: the mosquito gets an upward angle of
                    // 240..300 degrees and 20 updates of cooldown.
                    setAngle(Draw.randomRange(240, 300));
                    cooldown = 20;
                    setState(0);
                    break;
                }

                // 当前帧
                frame = (frame + 1) % frameIndices[state].length;

                // Damage lands on the 20th update in state 1, e.g. 9 for kind 2, and the effect
                // appears 15 pixels below the mosquito before it flies upward.
                if (++shotCounter == 20) {
                    // 造成 7+kind 点伤害
                    if (swatter != null) {
                        swatter.takeDamage(7 + kind);

                        // 在当前位置生成效果
                        swatter.battleScene.spawnAt(getX(), getY() + 15);
                    }

                    setAngle(Draw.randomRange(240, 300));
                    cooldown = 20;

                    setState(0);
                }
                break;

            case 2: // 被击落
                // 下落动画
                y += 15;
                // Falls 15 pixels per update until below the screen, then state 3 makes isDone
                // true.
                if (y > screenHeight) {
                    setState(3);
                }
                break;
        }
    }

    public final int[] getBounds() {
        // Falling and finished mosquitoes return null, so callers must skip null before testing
        // collisions.
        if (state != 1 && state != 0) {
            return null;
        }

        // Centres the box on the drawn point: at (120, 80) the 5x5 box starts at (118, 78) and
        // reaches 122 and 82.
        bounds[0] = (getX() - (bounds[2] / 2));
        bounds[1] = (getY() - (bounds[3] / 2));

        return bounds;
    }

    public final void onHit(int damage) {
        // 扣除生命值
        health = health - damage;

        // Damage below zero is not clamped; any health of 0 or less kills.
        if (health <= 0) {
            // 根据Y计算行
            int rowHeight = screenHeight / 5;
            // Rank comes from the fifth of the screen height the mosquito dies in: with height 320
            // the rows are 64 pixels, so y 10 gives 6, y 200 gives 3, and y 384 or more gives 0 or
            // less, which becomes 1.
            rank = 6 - ((getY() / rowHeight));
            if (rank <= 0) {
                rank = 1;
            }

            // 摔倒
            setState(2);
        }
    }

    // 死亡状态
    public final boolean isDone() {
        if (state == 3) {
            return true;
        }
        return false;
    }

    // 设置位置
    public final void setPosition(int px, int py) {
        // Sets x,y as they stand without resetting progress, so off the homing mode the path
        // offset is still added on top.
        this.x = px;
        this.y = py;
    }

    // 设置移动目标
    public final void setTarget(int tx, int ty) {
        // The current path position is baked in so homing starts from where the sprite is drawn,
        // and progress restarts so the path does not add it again once firing ends.
        x = getX();
        y = getY();
        progress = 0;
        this.targetX = tx;
        this.targetY = ty;

        // 打断攻击行为
        if (state == 1) {
            // An attacking mosquito goes back to flying so that update can home it.
            setState(0);
        }
    }

    // 是否处于移向目标模式
    private boolean isActive() {
        // Homing depends only on the swatter firing, so mosquitoes sharing one swatter switch mode
        // together.
        if (swatter != null && swatter.isFiring()) {
            return true;
        }

        return false;
    }

    // 随机选择下一段移动的距离、朝向和角度
    private int pickAngle() {
        // 当前
        x = getX();
        // Together with the line above, writes the current path point into x,y before progress is
        // reset below, so the new path starts where the sprite is.
        y = getY();

        // 移动距离
        if (kind > 6) {
            // Kinds above 6 always travel 300 progress units; the others a random 120..190.
            distance = 300;
        } else {
            distance = Draw.randomRange(120, 190);
        }

        // 水平方向
        this.transform = (byte) (Draw.randomRange(0, 1) == 0 ? 0 : 2);
        int _angle = 0;

        if (this.transform != 0) {
            // 朝左
            _angle = Draw.randomRange(100, 220);
        } else {
            // 朝右
            _angle = Draw.randomRange(-30, 80);
            // Keeps angles in 0..359 for readers that compare ranges, such as setAngle.
            if (_angle < 0) {
                _angle = _angle + 360;
            }
        }
        progress = 0;
        return _angle;
    }

    // 按给定角度开始新一段移动
    private void setAngle(int _angle) {
        // 当前
        x = getX();
        y = getY();
        angle = _angle;

        // 水平方向
        if (angle > 90 && angle < 270) {
            // Facing follows the angle, so the 240..300 range from the attack code gives transform
            // 2 up to 269 and 0 from 270.
            transform = 2;
        } else {
            transform = 0;
        }
        // The new path starts with no offset, so getX and getY equal the x,y just stored.
        progress = 0;
    }

    // 被击落时所在的行等级
    public final int getRank() {
        return rank;
    }

}
