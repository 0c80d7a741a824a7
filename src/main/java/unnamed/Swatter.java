/*
 * Player-controlled sprite that moves on key input, swings to hit other sprites, and tracks stun,
 * shield, fire and boost countdowns. Each tick, update advances the timers, applies momentum that
 * halves on every step, runs the swing or stun animation and clamps the position to the screen.
 * getBounds reports a hit box only during a stun or the swing's middle frame, and checkHits uses
 * it to damage other sprites. respawn must run after the Config screen width is set, and
 * takeDamage ends the stage through the battle scene once health reaches zero.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.valroto.wenzi.BattleScene;

/**
 * Swatter sprite with two modes, aiming and swatting, plus a stunned mode that overrides both.
 */
public final class Swatter extends BaseSprite {
    /**
     * State values; render treats every state other than AIMING as the swing animation.
     */
    private static final int AIMING = 0;
    private static final int SWINGING = 1;

    BattleScene battleScene;
    private int maxHealth = 100;
    /**
     * Counts update ticks; shield sets it to 200, and it falls by one per tick.
     */
    private int shieldTimer = 0;

    // 运动
    private int velocityX = 0;    // 横向运动速度
    /**
     * Set by handleKey and halved twice per update, so the sprite glides to a stop rather than
     * halting at once.
     */
    private int velocityY = 0;    // 纵向运动速度

    // 爆炸粒子
    private Vector particles = new Vector();

    // 射击
    private int fireTimer = 0;

    // 加速
    private int boostTimer = 0;

    // 昏厥
    private int stunTimer = 0;


    /**
     * bounds comes from BaseSprite; it is allocated here only if still null, and getBounds later
     * overwrites the 10 x 10 size.
     */
    public Swatter(BattleScene battleScene) {
        this.battleScene = battleScene;
        if (bounds == null) {
            bounds = new int[4];
        }

        bounds[2] = 10;
        bounds[3] = 10;
    }

    /**
     * x starts 30 pixels left of the screen centre; setState(0) also resets the animation frame,
     * and every timer is cleared so no effect carries over.
     */
    public void respawn() {
        x = (Config.getInstance().getScreenWidth() >> 1)-30;
        y=GameConstants.screenHeight >>1;
        setKind(0);
        setState(0);
        fireTimer = 0;
        boostTimer = 0;
        shieldTimer =0;
        stunTimer = 0;
        health = maxHealth;
    }

    public int getX() {
        return x;
    }

    public void render(Graphics g) {
            // The local copies keep the draw position fixed for this call.
            int x = this.x;
            int y = this.y;
            Image img = null;
            int width = 0;
            int height = 0;
            /**
             * 昏厥状态
             */
            if (isStunned()) {

                img = Draw.loadImage("/daoju/pai.png");
                // The stun sheet holds 4 frames side by side. frame runs 0 to 4, so frame % 4
                // shows frame 0 twice per loop.
                width = img.getWidth()/4; //每张牌宽度
                height = img.getHeight();//每张牌高度
                Draw.drawRegion(g,
                    img,
                    width * (frame % 4),
                    0,
                    width,
                    height,
                    0,
                    x,
                    y,
                    Graphics.VCENTER | Graphics.HCENTER);
            } else { //两种形态：瞄准器和拍子
                // AIMING draws the aiming sight; any other state draws the swatter animation.
                if (state == AIMING) { //瞄准器

                    img = Draw.loadImage("/daoju/mianzhunqi.png");

                    Draw.drawImage(g,
                        img,
                        x,
                        y,
                        Graphics.VCENTER | Graphics.HCENTER);

                } else {//拍子动画
                    img = Draw.loadImage("/daoju/cangyingpai.png");
                    // The swing sheet has two frames; frame runs 0, 1, 2 during a swing, so frame
                    // % 2 shows frames 0, 1, 0.
                    width = img.getWidth()/2; //每张牌宽度
                    height = img.getHeight();//每张牌高度
                    Draw.drawRegion(g,
                        img,
                        width * (frame % 2),
                        0,
                        width,
                        height,
                        0,
                        x,
                        y,
                        Graphics.VCENTER | Graphics.HCENTER);
                }
            }
    }

    public int getY() {
        return y;
    }



    public void update() {
        // Update the timers for fire, boost and shield
        if (isFiring()) {
            fireTimer--;
        }
        if (isBoosting()) {
            boostTimer--;
        }

        if (isShielded()) {
            shieldTimer--;
        }

        // Update the current position
        x += velocityX;
        y += velocityY;

        velocityX = velocityX / 2;
        velocityY = velocityY / 2;
        //更新
        if (isStunned()) { //先判断是否昏厥
            stunTimer--;
            frame++;
            if (frame > 4) {
                frame = 0;
            }
        } else if (state != AIMING) {
            frame++;
            if (frame > 2) {
                setState(AIMING);
            }
        }

        x += velocityX;
        y += velocityY;

        // Keeps x within [10, screenWidth - 10] and y within [10, screenHeight - 20], using
        // GameConstants rather than Config for the limits.
        if (x - 10 < 0) {
            x = 10;
        } else if (x > GameConstants.screenWidth - 10) {
            x = GameConstants.screenWidth - 10;
        }

        if (y - 10 < 0) {
            y = 10;
        } else if (y > GameConstants.screenHeight - 20) {
            y = GameConstants.screenHeight - 20;
        }
    }

