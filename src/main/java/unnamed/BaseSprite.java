/*
 * Holds the state and defaults shared by the game's sprites: position, speed, state, movement
 * angle and path progress, plus fixed-point sine and cosine over a 91-entry table indexed by whole
 * degrees. Subclasses supply render, update and getBounds, and override the empty hooks
 * (setPosition, setTarget, respawn) and the default results (one coin, never done, rank 0).
 * setState resets the animation frame, and the default onHit moves a sprite to state 2 whatever
 * the damage.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 精灵基类
public abstract class BaseSprite implements GameConstants {

    // 速度与状态
    protected int speedX = 0;
    protected int speedY = 0;
    protected int state = 0;

    // 行为
    protected int kind = 0;
    /**
     * Drawing transform passed to drawRegion; Mosquito uses 0 when facing right and 2 when facing
     * left.
     */
    protected byte transform = 0;
    protected int angle = 0;
    /**
     * progress is how far along the current straight path a sprite has moved and distance is that
     * path's length; Mosquito adds progress times the cosine and sine of angle to its path start.
     */
    protected int progress = 0;
    protected int distance = 0;
    protected String imagePath = null;

    // 渲染
    protected int frame = 0;

    // 数据 - 第二列为基础健康值
    public static final int[][] healthTable = {
        {1, 10},
        {1, 20},
        {1, 30},
        {1, 40},
        {2, 10},
        {3, 10},
        {4, 10}
    };

    // 0-90度正弦表，4096 = 1.0
    private static int[] sinTable =
    {
                0,    71,   142,   214,   285,   357,   428,   499,
              570,   641,   711,   781,   851,   921,   990,  1060,
             1128,  1197,  1265,  1333,  1400,  1468,  1534,  1600,
             1665,  1730,  1795,  1859,  1922,  1985,  2048,  2109,
             2170,  2230,  2290,  2349,  2407,  2464,  2521,  2577,
             2632,  2686,  2740,  2793,  2845,  2896,  2946,  2995,
             3043,  3091,  3137,  3183,  3227,  3271,  3313,  3355,
             3395,  3434,  3473,  3510,  3547,  3582,  3616,  3649,
             3681,  3712,  3741,  3770,  3797,  3823,  3849,  3872,
             3895,  3917,  3937,  3956,  3974,  3991,  4006,  4020,
             4033,  4045,  4056,  4065,  4073,  4080,  4086,  4090,
             4093,  4095,  4096
    };

    // 数据
    protected int x = 100;
    protected int y = 200;
    /**
     * Four ints, filled as left, top, width and height by the subclasses' getBounds.
     */
    protected int[] bounds;
    public int health = 0;
    protected int frameWidth = 0;
    protected int frameHeight = 0;

    public abstract void render(Graphics g);

    public abstract void update();

    public abstract int[] getBounds();

    /**
     * Angles are whole degrees; Java's % keeps the sign, so -30 stays -30, then becomes 330 and
     * returns -sinTable[30] = -2048, i.e. -0.5.
     */
    public static int sin(int x) {
        x %= 360;
        if (x < 0) {
            x+=360;
        }

        // Each quadrant folds onto 0..90, e.g. 120 reads sinTable[60] = 3547.
        if (x < 90) {
            // 第一象限
            return sinTable[x];
        } else if (x < 180) {
            // 第二象限
            return sinTable[180-x];
        } else if (x < 270) {
            // 第三象限, 负值
            return -sinTable[x-180];
            } else {
            // 第四象限, 负值
            return -sinTable[360-x];
        }
    }

    /**
     * Reads the table at the complementary angle, e.g. cos(120) takes the second branch and
     * returns -sinTable[30] = -2048.
     */
    public static int cos(int x) {
        x %= 360;
        if (x < 0) {
            x+=360;
        }

        if (x < 90) {
            // 第一象限
            return sinTable[90-x];
            } else if (x < 180) {
            // 第二象限, 负值
            return -sinTable[x-90];
        } else if (x < 270) {
            // 第三象限, 负值
            return -sinTable[270-x];
        } else {
            // 第四象限
            return sinTable[x-270];
        }
    }

    // 地面Y坐标
    public static final int getFloorY() {
        // The floor line is 65 pixels above the screen bottom; mosquitoes below it start attacking
        // and spiders drop toward it.
        return Config.getInstance().getScreenHeight() - 65;
    }

    public final int getKind() {
        return kind;
    }

    public final void setKind( int k) {
        this.kind = k;
    }

    public int getCoins() {
        return 1;
    }

    public boolean isDone() {
        return false;
    }

    // 设置状态并重置帧
    public void setState(int s) {
        // frame restarts at 0 so a subclass that indexes a per-state frame list does not read past
        // a shorter list after the change.
        this.state = s;
        this.frame = 0;
    }

    // 默认等级
    public int getRank() {
        return 0;
    }

    // 默认: 被击中后进入状态2
    public void onHit(int damage) {
        this.setState(2);
    }

    public void setPosition(int px, int py) {
    }

    public void setTarget(int tx, int ty) {
    }

    public void respawn() {
    }

}
