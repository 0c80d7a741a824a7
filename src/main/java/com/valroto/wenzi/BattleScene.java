/*
 * Runs one round of swatting, from spawning sprites through scoring to ending the stage. Each
 * update ages the blood marks and collects finished sprites into coins and score. It then spawns
 * sprites and lets the Swatter check hits and move. onEvent resets parts of this state by code,
 * while addScore and finishStage write gold back to game.saveData and switch the GameScreen to
 * state 21. While selectedItem is not -1 the item menu is open: update freezes, paint draws the
 * menu on top, and useItem takes the keys. player is created only by event 0x14, so that event
 * must come before update, paint or handleKey.
 */
package com.valroto.wenzi;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Pickup;
import unnamed.GameConstants;
import unnamed.Mosquito;
import unnamed.Config;
import unnamed.BaseSprite;
import unnamed.Swatter;
import unnamed.Draw;

/*
 * 负责游戏过程中的控制
 */
public final class BattleScene {
    //游戏屏幕的尺寸
    private int screenWidth = Config.getInstance().getScreenWidth();
    private int screenHeight = Config.getInstance().getScreenHeight();
    //当前的分数
    private int score = 0;
    //股币
    private int coins = 0;
    //游戏关卡信息
    private int level = 0;
    //模式
    private int mode = 0;

    /**
     * Owning screen; its saveData supplies gold and item stock, and its setResult and setState end
     * the round.
     */
    private GameScreen game;
    //蚊子打完后的血迹
	/*
	 * int[]{x,y,time}
	 * x,y分别为血迹的坐标
	 * time表示血迹能够显示多久
	 */
    private Vector hitMarks = new Vector();
    //关卡等级切换规则
    private static int[] levelThresholds = {20, 55, 120, 180, 260};
    //游戏中出现的一些物体
    private Vector sprites = new Vector();
    //角色
    private Swatter player;
    //上次更新的时间
    private long lastSpawnTime = 0;
    //能出现的最大精灵数
    private int maxSprites = 5;

    /**
     * Arm animation counter for drawHand; it cycles 0 to 3 while swinging, and the frame shown is
     * handFrame % 2, so frames 0 and 1 alternate.
     */
    private int handFrame = 0;
    //被选中的道具
    private int selectedItem = -1;

    public BattleScene(GameScreen g) {
        this.game = g;
    }

    /*
     * 用户操作处理
     */
    public final void onEvent(int state) {
        // 0x14 creates or respawns the player, 0x1e clears blood marks, 0x28 resets the round,
        // 0x32 sets the sprite cap and 0x64 closes the item menu; 0x3C and 0x46 do nothing.
        switch (state) {
            case 0x14:
                //初始化角色
                if (player == null)
                    player = new Swatter(this);
                player.respawn();
                return;

            case 0x1e:
                hitMarks.removeAllElements();
                return;

            // A restart resets only score, coins and sprites; level and blood marks stay as they
            // are.
            case 0x28:
                //重新开始
                coins = game.saveData.getGold();
                score = 0;
                sprites.removeAllElements();
                return;

            case 0X32:
                if (mode == 2) {
                    level = 0;
                }
                // The cap grows by two per level: level 0 gives 6 and level 4 gives 14, while
                // level 5 would give 16 and is clamped. Mode 2 always starts from 6.
                maxSprites = 6 + (level << 1);
                if (maxSprites > 15) maxSprites = 15; //最多同时支持15个精灵
                return;

            case 0X3C:
                return;

            case 0X46:
                break;

            case 0X64:
                toggleItemMenu(false);
                break;
        }
    }

