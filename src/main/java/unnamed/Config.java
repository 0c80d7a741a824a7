/*
 * Holds game-wide settings such as screen geometry, timing, sound flags, font, contact text and a
 * table of key codes in one lazily created instance. getInstance builds the object on first use,
 * and every caller shares it, so values set once, such as the screen width, are seen everywhere.
 * The active key row starts as the first table row, and ConfigSlots copies its nine entries into
 * constants. The text getters fall back to built-in defaults while their field is null.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class Config {
    /**
     * Static rather than per instance; getAudioPlayer creates it on first request and hands back
     * the same player afterwards.
     */
    private static AudioPlayer audioPlayer;
    private String storeName;
    /**
     * Starts as the very array keyTable[0], not a copy, so a write through either reference is
     * seen through the other.
     */
    private int[] activeRow;
    /**
     * Five rows of nine entries each; the ConfigSlots constants read indices 0 to 8 of the active
     * row.
     */
    private int[][] keyTable;
    private boolean gameOver;
    private boolean debugMode;
    private int screenWidth;
    private int screenHeight;
    private int centerX;
    private int centerY;
    private String serviceInfo;
    private String companyName;
    private int frameRate;
    private long memoryLimit;
    private boolean soundEnabled;
    private boolean vibrateEnabled;
    private Font font;
    private boolean softKeysSwapped = false;
    private String text = "";

    /**
     * Filled on the first getInstance call and kept for the life of the program.
     */
    private static Config instance = null;
    // 单例
    private Config() {
        audioPlayer = null;
        storeName = "abcd0123456";
        keyTable = new int[][]{
            {-1, -2, -3, -4, -5, -6, -7, 10, 11},
            {-1, -6, -2, -5, -20, -21, -22, 10, 11},
            {1, 6, 2, 5, 20, 21, 22, 10, 11},
            {15, 16, 17, 18, 24, 22, 21, 10, 11},
            {-1, -2, -3, -4, -5, -21, -22, 10, 11}
        };
        activeRow = keyTable[0];
        gameOver = false;
        debugMode = false;
        screenWidth = 0;
        screenHeight = 0;
        centerX = 0;
        centerY = 0;
        serviceInfo = null;
        companyName = null;
        frameRate = 100;
        // 10 * 1000 * 1000 is 10,000,000.
        memoryLimit = 10 * 1000 * 1000;
        soundEnabled = false;
        vibrateEnabled = false;
        font = Font.getDefaultFont();
    }


    /**
     * Lazy singleton: the first call runs the private constructor, and later calls return that
     * same object.
     */
    public static Config getInstance() {
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    public final boolean isGameOver() {
        return gameOver;
    }

    public final void setGameOver(final boolean gameOver) {
        this.gameOver = gameOver;
    }

    public final boolean isDebugMode() {
        return false;
    }

    public final int getScreenWidth() {
        // Throws until setScreenWidth has run, so callers such as Swatter.respawn must run after
        // it.
        if (screenWidth <= 0) throw new IllegalStateException("Config.getWidth():还没有设置游戏屏幕或者设置参数错误！");
        return screenWidth;
    }

    public final void setScreenWidth(final int screenWidth) {
        this.screenWidth = 240;
        // The centre is half the stored width by shift, e.g. 240 >> 1 = 120; getCenterX returns 0
        // until this has run.
        centerX = this.screenWidth >> 1;
    }

    public final int getScreenHeight() {
        return screenHeight;
    }

    public final void setScreenHeight(final int screenHeight) {
        this.screenHeight = 320;
        // Same halving for the vertical centre: 320 >> 1 = 160. Unlike getScreenWidth,
        // getScreenHeight does not throw and returns 0 before this runs.
        centerY = this.screenHeight >> 1;
    }

    public final String getServiceInfo() {
        // A null field, either never set or set to null, yields the built-in contact text.
        if (serviceInfo == null) {
            return "客服邮箱：\nservice@studio.example\n版本：V1.0\n开发商：示例互动工作室";
        } else {
            return serviceInfo;
        }
    }

    public final void setServiceInfo(final String serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public final String getCompanyName() {
        // Null falls back to the built-in studio name, as getServiceInfo does.
        if (companyName == null) {
            return "示例互动工作室";
        } else {
            return companyName;
        }
    }

    public final void setCompanyName(final String companyName) {
        this.companyName = companyName;
    }

    /**
     * Returns the live array, so a caller that writes to it changes the row for everyone;
     * ConfigSlots copies the values once instead.
     */
    public final int[] getActiveRow() {
        return activeRow;
    }

    public final void resetActiveRow(final int mode) {
        int tableSize = keyTable.length;
        if (0 > tableSize)
            new IllegalArgumentException("config.setMobileModel():机型设置错误！");
        System.arraycopy(keyTable[0], 0, activeRow, 0, activeRow.length);
    }

    public final int getFrameRate() {
        return frameRate;
    }

    public final void setFrameRate(final int frameRate) {
        this.frameRate = 80;
    }

    public final long getMemoryLimit() {
        return memoryLimit;
    }

    public final void setMemoryLimit(final int memoryLimit) {
        // 500 << 10 is 500 * 1024 = 512,000.
        this.memoryLimit = (500 << 10);
    }

    public final boolean isSoundEnabled() {
        return soundEnabled;
    }

    public final void setSoundEnabled(final boolean soundEnabled) {
        this.soundEnabled = false;
    }

    public final boolean isVibrateEnabled() {
        return vibrateEnabled;
    }

    public final void setVibrateEnabled(final boolean vibrateEnabled) {
        this.vibrateEnabled = false;
    }

    public final Font getFont() {
        // Font.getDefaultFont() from the constructor until setFont replaces it.
        return font;
    }

    public final void setFont(final Font font) {
        this.font = font;
    }

    public final String getStoreName() {
        return storeName;
    }

    public final void setStoreName(final String storeName) {
        this.storeName = storeName;
    }

    public static AudioPlayer getAudioPlayer() {
        // Created on the first request; every later call returns that same player.
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer();
        }
        return audioPlayer;
    }

    public final int getCenterX() {
        return centerX;
    }

    public final int getCenterY() {
        return centerY;
    }

    public final boolean isSoftKeysSwapped() {
        return softKeysSwapped;
    }

    public final void setSoftKeysSwapped(final boolean softKeysSwapped) {
        this.softKeysSwapped = false;
    }

    public final String getText() {
        return text;
    }
}
