/*
 * Draws a banner image centred over a tiled background, with wrapped text inside it, and a footer
 * below. The footer is either a red prompt string or two soft-key bubbles. show() stores the state
 * and theme and lays the text out, and paint() reads them on every frame, so show() must run
 * before any text appears.
 */
package com.valroto.wenzi;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Config;
import unnamed.Draw;
import unnamed.TextBox;

public final class BannerPanel{
	
	/**
	 * Only 1 and 0 draw a footer; any other value leaves the footer empty.
	 */
	private int state = 0;//0,正常状态，1是仅仅确定
	/**
	 * Empty until show() runs, so the fallback bubble pair is drawn by default.
	 */
	private String theme = "";
	private TextBox textBox;
	public BannerPanel(){
		textBox = new TextBox();
	}
	
	public final void paint(Graphics g){		
		GameData.drawTiledBackground(g);
		// The top edge sits half the banner height above the screen centre. For example, centre
		// 160 and banner height 100 give y = 110.
		int y = Config.getInstance().getCenterY() - Draw.loadImage("/banner.png").getHeight()/2;
		
		Draw.drawImage(g,Draw.loadImage("/banner.png"),Config.getInstance().getCenterX(), y ,Graphics.TOP| Graphics.HCENTER);
		textBox.resetColor(0x000000);
		// The x of 20 matches the width of screen minus 40 used in show(), which leaves a 20-pixel
		// margin on each side of the text.
		textBox.setPosition(20,y + 40);
		textBox.paint(g);
		
			Image image = Draw.loadImage("/bu.png");
			int w = image.getWidth();
			// bu.png is cut into 12 equal-height rows. The bubbles are centred half a row above
			// the screen bottom and half the image width in from each edge.
			int h = image.getHeight() / 12;
			int ybu = Config.getInstance().getScreenHeight() - h / 2;
			int xbu = w / 2;
			
			
			// State 1 replaces both bubbles with a single centred prompt pinned 5 pixels above the
			// bottom.
			if(state==1){
				 g.setColor(0xff0000);
				 g.drawString("按确定继续", Config.getInstance().getCenterX(), Config.getInstance().getScreenHeight() - 5, Graphics.HCENTER    |   Graphics.BOTTOM);
			}
				else if(state == 0){
					// Swapped soft keys swap which bubble goes on the left and which on the right. Themes
					// are matched by suffix after trimming.
					if(Config.getInstance().isSoftKeysSwapped()){
					   if(theme.trim().endsWith("liangwang")){
						 BubbleDrawer.drawBubble(g, (byte) 4 ,xbu, ybu);
						 BubbleDrawer.drawBubble(g, (byte) 3 ,Config.getInstance().getScreenWidth() - xbu, ybu);			
					   }else if(theme.trim().endsWith("shop")){
						   BubbleDrawer.drawBubble(g, (byte) 7 ,xbu, ybu);
						   BubbleDrawer.drawBubble(g, (byte) 0 ,Config.getInstance().getScreenWidth() - xbu, ybu);
					   }else{
						   BubbleDrawer.drawBubble(g, (byte) 1 ,xbu, ybu);
						   BubbleDrawer.drawBubble(g, (byte) 0 ,Config.getInstance().getScreenWidth() - xbu, ybu);
					   }
					}else{
						
						   if(theme.trim().endsWith("liangwang")){
							   BubbleDrawer.drawBubble(g, (byte) 3 ,xbu, ybu);
							   BubbleDrawer.drawBubble(g, (byte) 4 ,Config.getInstance().getScreenWidth() - xbu, ybu);
						   }else if(theme.trim().endsWith("shop")){
							   BubbleDrawer.drawBubble(g, (byte) 0 ,xbu, ybu);
							   BubbleDrawer.drawBubble(g, (byte) 7 ,Config.getInstance().getScreenWidth() - xbu, ybu);
						   }else{
							   BubbleDrawer.drawBubble(g, (byte) 0 ,xbu, ybu);
							   BubbleDrawer.drawBubble(g, (byte) 1 ,Config.getInstance().getScreenWidth() - xbu, ybu);
						   }
					}   
				}
	}

	/**
	 * 显示内容
	 * @param state　0,正常状态，1是仅仅确定
	 * @param text
	 */
	public final void show(byte state,String theme,String text){
		this.state = state;
		this.theme = theme;
		// The text area is 40 pixels narrower than the screen and 30 pixels shorter than the
		// banner. For example, a 240-wide screen and a 100-high banner give 200 by 70.
		int textWidth = Config.getInstance().getScreenWidth() - 40;
		int textHeight = Draw.loadImage("/banner.png").getHeight() - 30;
		textBox.layout(text, Config.getInstance().getFont(), 0,
											0, textWidth,
											textHeight,
											0);
		textBox.setAlignment(TextBox.ALIGN_HCENTER);
		textBox.resetColor(0x000000);
	}
}
