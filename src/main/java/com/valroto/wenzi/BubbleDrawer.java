/*
 * Draws one frame of a bubble sprite sheet centred on a point; the sheet "/bu.png" holds twelve
 * equal frames stacked vertically, and the byte picks which one.
 */
package com.valroto.wenzi;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Draw;

public final class BubbleDrawer {
	public static void drawBubble(Graphics g, byte b, int x, int y){
		Image img = Draw.loadImage("/bu.png");
		int w = img.getWidth();
		// Frame height is one twelfth of the sheet, so for a 240-pixel-high sheet h is 20 and b =
		// 3 reads source rows 60 to 79.
		int h = img.getHeight()/12;
		
		// A byte of -1 means no bubble, so nothing is drawn.
		if(b == (byte)-1)
			return;
		
		Draw.drawRegion(g, Draw.loadImage("/bu.png"), 0, b*h, w, h, 0, x, y, Graphics.VCENTER|Graphics.HCENTER); // BUBBLE
	}
}