    /**
     * Returns a 60 x 30 box centred 10 pixels above (x, y), reusing the same array each call. For
     * x = 120, y = 160 it is {90, 135, 60, 30}. Any other time it returns null, which makes
     * checkHits do nothing.
     */
    public int[] getBounds() {
        //只有昏厥和拍子落下时需要碰撞检测
        if( isStunned() ) //眩晕
        {
           bounds[2] = 60;
            bounds[3] = 30;
            bounds[0] = x - bounds[2] / 2;
            bounds[1] = (y-10)  - bounds[3] / 2;
            return bounds;
        }
        else if( state == SWINGING && frame == 1)  //拍子第二帧
        {
            bounds[2] = 60;
            bounds[3] = 30;
            bounds[0] = x - bounds[2] / 2;
            bounds[1] = (y-10)-bounds[3] / 2;
            return bounds;
        }
        return  null;
    }

    /**
     * An ongoing swing is not restarted, because setState would reset frame to 0; the result is
     * always true.
     */
    public boolean activate() {
        
        if (state != SWINGING) {
            setState(SWINGING);
        }
        return true;
    }

    // 拍子动画是否在播放
    public boolean isSwinging() {
        return state != AIMING;
    }

    /**
     * 处理屏幕按键事件，走上下左右移动判断
     * @param gameAction
     */
    public void handleKey(final int gameAction) {
        // The first matching key wins, so one call sets at most one velocity component; positive
        // velocityY moves down the screen.
        if (Draw.matchesKey(gameAction, 2304)) {
            velocityY = getSpeed();
        } else if (Draw.matchesKey(gameAction, 1028)) {
            velocityY = -getSpeed();
        } else if (Draw.matchesKey(gameAction, 4112)) {
            velocityX = -getSpeed();
        } else if (Draw.matchesKey(gameAction, 8256)) {
            velocityX = getSpeed();
        }
    }

    /**
     * 根据游戏难度返回移动速度，难度越高速度越快
     */
    private int getSpeed() {
        // Higher modes give faster movement; modes outside 0 to 4 get 12.
        switch (battleScene.getMode()) {
            case 0:
                return 9;
            case 1:
                return 12;
            case 2:
                return 15;
            case 3:
                return 17;
            case 4:
                return 19;
            default:
                return 12;
        }
    }

    /*
     * 重置精灵的状态
     */
    public void setState(int state) {
        this.state = state;
        frame = 0;
    }

    /**
     * Each sprite whose bounds intersect the hit box gets onHit(100), so one swing frame can hit
     * several sprites.
     */
    public void checkHits(Vector sprites) {
        int[] area = getBounds();
        if (area != null) {
            Enumeration e = sprites.elements();
            while (e.hasMoreElements()) {
                BaseSprite sprite = (BaseSprite) e.nextElement();
                if (Draw.intersects(area, sprite.getBounds())) {
                    sprite.onHit(100);
                } 
            }
        }
    }

    public void shield() {
        shieldTimer = 20 * 10;
    }

    public boolean isShielded() {
        return shieldTimer > 0;
    }

    /**
     * 获取血量
     */
    public int getHealth() {
        // Negative health is clamped to 0 in the field itself, not only in the returned value.
        if (health < 0) {
            health = 0;
        }
        return health;
    }

    public int getMaxHealth() {
        return maxHealth;
    }

    /**
     * 回满血量并产生爆炸粒子
     */
    public void spawnParticles() {
        // Restores full health, then queues 30 particles at random x positions between 10 and
        // screen width minus 10.
        health = maxHealth;
        for (int i = 0; i < 30; i++) {
            particles.addElement(new Particle(Draw.randomRange(10, Config.getInstance().getScreenWidth() - 10), Draw.randomRange(0, -20)));
        }
    }

    public void renderParticles(Graphics g) {
        int len = particles.size();
        // Each particle is drawn before its finish check, so it shows one last time; after a
        // removal, len and i step back so the element that slid into slot i is not skipped.
        for (int i = 0; i < len; i++) {
            Particle particle = (Particle) particles.elementAt(i);
            particle.draw(g);
            if (particle.isFinished()) {
                particles.removeElementAt(i);
                len--;
                i--;
            }
        }
    }

    public void triggerFire() {
        // Each countdown is in update ticks: fire 50, boost 100, stun 200.
        fireTimer = 50;
    }

    // 是否已开枪？
    public boolean isFiring() {
        return fireTimer > 0;
    }

    public void triggerBoost() {
        boostTimer = 20 * 5;
    }

    public boolean isBoosting() {
        return boostTimer > 0;
    }

    public void triggerStun() {
        stunTimer = 20 * 10;
    }

    private  boolean isStunned() {
        return stunTimer > 0;
    }

    public void renderBoost(Graphics g) {
        if (isBoosting()) {
            int x = Config.getInstance().getCenterX();
            int y = Config.getInstance().getCenterY();

            Draw.drawImage(g,
                Draw.loadImage("/daoju/qiang.png"),
                x+30, y +30,
                0);


            Image img = Draw.loadImage("/daoju/xingxing.png");
            // The star sheet has five frames, chosen by boostTimer % 5, so the animation cycles as
            // the timer counts down; boostTimer 97 shows frame 2.
            int width = img.getWidth() / 5;
            int height = img.getHeight();
            Draw.drawRegion(g,
                img,
                width * (boostTimer % 5),
                0,
                width,
                height,
                0,
                x,
                y,
                Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    public void takeDamage(int damage) {
        // Health is reduced before the check; any hit that leaves it at zero or below asks the
        // battle scene to finish the stage.
        if ((health -= damage) <= 0) {
            battleScene.finishStage();
        }
    }
}