    /*
     * 每帧更新游戏状态
     */
    public final void update() {
        // With the menu open, marks, sprites and the player all stand still, but the spawn clock
        // keeps running, so the first update after closing may spawn at once.
        if (isItemMenuOpen()) return;
        //清除没有处理的血印
        int r;
        int[] mark = null;
        int count = hitMarks.size();
        for (r = 0; r < count; r++) {
            mark = (int[]) hitMarks.elementAt(r);
            // The third slot counts updates down from the 70 set by spawnAt. Stepping r and count
            // back after a removal keeps the next element from being skipped.
            if (--mark[2] <= 0) {
                hitMarks.removeElementAt(r);
                r--;
                --count;
            }
        }
        mark = null;

        //游戏核心
        BaseSprite sprite = null;
        count = sprites.size();
        for (int i = 0; i < count; i++) {
            sprite = (BaseSprite) sprites.elementAt(i);
            if (sprite.isDone()) {
                //精灵对象是否已经被"拍"死
                int coin = sprite.getCoins();
                coins += coin;
                // Only Mosquito kills score; other sprites give only their coins. Mode 1 adds one
                // per kill, and other modes add the rank the mosquito recorded when it was hit.
                if (sprite instanceof Mosquito) {
                    if (mode == 1) {
                        // A true result means the stage was cleared and the state has changed, so
                        // the rest of this frame is dropped.
                        if (addScore(1)) return;
                    } else {
                        int len = sprite.getRank();
                        if (addScore(len)) return;
                    }
                }
                sprites.removeElement(sprite);
                i--;
                --count;
            } else sprite.update(); //更新精灵状态
        }
        sprite = null;
        //控制蚊子流量
        if (lastSpawnTime == 0) {
            lastSpawnTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - lastSpawnTime > 1000) {
            lastSpawnTime = System.currentTimeMillis();
            int id = pickSpriteType();
            spawnSprite(id);
        }

        // Hits are checked against the sprite list before the player moves this frame.
        player.checkHits(sprites);
        player.update(); //更新角色状态

        // Top-up spawn of one sprite per update while below the cap. Ids under 10 become a
        // Mosquito built with the current mode as its type, and ids of 10 or more go to
        // spawnSprite.
        if (sprites.size() < maxSprites) {
            int id = pickSpriteType();
            if (id < 10) {
                Mosquito mosquito = new Mosquito(player, mode);
                mosquito.respawn();
                sprites.addElement(mosquito);
                return;
            } else spawnSprite(id);
        }
        sprite = null;

    }

    /*
     * 添加分数
     */
    private boolean addScore(int ds) {
        // In mode 2 a level-up fires when score + 1 crosses a multiple of 100. For example, from
        // 98 adding 3 gives 101, and (102)/100 = 1 exceeds (99)/100 = 0, so level and cap each
        // rise by one, up to 5 and 15.
        score += ds;
        if (mode == 2) {
            if ((score + 1) / 100 > (score + 1 - ds) / 100) {
                if (level < 5) level++;
                if (maxSprites < 15) maxSprites++; //最多同时支持15个精灵
            }
        } else {
            // Other modes clear the stage once score reaches levelThresholds[level], which has
            // five entries; at level 1 that is 55.
            if (score >= levelThresholds[level]) {
                //通知视口系统分数满足
                game.saveData.setGold(coins);
                game.saveData.unlock(level);
                //设置游戏对应分支
                game.setResult(0);
                game.setState((byte) 21);
                return true;
            }
        }
        return false;
    }

    /*
     * 生产特殊精灵
     */
    private void spawnSprite(int id) {
        // Ids below 10 are ordinary mosquitoes, which this method never builds.
        if (id < 10) return;
        Pickup waspr = null;
        // The pickup type is the last digit of the id, so id 12 gives 2.
        waspr = new Pickup(player, id % 10);
        // Kind 0 enters from a random side edge at a height between 60 and screenHeight - 80. Kind
        // 1 drops from the top above the player, and kind 2 comes from a side edge level with the
        // player. Any other kind keeps Pickup's own position.
        switch (waspr.getKind()) {
            case 0X00://横向生产
                if (Draw.randomRange(0, 1) == 0x00) {      //左右不同
                    waspr.setPosition(0, Draw.randomRange(60, screenHeight - 80));
                } else {
                    waspr.setPosition(screenWidth, Draw.randomRange(60, screenHeight - 80));
                }
                break;
            case 0X01:   //纵向生产
                waspr.setPosition(player.getX(), 0);
                break;
            case 0X02:
                if (Draw.randomRange(0, 1) == 0x00) {
                    waspr.setPosition(0, player.getY());
                } else {
                    waspr.setPosition(screenWidth, player.getY());
                }
                break;
        }
        sprites.addElement(waspr);
        waspr = null;
    }

