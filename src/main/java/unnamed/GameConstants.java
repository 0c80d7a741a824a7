/*
 * Screen size, screen center and a spawn table shared by every class that implements this
 * interface; the size is read once from Config when the interface is initialised.
 */
package unnamed;

public interface GameConstants {
    // ============ 屏幕 dimensions ============
    int screenWidth = Config.getInstance().getScreenWidth();
    int screenHeight = Config.getInstance().getScreenHeight();

    // ============ 游戏 constants ============
    int[][] spawnTable = {
        {10, 1, 1},
        {10, 5, 1},
        {10, 5, 5},
        {10, 10, 5},
        {10, 10, 10},
        {10, 5, 5}
    };

    // 屏幕中心
    int[] center = { screenWidth >> 1, screenHeight >> 1 };
}
