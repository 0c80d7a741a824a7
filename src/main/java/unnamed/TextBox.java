/*
 * Splits text into lines by newline and pixel width, and draws them from a scroll position inside
 * a clipped box. layout() builds the lines and the scroll limits, and it must run before paint(),
 * which draws nothing while text is null. The scroll methods move firstLine between 0 and
 * maxFirstLine and mark the box dirty.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextBox {

	/**
	 * 负责收集所有自定义数据,每行的文字内容.
	 */
	private Vector lines;
	
	/**
	 * 字体行间距
	 */
	private int lineSpacing;	
	public static final byte ALIGN_LEFT = 0x0;
	public static final byte ALIGN_RIGHT = 0x1;
	public static final byte ALIGN_HCENTER = 0x2;
	

	/**
	 * 文本行指针，标记当前显示的行号
	 */
	private int firstLine = 0;
	
	/**
	 * 最后一行的行号
	 */
	private int lineCount;
	
	/**
	 * <code>maxFirstLine</code>: 文本能滚动的最大行数
	 */
	private int maxFirstLine = 0;
	
	/**
	 * 需要重绘
	 */
	private boolean dirty = false;
	
	/**
	 * 显示区域及行高
	 */
	private int x, y, width, height, lineHeight;

	/**
	 * <code>text</code>: 原始文本
	 */
	private String text;
	
	private boolean focused = false;
	/**
	 * 对齐方式
	 * <ul>
	 * <li>ALIGN_LEFT=0;左对齐
	 * <li>ALIGN_RIGHT=1;右对齐
	 * <li>ALIGN_HCENTER=2;水平居中对齐
	 * 默认对齐左边
	 */
	private int alignment = 0;
	
	private byte playState = 0;

	private boolean delayDone = false;

	private boolean playedOnce = false;

	private int totalLength = 0;

	private int unitLength = 0;
	
	/**
	 * <code>color</code>: 文字颜色
	 */
	private int color;
	
	/**
	 * 滚动一行
	 */
	public final void scrollUp() {
		if (canScrollUp()) {
			firstLine--;
			dirty = true;
		}
	}

	/**
	 * 滚动一行
	 */
	public final void scrollDown() {
		if (!isAtBottom()) {
			firstLine++;
			dirty = true;
		}
	}

	/**
	 * 按照目前滚动的状态,来检测可否再向前移动
	 * @return boolean
	 */
	public final boolean canScrollUp() {
		return firstLine > 0;
	}

	/**
	 * 按照目前滚动的状态,来检测可否再向后移动
	 * @return boolean
	 */
	public final boolean canScrollDown() {
		return !isAtBottom();
	}

	/**
	 * 重新设置为0 为原始颜色
	 */
	public final void resetColor(int tc){
		color = 0x000000;
	}

	/**
	 * A line ends at a newline, or at the first character whose inclusion makes the width reach
	 * the box width, and that character then starts the next line. For example, a width of 50 with
	 * 12-pixel glyphs splits "abcdef" into "abcd" and "ef". Empty text adds no lines.
	 */
	public final Vector layout(String fileName, Font f, int x, int y, int width, int height, int space) {
		text = null;
		this.lines = null;
		playState = 0;
		totalLength = 0;
		unitLength = 0;
		this.text = fileName;
		this.firstLine = 0;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		lineSpacing = space;
		this.font = f;
		lineHeight = f.getHeight();
		lineCount = 0;
		this.lines = new Vector(5, 2);

		int lastIndex = 0; //索引
		for (int i = 0; i < this.text.length(); i++) {
			char currentChar = this.text.charAt(i);
			if (currentChar == '\n' || (f.stringWidth(this.text.substring(lastIndex, i + 1)) >= this.width) ) {
				this.lines.addElement(this.text.substring(lastIndex, i));
				// The newline itself is skipped, but a character that overflowed the width is kept
				// for the next line.
				lastIndex = currentChar == '\n' ? i + 1 : i;
				lineCount++;
			}
			if (i == this.text.length() - 1) {
				this.lines.addElement(this.text.substring(lastIndex, i + 1));
				lineCount++;
			}
		}

		//最后应该得到正确的行数
		lineCount--;
		maxFirstLine = lineCount - height / (lineHeight + this.lineSpacing) + 1;
		if (maxFirstLine < 0) {
			maxFirstLine = 0;
		}
		
		return lines;
	}

	public final void paint(Graphics g) {
		if (text == null) {
			return;
		}

			//保存大区域
			int x = g.getClipX();
			int y = g.getClipY();
			int w = g.getClipWidth();
			int h = g.getClipHeight();

			paintLines(g);

			g.setClip(x, y, w, h);

		dirty = false;
	}

	private void paintLines(Graphics g) {
		int adjustedX = this.x;
		int adjustedY = this.y;
		int adjustedW = this.width;
		int adjustedH = this.height;

		g.setClip(adjustedX, adjustedY, adjustedW, adjustedH);

		g.setColor(color);

		g.setFont(font);

			// Every line from firstLine onward is drawn, and the clip hides any that fall below
			// the box.
			for (int i = firstLine; i < lines.size(); i++) {
				drawLine(
						g, 
						(String)lines.elementAt(i), 
						i
						);
			}
	}
	private Font font;
	/**
	 * 修改文本框的左上角坐标
	 * @param x int
	 * @param y int
	 */
	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	private void drawLine(Graphics g, String txt, int i) {
		switch (alignment) {
		case ALIGN_RIGHT:
			// Each visible line sits one line height plus the spacing below the previous one,
			// counted from firstLine.
			g.drawString(txt, x + width, y + (i - firstLine) * (lineHeight + lineSpacing), Graphics.RIGHT | Graphics.TOP);
			break;

		case ALIGN_HCENTER:
			g.drawString(txt, x + (width >> 1), y + (i - firstLine) * (lineHeight + lineSpacing), Graphics.HCENTER | Graphics.TOP);
			break;
		case ALIGN_LEFT:
		default:
			g.drawString(txt, x, y + (i - firstLine) * (lineHeight + lineSpacing), 0);
		}
	}
	/**
	 * 是否滚动到最底端
	 * @return boolean
	 */
	private boolean isAtBottom() {
		// Scrolling down stops at whichever limit is reached first.
		return (firstLine >= lineCount || firstLine >= maxFirstLine);
	}
	/**
	 * 设置该文本框表达的内容对齐方式
	 * @param _alignment
	 *            ALIGN_LEFT; 居左显示
	 *            ALIGN_RIGHT; 居右显示
	 *            ALIGN_HCENTER; 水平居中显示
	 */
	public final void setAlignment(int _alignment) {
		alignment = _alignment;
	}
}