    /*
     * 随机选择出现的精灵类型
     */
    private int pickSpriteType() {
        // rn takes 101 values, 0 to 100. The loop sums the level's percentages, and the first
        // entry whose running total exceeds rn picks type c + 10. With a row {10, 5}, rn 0–9 gives
        // 10 and rn 10–14 gives 11. Any rn at or past the row's total falls through to rn % 4, an
        // ordinary mosquito id 0 to 3.
        int rn = Draw.randomRange(0, 100);
        int[] probs = null;
        probs = GameConstants.spawnTable[level];    //取出对应概率
        int range = 0;
        for (int c = 0; c < probs.length; c++) {
            range += probs[c];
            if (rn < range) {
                return (c + 10);//10以内表示普通蚊子
            }
        }
        return rn % 4;
    }

    /*
     * 按键事件处理
     */
    public final void handleKey(int keyCode, boolean keyDown) {
        // 拍打键交给角色拍打，其余按键交给角色处理
        if (Draw.matchesKey(keyCode, 0X4020)) player.activate();
        else player.handleKey(keyCode);
    }

    /*
     * 绘制数据
     */
    public final void paint(Graphics g) {
        // Background and arm go first so that sprites, player and HUD paint over them.
        if (mode == 1)
        {
            // 绘制游戏背景
            Draw.drawImage(g, Draw.loadImage("/bg0.png"), 0, 0, 0X00);
            drawHand(g);
        } else {
            Draw.drawImage(g, Draw.loadImage("/bg0.png"), 0, 0, 0X00);
            drawHand(g);
        }
        // While the player is firing, a glow is drawn on about half the frames, chosen by a coin
        // flip.
        if (player.isFiring()) {
            if (Draw.randomRange(0, 1) == 0x00)
                Draw.drawImage(g, Draw.loadImage("/daoju/yinguang.png"),
                        GameConstants.center[0], GameConstants.center[0],
                        Graphics.HCENTER | Graphics.VCENTER);
        }
        // 绘制精灵
        int size = sprites.size();
        BaseSprite sprite = null;
        for (int i = 0; i < size; i++) {
            sprite = (BaseSprite) sprites.elementAt(i);
            sprite.render(g);
        }
        sprite = null;

        //绘制角色
        player.render(g);
        // adj is reused below as the coin animation frame.
        int adj = 0;
        // 在左上角显示得分
        if (mode == 1) {
            //绘制得分
            Draw.drawNumber(g, Draw.loadImage("/num0.png"),
                    true, score,
                    30, 10,
                    Graphics.VCENTER | Graphics.RIGHT);
            //绘制下一级信息
            Draw.drawNumber(g, Draw.loadImage("/num0.png"),
                    true, -levelThresholds[level],
                    30, 10,
                    Graphics.LEFT | Graphics.VCENTER);
        } else if (mode == 2) {
            // The label ends at x 30 and the number starts at 35, both centred on y 10.
            Draw.drawImage(g, Draw.loadImage("/score.png"), 30, 10, Graphics.VCENTER | Graphics.RIGHT);
            Draw.drawNumber(g, Draw.loadImage("/num0.png"),
                    true, score,
                    35, 10,
                    Graphics.LEFT | Graphics.VCENTER);
        }
        //绘制金币
        Image img = Draw.loadImage("/gold.png");
        // gold.png holds four frames side by side. A random one is shown each paint, anchored
        // VCENTER | RIGHT at screenWidth - 60, with the coin count starting 5 px to its right.
        int cf = img.getWidth() / 4;
        int height = img.getHeight();
        int dx = screenWidth - 60;
        int dy = 10;
        adj = Draw.randomRange(0, 3);
        Draw.drawRegion(g, img,
                cf * adj, 0, cf, height, 0,
                dx, dy, 0X02 | 0X08);
        Draw.drawNumber(g, Draw.loadImage("/jibi.png"),
                false, coins,
                dx + 5, 10,
                Graphics.LEFT | Graphics.VCENTER);
        //绘制血条
        img = Draw.loadImage("/hp.png");
        int wd = img.getWidth();
        // The lower half of hp.png is the empty bar, drawn at full width. The upper half is the
        // fill, drawn over it.
        height = img.getHeight() / 2;
        dx = (screenWidth - wd) / 2;
        dy = screenHeight - 15;
        Draw.drawRegion(g, img,
                0, height, wd, height, 0,
                dx, dy, 0X00);
        // The fill width is multiplied before dividing. A 100 px bar at 30 of 120 health gives 25
        // px, and at zero health drawRegion draws nothing.
        wd = wd * player.getHealth() / player.getMaxHealth();
        Draw.drawRegion(g, img,
                0, 0, wd, height, 0,
                dx, dy, 0X00);
        player.renderBoost(g);
        player.renderParticles(g);
        //绘制道具
        if (this.isItemMenuOpen()) {
            if (selectedItem == -1) return;
            // getItems must have at least five entries, one per menu row.
            int[] nums = game.saveData.getItems();
            GameData.drawTiledBackground(g);
            img = Draw.loadImage("/daoju0.png");
            wd = img.getWidth();
            height = img.getHeight();
            img = Draw.loadImage("/bu.png");
            // Icons are centred in bu.png's width. The column of five rows ends getHeight()/12 of
            // bu.png plus 1 px above the bottom.
            dx = (img.getWidth() - wd) / 2;
            dy =
                    screenHeight
                            - Draw.loadImage("/bu.png").getHeight() / 12
                            - height * 5
                            - 1;
            for (int c = 0; c < 5; c++) {
                Draw
                        .drawImage(g, Draw.loadImage("/daoju" + c + ".png"), dx, dy,
                                0X00);
                Draw.drawNumber(g, Draw.loadImage("/num12.png"),
                        false,
                        nums[c],
                        dx + wd,
                        dy + height,
                        Graphics.BOTTOM | Graphics.RIGHT);
                // For the selected row a red frame blinks on random frames. A name label sits to
                // the right of the icon with its bottom level with the row's bottom, sized from
                // the font height and the name width.
                if (selectedItem == c) {
                    if (Draw.randomRange(0, 1) == 0x01) {
                        g.setColor(0XFF0000);
                        g.drawRect(dx, dy, wd, height - 1);
                    }
                    int th = Config.getInstance().getFont().getHeight() + 2;
                    int tx = dx + wd + 1;
                    int ty = dy + height - th;
                    int tw = Config.getInstance().getFont().stringWidth(GameData.itemNames[selectedItem]) + 5;
                    g.setColor(0XD1DB24);
                    g.fillRect(tx, ty,
                            tw,
                            th);
                    g.setColor(0X467C04);
                    g.drawRect(tx, ty,
                            tw,
                            th);
                    g.setColor(0X00);
                    g.drawString(GameData.itemNames[selectedItem],
                            tx + 5,
                            ty + 3, 0);
                }
                // Rows stack downward, one icon height each.
                dy += height;
            }
            adj = 0;
            nums = null;
        }
        img = null;
    }

