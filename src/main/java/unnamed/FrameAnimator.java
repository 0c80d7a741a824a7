/*
 * Reveals one frame of a vertically stacked image strip row by row. setup() chooses the strip and
 * frame height and resets progress, and it must run before draw() because stamp starts null. Each
 * advance() call widens the partial row by animatorSpeed pixels, and a full width adds one frame
 * height to the completed area. draw() paints the completed area and then the partial strip below
 * it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FrameAnimator {
	
	private int frameOffset = 0;
	/* 当前行已显示的宽度，到达图片宽度后换到下一行*/
	private int curx = 0;
	/* 已完整显示的行的总高度*/
	private int imageLinesToProcess = 0;
	/* 记录当前播放到第几个图片*/
	private int frameIndex = 0;
	/* 每显示完一行，laps就增加1*/
	private int laps = 0;
	/* 图片总宽度*/
	private int imageWidth = 228;
	/* 只取数组里的一个图片的高度*/
	private int offsetHeight = 14;
	/* 要播放的动画图片*/
	private Image stamp = null;
	/* 判断当前动画是否播放完毕*/
	private boolean isFinished = false;
	
	/**
	 * Fixed at 5 pixels per advance() by setup().
	 */
	private int animatorSpeed = 0;

	/** laps总共要进行的次数*/
	private int animatorLaps = 0;
	
	
	
	public FrameAnimator() {
	}
	
	public final void setup(Image frame, int cyclesUsed, int timePerFrame, int m, int frameW)
	{
		frameOffset = 0;
		frameIndex = 0;
		animatorLaps = m;
		curx = 0;
		imageLinesToProcess = 0;
		laps = 0;
		this.stamp = frame;
		
		this.imageWidth = stamp.getWidth();
		// The frame height is the strip height divided by cyclesUsed; for example, 140 / 10 = 14.
		// A cyclesUsed of 0 throws ArithmeticException.
		this.offsetHeight = stamp.getHeight() / cyclesUsed;
		
		animatorSpeed = 5;
		isFinished = false;
		
		
	}
	
	/**
	 * 按照动画步骤显示动画
	 */
	public final void draw(Graphics g, int x, int y)
	{
		g.setClip(0, 0, Config.getInstance().getScreenWidth(), Config.getInstance().getScreenHeight());
		// Completed rows are drawn at full image width, starting from the selected frame's top
		// edge.
		if (imageLinesToProcess > 0) {
			Draw.drawRegion(
					g, 
					stamp, 
					0, 
					frameIndex * offsetHeight,
					imageWidth,
					imageLinesToProcess,
					0,
					8,
					40,
					0
					);
		}
		
		if (curx > 0) {
			// The partial strip starts just below the completed rows in both the source and the
			// screen.
			Draw.drawRegion(
					g, 
					stamp, 
					0, 
					frameIndex * offsetHeight + imageLinesToProcess,
					curx,
					offsetHeight,
					0,
					8,
					40 + imageLinesToProcess,
					0
					);
		}
		
	}
	/// 逐行显示：curx 达到图片宽度后，已显示高度增加一行
	public final void advance() {
		if (isFinished) {
			return;
		}
		
		// With a width of 228, one row completes after 46 calls, because 46 × 5 = 230. isFinished
		// is set on the first call after animatorLaps rows are done.
		if (laps < animatorLaps) {
			curx = curx + animatorSpeed;
			if (curx >= imageWidth) {
				imageLinesToProcess += offsetHeight;
				curx = 0;
				laps += 1;
			}
			isFinished = false;
		} else {
			isFinished = true;
		}
	}
}
