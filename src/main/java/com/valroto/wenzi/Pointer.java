/*
 * Animates a cursor over five fixed screen spots and draws a level tile. move changes the selected
 * spot and its target. Each draw call renders the tile at the current position and moves that
 * position half the way toward the target. Locked or unlocked art is chosen from SaveData's unlock
 * flags for index.
 */
package com.valroto.wenzi;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Draw;

final class Pointer {
	/**
	 * Screen centres of the five spots, indexed 0 to 4, on the 240 by 320 screen.
	 */
	public static final int[][] positions = {{120, 50}, {25, 143}, {60, 234}, {182, 234}, {215, 143}};
	private int posX = 0;
	private int posY = 0;
	private int targetX = 0;
	private int targetY = 0;
	private int index = 0;
	private int selected = 0;
	/**
	 * The cursor starts at this centre point and eases out to its first target.
	 */
	private int[] homePos = {120, 145};
	
	public Pointer(int iSelected){
		posX = homePos[0];
		posY = homePos[1];
		targetX = positions[iSelected][0];
		targetY = positions[iSelected][1];
		this.index = iSelected;
		selected = this.index;
	}
	
	public final void move(int i){
		// Only 1 and -1 change the selection, wrapping around the five spots: from 0, move(-1)
		// gives (0 - 1 + 5) % 5 = 4; any other value only reloads the current target.
		if(i == 1)
			selected = (selected + i) % 5;
		else if(i == -1)
			selected = (selected + i + 5) % 5;
			
		targetX = positions[selected][0];
		targetY = positions[selected][1];
	}
	
	public final void draw(Graphics g, boolean isSelected){
		Image img = Draw.loadImage("/123.png");
		// The sheet "/123.png" is five columns wide and two rows high: the top row is the unlocked
		// art and the bottom row the locked art.
		int w = img.getWidth() / 5;
		int h = img.getHeight() / 2;
		// 已解锁时取图片上半部分，否则取下半部分
		if (SaveData.getInstance().getUnlocks()[index] == 1) {
			Draw.drawRegion(g, img, index * w, 0, w, h, 0, posX, posY, Graphics.VCENTER|Graphics.HCENTER);
		} else {
			Draw.drawRegion(g, img, index * w, h, w, h, 0, posX, posY, Graphics.VCENTER|Graphics.HCENTER);
		}
		
		// Each frame covers half the remaining distance, using integer division, and snaps once
		// the gap is under 2: moving from 120 toward 25 gives 73, then 49, then 37, and so on.
		if(posX - targetX != 0){
			if(Math.abs(posX - targetX) < 2)
				posX = targetX;
			else
				posX += (targetX - posX) / 2;
		}
		
		if(posY - targetY != 0){
			if(Math.abs(posY - targetY) < 2)
				posY = targetY;
			else
				posY += (targetY - posY) / 2;
		}
		
		// The larger image is named from index: for index 2 it is "/02.png" when unlocked and
		// "/22.png" when locked.
		Image p = null;
		if (SaveData.getInstance().getUnlocks()[index] == 1) {
			p = Draw.loadImage("/0" + index + ".png");
		} else {
			p = Draw.loadImage("/" + index + index + ".png");
		}
		
		// The selected tile is drawn again at the home centre with a gauge filled to 100.
		if(isSelected){
			Graphics g2 = g;
			int px = homePos[0];
			int py = homePos[1];
			
			Draw.drawImage(g2, p, px, py, Graphics.VCENTER|Graphics.HCENTER);
			GameScreen.drawGauge(g2, px, py, 100);
		}
	}
}
