/*
 * Draws one frame per call of a transition from an old screen image to a new one, and returns
 * false once it is done. The kind of transition comes from a static type field, and offsets, phase
 * and size advance on each draw() call. The constructor always stores the mosaic type, and
 * create() always asks for mosaic in black at speed 4, so draw() runs the mosaic branch.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScreenTransition {

	/**
	 * 屏幕滑动
	 */
	private static final byte TYPE_SCROLL = 0;

	/**
	 * 随着上下左右四个方向收缩/扩张
	 */
	private static final byte TYPE_EXPAND_COLLAPSE = 1;

	/**
	 * 随着中心点逐渐隐藏/显示
	 */
	private static final byte TYPE_FADE = 2;

	/**
	 * 立方体翻转
	 */
	private static final byte TYPE_CUBE = 3;

	/**
	 * 网格方块逐渐遮盖/显示
	 */
	private static final byte TYPE_MOSAIC = 4;

	/**
	 * Static, so the value is shared across all instances; the constructor overwrites it.
	 */
	private static byte type = TYPE_SCROLL;
	private int offsetX = 0;
	private int offsetY = 0;
	/**
	 * <code>speed</code>: 转场速度
	 */
	private int speed = 0;
	private int color = 0;
	private int phase = 0;
	private int size = 0;
	/**
	 * 创建动画
	 * @param type
	 * @param color
	 * @param speed
	 */
	private ScreenTransition(byte type, int color, int speed) {
	    // The static type is set to mosaic whatever the argument is, while the switch below still
	    // sets up fields for the argument.
	    this.type = ScreenTransition.TYPE_MOSAIC;
		switch (type) {
		// Cube has no break, so it falls through to the fade set-up and shares it.
		case TYPE_CUBE:
			//水平方向的翻转
		case TYPE_FADE:
			this.offsetX = 0; //随着X坐标的变化来远离-screen_width或者是靠拢0的坐标
			this.offsetY = 0; //随着Y坐标的变化来远离-screen_height或者是靠拢0的坐标
			this.phase = 0;
			this.speed = speed;
			this.color = color;
			break;
		case TYPE_EXPAND_COLLAPSE:
			offsetX = 0; //随着X坐标的变化来远离-screen_width或者是靠拢0的坐标
			offsetY = 0; //随着Y坐标的变化来远离-screen_height或者是靠拢0的坐标
			this.phase = 0;
			this.speed = speed;
			break;
		case TYPE_MOSAIC:
			size = 1;
			offsetX = 0;
			offsetY = 0;
			phase = 0; //显示还是隐藏
			this.speed = speed;
			break;
		case TYPE_SCROLL: {
			// Graphics.LEFT, RIGHT, TOP and BOTTOM are 4, 8, 16 and 32, so a direction of 0
			// matches none of them, and both offsets stay 0.
			int direction = 0;
			if (direction == Graphics.LEFT) {
				offsetX = Config.getInstance().getScreenWidth();
			} else if (direction == Graphics.RIGHT) {
				offsetX = -Config.getInstance().getScreenWidth();
			} else if (direction == Graphics.TOP) {
				offsetY = Config.getInstance().getScreenHeight();
			} else if (direction == Graphics.BOTTOM) {
				offsetY = -Config.getInstance().getScreenHeight();
			}
			this.speed = speed;
			break;
		}
		}
	}
	/**
	 * 创建转场动画
	 */
	public static ScreenTransition create(int converType) {
		// Every transition built here is a black mosaic that grows or shrinks by 4 pixels per
		// frame.
		return new ScreenTransition(ScreenTransition.TYPE_MOSAIC, 0, 4);
	}
	/**
	 * 绘制动画，如果动画播放完毕返回false
	 */
	public final boolean draw(
			Graphics g, 
			Image imageOld, 
			Image imageNew 
			) {
		switch (type) {
		case TYPE_SCROLL:
			//从右边到左边如screen_width -> 0
			if (offsetX > 0) {
				// The step uses the offset from before it is reduced. The old image's right edge
				// and the new image's left edge meet at _x. For example, width 240 and speed 4
				// draw at 240 and then leave 236.
				int _x = offsetX;
				//向左移动图像，本页要撤出
				offsetX -= speed;
				if (offsetX < 0) {
					offsetX = 0;
				}
				Draw.drawImage(g, imageOld, _x, 0, Graphics.RIGHT | Graphics.TOP);
				//新页要进场
				Draw.drawImage(g, imageNew, _x, 0, 0);
			}
			//从左边到右边如-screen_width -> 0
			else if (offsetX < 0) {
				int _x = Config.getInstance().getScreenWidth() + offsetX;
				offsetX += speed;
				if (offsetX > 0) {
					offsetX = 0;
				}
				//本页要撤出
				Draw.drawImage(g, imageOld, _x, 0, 0);
				//新页要进场
				Draw.drawImage(g, imageNew, _x, 0, Graphics.RIGHT | Graphics.TOP);
			}
			//从下到上如screen_height -> 0
			else if (offsetY > 0) {
				int _y = offsetY;
				offsetY -= speed;
				if (offsetY < 0) {
					offsetY = 0;
				}
				//本页要撤出
				Draw.drawImage(g, imageOld, 0, _y, Graphics.LEFT | Graphics.BOTTOM);
				//新页要进场
				Draw.drawImage(g, imageNew, 0, _y, 0);
			}
			//从上到下如-screen_height -> 0
			else if (offsetY < 0) {
				int _y = Config.getInstance().getScreenHeight() + offsetY;
				offsetY += speed;
				if (offsetY > 0) {
					offsetY = 0;
				}
				//本页要撤出
				Draw.drawImage(g, imageOld, 0, _y, 0);
				//新页要进场
				Draw.drawImage(g, imageNew, 0, _y, Graphics.LEFT | Graphics.BOTTOM);
			}

			// Scrolling continues while either offset is still nonzero.
			return (offsetX != 0 || offsetY != 0);

		case TYPE_EXPAND_COLLAPSE:
			/**
			 * 代表x轴和y轴同时进行缩放的效果,phase为0代表的是图片逐渐收缩至中间位置,
			 * phase为1代表逐渐展到四个边缘
			 */
			Draw.clearScreen(g, 0);
			// The visible rectangle loses the offset from each side. For example, width 240 and
			// offsetX 20 leave a width of 200.
			int _wBorder = Config.getInstance().getScreenWidth() - (offsetX << 1);
			int _hBorder = Config.getInstance().getScreenHeight() - (offsetY << 1);

			if (phase == 0) {
				Draw.drawRegion(
						g,
						imageOld,
						offsetX,
						offsetY,
						_wBorder,
						_hBorder,
						0,
						offsetX,
						offsetY,
						0
						);
				int _gapX = (Config.getInstance().getScreenWidth() >> 1) - offsetX;
				// Each frame covers a 1/speed share of the remaining gap. For example, a gap of
				// 120 at speed 4 moves 30. At 10 or less, the offset snaps to one pixel before the
				// centre and phase 1 begins.
				offsetX += _gapX / speed;
				if (_gapX <= 10) {
					offsetX = (Config.getInstance().getScreenWidth() >> 1) - 1;
					phase = 1;
				}

				int _gapY = (Config.getInstance().getScreenHeight() >> 1) - offsetY;
				offsetY += _gapY / speed;
				if (_gapY <= 10) {
					offsetY = (Config.getInstance().getScreenHeight() >> 1) - 1;
					phase = 1;
				}
			} else {
				Draw.drawRegion(
						g,
						imageNew,
						offsetX,
						offsetY,
						_wBorder,
						_hBorder,
						0,
						offsetX,
						offsetY,
						0
						);
				int _gapX = offsetX;
				// Phase 1 shrinks the offsets by a 1/speed share of their value, and the
				// transition ends once either one reaches 10 or less.
				offsetX -= _gapX / speed;
				if (offsetX <= 10) {
					offsetX = 0;
					return false;
				}
				int _gapY = offsetY;
				offsetY -= (_gapY / speed);
				if (_gapY <= 10) {
					offsetY = 0;
					return false;
				}
			}
			return true;
		case TYPE_FADE:
			if (phase == 0) {
				Draw.drawImage(g, imageOld, 0, 0, 0);

				g.setColor(color);
				// The rectangle is twice the offset plus one in each axis. Its growth per frame is
				// size / speed, clamped to 5 to 30. For example, _w = 2 at speed 4 gives 0, so the
				// offset grows by 5.
				int _w = (this.offsetX + 1) << 1;
				int _h = (this.offsetY + 1) << 1;
				g.fillRoundRect((Config.getInstance().getScreenWidth()- _w) >> 1, 
						(Config.getInstance().getScreenHeight() - _h) >> 1, 
						_w, 
						_h, 
						10, 
						10);
				int _tmp = _w / speed;
				if (_tmp < 5) {
					this.offsetX += 5;
				} else if (_tmp > 30) {
					this.offsetX += 30;
				} else {
					this.offsetX += _tmp;
				}

				int _tmp1 = _h / speed;
				if (_tmp1 < 5) {
					this.offsetY += 5;
				} else if (_tmp1 > 30) {
					this.offsetY += 30;
				} else {
					this.offsetY += _tmp1;
				}

				// The covering phase ends as soon as either half-size passes half the screen.
				if (offsetX > (Config.getInstance().getScreenWidth() >> 1) || offsetY > (Config.getInstance().getScreenHeight() >> 1)) {
					phase = 1;
				}
			} else {
				Draw.drawImage(g, imageNew, 0, 0, 0);

				g.setColor(color);
				int _w = (this.offsetX + 1) << 1;
				int _h = (this.offsetY + 1) << 1;
				g.fillRoundRect((Config.getInstance().getScreenWidth()- _w) >> 1, 
						(Config.getInstance().getScreenHeight() - _h) >> 1, 
						_w, 
						_h, 
						10, 
						10);
				int _tmp = _w / speed;
				if (_tmp < 5) {
					this.offsetX -= 5;
				} else if (_tmp > 30) {
					this.offsetX -= 30;
				} else {
					this.offsetX -= _tmp;
				}

				int _tmp1 = _h / speed;
				if (_tmp1 < 5) {
					this.offsetY -= 5;
				} else if (_tmp1 > 30) {
					this.offsetY -= 30;
				} else {
					this.offsetY -= _tmp1;
				}

				if (offsetX <= 0 || offsetY <= 0) {
					return false;
				}
			}

			return true;

		case TYPE_CUBE:
			Draw.drawImage(g, imageNew, 0, 0, 0);
			Draw.drawImage(g, imageOld, offsetX, offsetY, 0);

			g.setColor(0xffffff);
			g.drawRect(offsetX, offsetY, imageOld.getWidth() - 1, imageOld.getHeight() - 1);
			// Phase bits matching Graphics.RIGHT and BOTTOM pick the direction along each axis,
			// and phase 0 moves left and up.
			if ((phase & Graphics.RIGHT ) != 0) {
				offsetX += speed;
				if (offsetX > Config.getInstance().getScreenWidth()) {
					return false;
				}
			} else {
				offsetX -= speed;
				if (offsetX < -Config.getInstance().getScreenWidth()) {
					return false;
				}
			}
			if ((phase & Graphics.BOTTOM ) != 0) {

				offsetY += speed;
				if (offsetX > Config.getInstance().getScreenHeight()) {
					return false;
				}
			} else {
				offsetY -= speed;
				if (offsetX < -Config.getInstance().getScreenHeight()) {
					return false;
				}
			}
			return true;

		case TYPE_MOSAIC:
			// The mosaic is a 6-column grid of square cells, each a sixth of the screen width. For
			// example, a 240×320 screen gives 40-pixel cells and 8 rows.
			int totalCols = 6;
			//格子为正方形，边长按屏幕宽度的六分之一计算
			int itemWidth = (Config.getInstance().getScreenWidth() / totalCols);
			int totalRows = Config.getInstance().getScreenHeight() / itemWidth;

			int _wStart = 0;
			int _hStart = 0;

			g.setColor(0x0);
			// This offset centres each square in its cell. For example, a cell of 40 and a size of
			// 10 give an inset of 15.
			int _currentItemOffset = (itemWidth - this.size) / 2;
			if (phase == 0) {
				Draw.drawImage(g, imageOld, 0, 0, 0);
				_hStart += _currentItemOffset;
				_wStart += _currentItemOffset;
				for (int i = 0; i < totalRows; i++) {
					for (int j = 0; j < totalCols; j++) {
						g.fillRoundRect(_wStart, _hStart, this.size, this.size, 5, 5);
						_wStart += itemWidth;
					}
					_hStart += itemWidth;
					_wStart = _currentItemOffset;
				}

				// Phase 0 grows black squares over the old image until they fill their cells.
				// Phase 1 then shrinks them over the new image, and reaching 0 resets the phase
				// and ends the transition.
				this.size += speed;
				if (this.size >= itemWidth) {
					this.size = itemWidth;
					phase = 1;
				}

				return true;

			} else {
				Draw.drawImage(g, imageNew, 0, 0, 0);
				_wStart += _currentItemOffset;
				_hStart += _currentItemOffset;
				for (int i = 0; i < totalRows; i++) {
					for (int j = 0; j < totalCols; j++) {
						g.fillRoundRect(_wStart, _hStart, this.size, this.size, 5, 5);
						_wStart += itemWidth;
					}
					_hStart += itemWidth;
					_wStart = _currentItemOffset;
				}

				this.size -= speed;
				if (this.size <= 0) {
					this.size = 0;
					phase = 0;
					return false;
				}

				return true;
			}
		}

		// Reached only for a type value outside the five cases.
		return true;
	}
}