    public final int getLevel() {

        return this.level;
    }

    /*
     * 设置难度
     */
    public final void setStage(int level) {
        // The new level affects thresholds and the spawn table at once, but the sprite cap only at
        // the next 0x32 event.
        this.level = level;
    }

    public final int getMode() {

        return mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    /*
     * 绘制手臂
     */
    private void drawHand(Graphics g) {

        // shoubi.png holds three frames: 0 and 1 alternate while swinging, and 2 is the resting
        // arm. It is drawn top-centre so that it sits on the bottom edge.
        Image img = Draw.loadImage("/shoubi.png");
        int iw = img.getWidth() / 3, ih = img.getHeight();
        int kx = screenWidth >> 1;
        int ky = screenHeight - ih;
        if (player.isSwinging()) {
            Draw.drawRegion(g, img, iw * (handFrame % 2), 0, iw, ih, 0, kx, ky, Graphics.HCENTER | Graphics.TOP);
            handFrame++;
            if (handFrame == 4) handFrame = 0;
        } else {
            Draw.drawRegion(g, img, iw << 1, 0, iw, ih, 0, kx, ky, Graphics.HCENTER | Graphics.TOP);
        }
        //绘制血迹
        int[] mark = null;
        int count = hitMarks.size();
        for (int i = 0; i < count; i++) {
            mark = (int[]) hitMarks.elementAt(i);
            g.setColor(0XEE0000);
            g.fillRect(mark[0], mark[1], 3, 3);
        }
        mark = null;
        img = null;
    }


    public final int getCoins() {
        return coins;
    }

    /**
     * Call only while the menu is open, since selectedItem indexes the item counts. Keys are
     * tested in order and the first matching mask wins.
     */
    public final void useItem(int keyCode) {
        int[] nums = game.saveData.getItems();
        // With no stock, a message is shown and the menu stays open on the same item. A successful
        // use spends one item through saveData, applies its effect and closes the menu.
        if (Draw.matchesKey(keyCode, 0XC020)) {
            if (nums[selectedItem] <= 0) {
                EmptyListener itemback =
                        new EmptyListener(this);
                game.showMessage(itemback, "",
                        "道具没有库存，使用失败！");
                nums = null;
                return;
            }
            game.saveData.useItem(selectedItem);
            switch (selectedItem) {
                case 0X00:
                    player.triggerStun();
                    break;
                case 0X01:
                    player.spawnParticles();
                    break;
                case 0X02:
                    player.triggerFire();
                    BaseSprite sprite = null;
                    Enumeration mems = sprites.elements();
                    while (mems.hasMoreElements()) {
                        // triggerFire comes first because a Mosquito homes on its target only
                        // while the swatter reports firing.
                        if (((sprite = (BaseSprite) mems.nextElement()) instanceof Mosquito)) {
                            sprite.setTarget(GameConstants.center[0], GameConstants.center[0]);
                        }
                    }
                    sprite = null;
                    break;
                case 0X03:
                    player.shield();
                    break;
                case 0X04:
                    player.triggerBoost();
                    break;
            }
            selectedItem = -1;
        } else if (Draw.matchesKey(keyCode, 0X010000)) {
            toggleItemMenu(false);
        } else if (Draw.matchesKey(keyCode, 0X00900)) {
            selectedItem++;
            selectedItem %= 5;
        } else if (Draw.matchesKey(keyCode, 0X0404)) {
            selectedItem += 4;
            selectedItem %= 5;
        }
        nums = null;
    }

    /**
     * 显示道具菜单
     */
    public final void toggleItemMenu(boolean show) {
        // Opening always selects item 0. Closing sets the -1 that isItemMenuOpen treats as closed.
        this.selectedItem = (show) ? 0 : -1;
    }

    /**
     * 返回道具菜单的显示
     */
    public final boolean isItemMenuOpen() {
        if (selectedItem != -1)
            return true;
        return false;
    }

    /**
     * 完成游戏后的处理
     */
    public final void finishStage() {
        // Only mode 2 records the score. Every mode sets result 3 and saves the coins before the
        // state changes.
        if (mode == 2) game.saveData.addScore(score);
        //设置结束状态
        game.setResult(3);
        //设置股币总数
        game.saveData.setGold(coins);
        //结束
        game.setState((byte) 21);
    }

    /**
     * 添加血迹
     */
    public final void spawnAt(int x, int y) {
        // The one-pixel offset centres the 3×3 mark drawn by drawHand on (x, y), and the mark
        // lasts 70 updates.
        int[] markm = new int[]{x - 1, y - 1, 70};
        hitMarks.addElement(markm);
        markm = null;
    }
}
