/*
 * Static helpers: an image cache keyed by resource path, thin Graphics wrappers, a digit-strip
 * number renderer, one shared Random, bitmask key tests and rectangle overlap. Images stay cached
 * until clearCache, so calling loadImage every frame costs only a hash lookup after the first
 * load.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 绘图、图片缓存、随机数、按键和碰撞的静态工具。
 */
public final class Draw {
    public static final Font font = Font.getDefaultFont();

    private static Hashtable cache = new Hashtable();
    private static Random random = new Random();

    /**
     * 读取并缓存图片，资源不存在时返回 null。
     */
    public static Image loadImage(String path) {
        // Failed loads are not cached, so each call for a missing path retries, logs and returns
        // null.
        Image img = (Image) cache.get(path);
        if (img == null) {
            try {
                img = Image.createImage(path);
            } catch (IOException e) {
                EngineBootstrap.log("Draw.loadImage():" + path, e);
                return null;
            }
            cache.put(path, img);
        }
        return img;
    }

    public static void clearCache() {
        cache.clear();
    }

    public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
        g.drawImage(img, x, y, anchor);
    }

    /**
     * 宽或高为 0 时不绘制，例如血量为 0 时的血条。
     */
    public static void drawRegion(Graphics g, Image img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
        if (w > 0 && h > 0) {
            g.drawRegion(img, sx, sy, w, h, transform, x, y, anchor);
        }
    }

    /**
     * digits 为 0-9 的数字图，signed 时多一格，负数时画在数字前面。整串数字按 anchor 对齐。
     */
    public static void drawNumber(Graphics g, Image digits, boolean signed, int value, int x, int y, int anchor) {
        // The strip holds 10 equal cells, or 11 when signed, with cell 10 as the sign. For a 110
        // px signed strip the cell is 10 px, and -20 gives text "20" plus the sign, 30 px in all,
        // so a RIGHT anchor moves x left by 30.
        int w = digits.getWidth() / (signed ? 11 : 10);
        int h = digits.getHeight();
        String text = String.valueOf(Math.abs(value));
        boolean sign = signed && value < 0;
        int total = (text.length() + (sign ? 1 : 0)) * w;
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= total / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= total;
        }
        // Without HCENTER/RIGHT or VCENTER/BOTTOM, x and y are the top-left corner.
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= h / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= h;
        }
        if (sign) {
            g.drawRegion(digits, 10 * w, 0, w, h, 0, x, y, Graphics.TOP | Graphics.LEFT);
            x += w;
        }
        for (int i = 0; i < text.length(); i++) {
            g.drawRegion(digits, (text.charAt(i) - '0') * w, 0, w, h, 0, x, y, Graphics.TOP | Graphics.LEFT);
            x += w;
        }
    }

    public static void clearScreen(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, Config.getInstance().getScreenWidth(), Config.getInstance().getScreenHeight());
    }

    /**
     * a 到 b 之间（含两端）的随机数，a、b 的大小顺序不限。
     */
    public static int randomRange(int a, int b) {
        // The bound is the gap plus one, so both ends can come up: (0, 1) is a coin flip and (0,
        // 100) gives 101 values.
        int min = Math.min(a, b);
        return min + random.nextInt(Math.abs(b - a) + 1);
    }

    public static boolean matchesKey(int keyCode, int mask) {
        // Any shared bit counts, so a mask with several bits matches any of them; 0xC020 matches
        // 0x4000, 0x8000 or 0x20.
        return (keyCode & mask) != 0;
    }

    /**
     * 两个 {x, y, w, h} 矩形是否相交，任一为 null 时不相交。
     */
    public static boolean intersects(int[] a, int[] b) {
        if (a == null || b == null) {
            return false;
        }
        // Edges use strict comparisons, so rectangles that only touch do not intersect; a box at x
        // 0 with width 5 misses one starting at x 5.
        return a[0] < b[0] + b[2] && b[0] < a[0] + a[2] && a[1] < b[1] + b[3] && b[1] < a[1] + a[3];
    }
}
