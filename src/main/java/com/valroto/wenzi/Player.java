/*
 * Moves a character marker between five fixed slot positions and draws it from a five-column,
 * two-row sprite sheet. move only changes the selected slot and its target. Each draw call paints
 * the marker and then steps its position toward the target, so the glide advances once per frame.
 * The unlock flags in SaveData choose the sprite row and the info image.
 */
package com.valroto.wenzi;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Draw;

/*
 * 游戏人物类
 */
final class Player {
    //人物的位置
    public static final int slotPositions[][] = {{88, 40}, {20, 103}, {50, 174}, {126, 174}, {156, 103}};
    //当前位置的坐标
    private int curX = 0;
    private int curY = 0;
    //目标位置的坐标
    private int targetX = 0;
    private int targetY = 0;
    //当前状态的索引
    private int index = 0;
    //当前选中的位置
    private int selection = 0;
    private int homePos[] = {88, 103};

    /*
     * 初始化角色
     */
    public Player(int slot) {
        curX = homePos[0];
        curY = homePos[1];
        targetX = slotPositions[slot][0];
        targetY = slotPositions[slot][1];
        index = slot;
        selection = slot;
    }

    /*
     * 移动选择指针
     */
    public final void move(int arrow) {
        // Wraps in both directions: +1 from slot 4 gives 0, and -1 from 0 gives (0-1+5)%5 = 4. Any
        // other value keeps the selection but still resets the target.
        if (arrow == 1)
            selection = (selection + arrow) % 5;
        else if (arrow == -1)
            selection = (selection + arrow + 5) % 5;

        targetX = slotPositions[selection][0];
        targetY = slotPositions[selection][1];
    }

    /*
     * 绘制角色和状态
     */
    public final void draw(Graphics g, boolean showInfo) {
        int selIndex = index;
        //画图
        int dx = curX;
        int dy = curY;
        Image img = Draw.loadImage("/123.png");
        // The sheet holds five columns and two rows. Row 0 is used when the unlock flag is 1 and
        // row 1 otherwise; the column comes from the slot given at construction.
        int w = img.getWidth() / 5, h = img.getHeight() / 2;
        SaveData gamedata = SaveData.getInstance();
        int players[] = gamedata.getUnlocks();
        if (players[selIndex] == 1) {
            Draw.drawRegion(g, img,
                    w * selIndex, 0, w, h, 0,
                    dx, dy,
                    Graphics.HCENTER | Graphics.VCENTER);
        } else {
            Draw.drawRegion(g, img,
                    w * selIndex, h, w, h, 0,
                    dx, dy,
                    Graphics.HCENTER | Graphics.VCENTER);
        }

        //向目标位置移动
        int ox = targetX - curX;
        int oy = targetY - curY;
        // Halves the remaining gap each frame and snaps once it is under 2 pixels, with integer
        // division truncating toward zero. For example, x moving from 88 to 20 goes 54, 37, 29,
        // 25, 23, 22, 21, 20.
        if (ox != 0) {
            if (Math.abs(ox) < 2) curX = targetX;
            else curX += (targetX - curX) / 2;
        }
        if (oy != 0) {
            if (Math.abs(oy) < 2) curY = targetY;
            else curY += (targetY - curY) / 2;
        }
        //根据解锁状态选择图片
        Image image = null;
        gamedata = SaveData.getInstance();
        players = gamedata.getUnlocks();
        if (players[index] == 1) image = Draw.loadImage("/0" + index + ".png");
        else image = Draw.loadImage("/" + index + index + ".png");
        if (showInfo) {
            Draw.drawImage(g, image, homePos[0], homePos[1], Graphics.HCENTER | Graphics.VCENTER);
            //画判断消息提示
            GameScreen.drawGauge(g, homePos[0], homePos[1], 80);
        }
        image = null;
    }
}
