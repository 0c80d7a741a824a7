/*
 * Static tables of item prices, names and descriptions and per-level hint texts, plus a helper
 * that darkens the whole screen. BattleScene reads itemNames by the selected index and calls
 * drawTiledBackground beneath its item menu.
 */
package com.valroto.wenzi;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Config;
import unnamed.Draw;

/**
 * 道具与关卡的文字和价格，以及对话框后面的半透明遮罩。
 * 道具顺序与 BattleScene.useItem 一致。
 */
public final class GameData {
    public static final int[] itemPrices = {30, 20, 40, 30, 50};

    public static final String[] itemNames = {"强力拍", "急救包", "诱蚊灯", "驱蚊水", "冰冻"};

    public static final String[] itemDescriptions = {
        "强力拍：一段时间内拍子的打击范围变大。价格30金币。",
        "急救包：立即回满血量。价格20金币。",
        "诱蚊灯：蚊子都飞向灯光，方便一起消灭。价格40金币。",
        "驱蚊水：一段时间内蚊子无法叮咬。价格30金币。",
        "冰冻：一段时间内蚊子的飞行速度减半。价格50金币。"
    };

    // 各关的目标分数与 BattleScene 的 levelThresholds 一致
    public static final String[] hintTexts = {
        "第一关：消灭20只蚊子即可过关，小心别被吸光血！",
        "第二关：消灭55只蚊子即可过关，蚊子越来越多了！",
        "第三关：消灭120只蚊子即可过关，注意蜘蛛和蜜蜂！",
        "第四关：消灭180只蚊子即可过关，记得使用道具！",
        "第五关：消灭260只蚊子即可过关，最后的决战！"
    };

    /**
     * Built on the first drawTiledBackground call and reused on every later one.
     */
    private static Image shade = null;

    /**
     * 用半透明的黑色小块铺满整个屏幕。
     */
    public static void drawTiledBackground(Graphics g) {
        if (shade == null) {
            int[] argb = new int[16 * 16];
            for (int i = 0; i < argb.length; i++) {
                // Black with alpha 0x99, about 60% opaque.
                argb[i] = 0x99000000;
            }
            shade = Image.createRGBImage(argb, 16, 16, true);
        }
        // Tiles step by 16 from the origin until they pass the configured size. A size that 16
        // does not divide is still covered, because the last tile overhangs the edge.
        for (int y = 0; y < Config.getInstance().getScreenHeight(); y += 16) {
            for (int x = 0; x < Config.getInstance().getScreenWidth(); x += 16) {
                Draw.drawImage(g, shade, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
