/*
 * Runs the game's whole front end as one state machine: title, main-menu carousel, help and about
 * text, the sound prompt, ranking, stage select, loading, the battle with its pause menu, the
 * result screen, the shop and several short animated scenes. The numeric `state` field held by the
 * superclass picks the branch in each of the four dispatchers: `onKeyInput` reacts to keys,
 * `paint` draws a frame, `update` advances a tick and `setState` runs entry work. `setState` must
 * run before some states are used, because it builds objects that the key and paint code later
 * read: the help and about boxes on entering 3 and the stage pointers on entering 16. A few key
 * branches assign `state = 14` directly, which returns to the paused battle without repeating the
 * entry work for 14. Every `setState` call ends by clearing the `Draw` image cache and asking for
 * garbage collection, so images are loaded again by name in the next frame that draws them.
 */
package com.valroto.wenzi;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Animation;
import unnamed.Config;
import unnamed.Draw;
import unnamed.FrameAnimator;
import unnamed.Mosquito;
import unnamed.Screen;
import unnamed.ScreenTransition;
import unnamed.SplashScreen;
import unnamed.TextBox;

/**
 * Shares the `state`, `menu` and `config` fields with `SplashScreen`, and reaches the battle only
 * through the `BattleScene` it creates in its constructor.
 */
public final class GameScreen extends SplashScreen {
    private boolean spareFlag = false;

    // Main menu carousel entries; the ends repeat so the wheel wraps around
    private int[] menuItems = {6, 0, 1, 2, 3, 4, 5, 6, 0};
    /**
     * Starts on slot 1, which holds item 0. With 9 slots the modulo wraps through the duplicated
     * ends: from slot 1, one step back gives (1 - 1 + 9) % 9 = 0, which is item 6, and another
     * step back gives 8, which is item 0 again.
     */
    private int menuIndex = 1;

    /**
     * Each value is both the action chosen in the state-14 pause branch and the row drawn from
     * `/pause.png`.
     */
    private int[] pauseItems = {0, 1, 2, 3, 4};
    /**
     * Set back to 0 by `setVisible`, so the pause menu always opens with its first entry selected.
     */
    private int pauseIndex = 0;

    /**
     * Stays within 0..4 through the modulo-5 steps in state 16 and the clamp in state 21. It
     * indexes the unlock table, `GameData.hintTexts` and, taken modulo 3, the `/people` image.
     */
    private int stageIndex = 0;
    private BattleScene gameView = null;
    private int spareValue = 0;
    public SaveData saveData = SaveData.getInstance();
    /**
     * Cycles over 0..2 in states 15 and 17. Adding 2 modulo 3 is a step back, so 0 becomes 2.
     */
    private int selectionRow = 0;

    private TextBox helpBox = null;
    private TextBox aboutBox = null;

    /**
     * Prepared with a mode-specific frame set on entering state 38, then drawn and advanced once
     * per paint in that state.
     */
    private FrameAnimator flashEffect = new FrameAnimator();

    /**
     * Counts from 0 to 100 in steps of 10 in `update` and is shown as a percentage in state 13.
     */
    private int loadProgress = 0;
    /**
     * Set to -1 on entering state 101, and paint builds the `/jq` image name from its value.
     */
    private int picIndex = -1;
    /**
     * Written by `setResult`. State 21 reads it: 0 lets the campaign move on to the next stage,
     * and 3 selects the lose image instead of the win image.
     */
    private int result = 0;

    /**
     * Built once, with five entries, the first time state 16 is entered. They keep their shifted
     * positions between visits.
     */
    private Pointer[] stagePointers = null;
    private Animation peopleSprite = null;
    /**
     * Respawned and moved to the screen centre each time state 43 is entered.
     */
    private Mosquito cardAnimation = new Mosquito(null, 1);

    /**
     * Centre of the burst drawn in state 43, fixed at each 15-frame phase boundary.
     */
    private int targetX;
    private int targetY;
    /**
     * Shared by two states: it counts up as a timeline in state 42 and counts down the burst
     * frames in state 43. Entering 43 resets it to 0.
     */
    private int frameTimer = 0;

    /**
     * Read once at construction, so a later change in screen size is not picked up.
     */
    private int screenWidth2 = Config.getInstance().getScreenWidth();
    private int screenHeight2 = Config.getInstance().getScreenHeight();

    private int shopSelection = 0;
    /**
     * Horizontal slide-in offset for the shop, set to half the screen width on entering state 33
     * and decayed in paint.
     */
    private int scrollOffset = 0;
    private int spareCounter = 0;
    /**
     * Track the three 15-frame phases of state 43.
     */
    private int phaseCount = 0;
    private int phaseFrame = 0;
    /**
     * Set on every entry to state 14. It is cleared only by the confirm key in the state-14 key
     * branch.
     */
    private boolean introShown = false;

    /**
     * Starts in state 7, the sound prompt. `setState(7)` only clears the cache and touches no
     * `gameView`, so it can run before `gameView` is created here.
     */
    public GameScreen() {
        EffectManager.instance().populate(2);
        setState((byte) 7);
        setListener(new BubbleDrawer());
        gameView = new BattleScene(this);
    }

    /**
     * Lets the caller claim a key for the live battle before normal dispatch. It does so only
     * during state 14 with both the pause menu and the item menu closed, and only for keys
     * matching mask 32116. Returning true tells the caller the key has been handled.
     */
    public final boolean consumeGameKey(int keyCode) {
        if (state == 14 && !isMenuOpen() && !gameView.isItemMenuOpen()) {
            if (Draw.matchesKey(keyCode, 32116)) {
                gameView.handleKey(keyCode, false);
                return true;
            }
        }
        return false;
    }

    /**
     * Drops every key while `isBusy()` is true, and otherwise dispatches on `state`. Keys are
     * tested against bit masks through `Draw.matchesKey`, so several physical keys can map to one
     * action.
     */
    public final void onKeyInput(int keyCode) {
        if (isBusy()) return;

        switch (state) {
            case 1: {
                // The intro splash passes keys to the superclass handler.
                handleKey(keyCode);
                return;
            }
            case 2: {
                // Any nonzero key code leaves the title for the main menu.
                if (keyCode != 0) {
                    setState((byte) 3);
                }
                return;
            }
            case 3: {
                if (Draw.matchesKey(keyCode, 4112)) {
                    menuIndex = (menuIndex - 1 + menuItems.length) % menuItems.length;
                } else if (Draw.matchesKey(keyCode, 8256)) {
                    menuIndex = (menuIndex + 1) % menuItems.length;
                } else if (Draw.matchesKey(keyCode, 49184)) {
                    // Dispatches on the item in the centred slot, not on the slot index. Item 0
                    // sets mode 1 and opens stage select. Item 1 sets mode 2 and goes straight to
                    // loading (13). Items 2 to 5 open ranking, sound, help and about. Item 6 asks
                    // for confirmation before quitting.
                    switch (menuItems[menuIndex]) {
                        case 0:
                            gameView.setMode(1);
                            setState((byte) 16);
                            return;
                        case 1:
                            gameView.setMode(2);
                            setState((byte) 13);
                            return;
                        case 2:
                            setState((byte) 15);
                            return;
                        case 3:
                            setState((byte) 7);
                            return;
                        case 4:
                            setState((byte) 4);
                            return;
                        case 5:
                            setState((byte) 5);
                            return;
                        case 6:
                            showConfirm(new ConfirmCommand(this), "", "退出游戏？");
                            return;
                        default:
                            return;
                    }
                }
                return;
            }
            case 4: {
                // Help is reachable from both the main menu and the pause menu. Assigning 14
                // directly keeps the pause menu open and skips the state-14 entry work (intro,
                // transition, closing the menu). This branch does not return, so the same key is
                // then also tested against the scroll masks.
                if (Draw.matchesKey(keyCode, 65536)) {
                    if (isMenuOpen()) {
                        state = 14;
                    } else {
                        setState((byte) 3);
                    }
                }
                if (Draw.matchesKey(keyCode, 1028)) {
                    helpBox.scrollUp();
                } else if (Draw.matchesKey(keyCode, 2304)) {
                    helpBox.scrollDown();
                }
                return;
            }
            case 5: {
                if (Draw.matchesKey(keyCode, 1028)) {
                    aboutBox.scrollUp();
                } else if (Draw.matchesKey(keyCode, 2304)) {
                    aboutBox.scrollDown();
                } else if (Draw.matchesKey(keyCode, 65536)) {
                    setState((byte) 3);
                }
                return;
            }
            case 7: {
                // Accept turns audio on and starts `/bg.mid` with a loop count of -1. Decline
                // turns audio off and stops it. Both return to wherever the prompt was opened
                // from, using the same direct assignment as help.
                if (Draw.matchesKey(keyCode, 32768)) {
                    Config.getAudioPlayer().setEnabled(true);
                    Config.getAudioPlayer().play("/bg.mid", -1);
                    if (isMenuOpen()) {
                        state = 14;
                    } else {
                        setState((byte) 3);
                    }
                } else if (Draw.matchesKey(keyCode, 65536)) {
                    Config.getAudioPlayer().setEnabled(false);
                    Config.getAudioPlayer().stop();
                    if (isMenuOpen()) {
                        state = 14;
                    } else {
                        setState((byte) 3);
                    }
                }
                return;
            }
            case 14: {
                // While the stage intro is showing, every key except confirm is swallowed, and
                // confirm only dismisses the intro.
                if (introShown) {
                    if (Draw.matchesKey(keyCode, 32768)) {
                        introShown = false;
                        return;
                    }
                    return;
                }

                if (isMenuOpen()) {
                    if (Draw.matchesKey(keyCode, 2304)) {
                        // Moves the pause selection with wrap-around in both directions: from the
                        // last entry (4), down goes to 0.
                        pauseIndex = pauseIndex == pauseItems.length - 1 ? 0 : pauseIndex + 1;
                    } else if (Draw.matchesKey(keyCode, 1028)) {
                        pauseIndex = pauseIndex == 0 ? pauseItems.length - 1 : pauseIndex - 1;
                    } else if (Draw.matchesKey(keyCode, 16416)) {
                        // Entry 0 closes the menu and resumes. Entries 1 and 4 ask for
                        // confirmation before running their commands. Entries 2 and 3 reuse the
                        // sound and help states, which come back here on exit.
                        switch (pauseItems[pauseIndex]) {
                            case 0:
                                setVisible(false);
                                return;
                            case 1:
                                showConfirm(new SaveAndExitCommand(this), "t", "确定要重新开始游戏吗？");
                                return;
                            case 2:
                                setState((byte) 7);
                                return;
                            case 3:
                                setState((byte) 4);
                                return;
                            case 4:
                                showConfirm(new SaveAndContinueCommand(this), "t", "确定要返回主菜单吗？");
                                return;
                            default:
                                return;
                        }
                    } else {
                        return;
                    }
                } else {
                    // While the battle's item menu is open, every key goes to it.
                    if (gameView.isItemMenuOpen()) {
                        gameView.useItem(keyCode);
                        return;
                    }
                    // Confirm opens the item menu and back opens the pause menu. Any other key is
                    // a battle move.
                    if (Draw.matchesKey(keyCode, 32768)) {
                        gameView.toggleItemMenu(true);
                        return;
                    } else if (Draw.matchesKey(keyCode, 65536)) {
                        setVisible(true);
                        return;
                    } else {
                        gameView.handleKey(keyCode, false);
                        return;
                    }
                }
                return;
            }
            case 15:
            case 17: {
                // States 15 and 17 share this handler. It changes only `selectionRow` and exits on
                // back.
                if (Draw.matchesKey(keyCode, 4112)) {
                    selectionRow = (selectionRow + 2) % 3;
                } else if (Draw.matchesKey(keyCode, 8256)) {
                    selectionRow = (selectionRow + 1) % 3;
                }

                if (Draw.matchesKey(keyCode, 65536)) {
                    setState((byte) 3);
                }
                return;
            }
            case 16: {
                if (Draw.matchesKey(keyCode, 49184)) {
                    int[] unlocks = saveData.getUnlocks();
                    // Only a stage whose unlock flag is exactly 1 can start. Starting sets the
                    // stage, then asks whether to visit the shop first.
                    if (unlocks[stageIndex] == 1) {
                        gameView.setStage(stageIndex);
                        showConfirm(new BackCommand(this), "shop", "要去下商店？");
                    } else {
                        showMessage(new EmptyListener(gameView), "", "关卡尚未开通");
                    }
                } else if (Draw.matchesKey(keyCode, 8256)) {
                    // Right and left change the stage modulo 5, and the pointers shift one slot
                    // the opposite way. Adding 4 is a step back: from 0 it gives 4.
                    stageIndex = (stageIndex + 1) % 5;
                    // This relies on stagePointers having been built by setState(16).
                    for (int i = 0; i < Pointer.positions.length; i++) {
                        stagePointers[i].move(-1);
                    }
                } else if (Draw.matchesKey(keyCode, 4112)) {
                    stageIndex = (stageIndex + 4) % 5;
                    for (int i2 = 0; i2 < Pointer.positions.length; i2++) {
                        stagePointers[i2].move(1);
                    }
                } else if (Draw.matchesKey(keyCode, 65536)) {
                    setState((byte) 3);
                }
                return;
            }
            case 18:
                return;
            case 21: {
                if (Draw.matchesKey(keyCode, 32768)) {
                    // In campaign mode (1), result 0 advances the stage, capped at 4, so a win on
                    // stage 4 replays stage 4. The shop prompt then follows, as in stage select.
                    // Other modes go back to loading. Back returns to stage select in mode 1 and
                    // to the main menu otherwise.
                    if (gameView.getMode() == 1) {
                        if (result == 0) {
                            if (stageIndex >= 4) {
                                stageIndex = 4;
                            } else {
                                stageIndex++;
                            }
                        }
                        gameView.setStage(stageIndex);
                        showConfirm(new BackCommand(this), "shop", "要去下商店？");
                    } else {
                        setState((byte) 13);
                    }
                } else if (Draw.matchesKey(keyCode, 65536)) {
                    if (gameView.getMode() == 1) {
                        setState((byte) 16);
                    } else {
                        setState((byte) 3);
                    }
                }
                return;
            }
            case 33: {
                if (Draw.matchesKey(keyCode, 4112)) {
                    // Changing the selection wraps over the five goods and lays the description
                    // box out again. Buying defers to `saveData.buyItem`, and its boolean picks
                    // which of the two messages is shown.
                    shopSelection = (shopSelection - 1 + 5) % 5;
                    showShopItem(shopSelection);
                } else if (Draw.matchesKey(keyCode, 8256)) {
                    shopSelection = (shopSelection + 1) % 5;
                    showShopItem(shopSelection);
                } else if (Draw.matchesKey(keyCode, 49184)) {
                    if (saveData.buyItem(shopSelection)) {
                        showMessage(new EmptyListener(gameView), "", "购买成功");
                    } else {
                        showMessage(new EmptyListener(gameView), "", "金币不足");
                    }
                } else if (Draw.matchesKey(keyCode, 65536)) {
                    setState((byte) 13);
                }
                return;
            }
            case 38: {
                // Confirm after the cutscene goes to stage select in mode 1 and to loading
                // otherwise.
                if (Draw.matchesKey(keyCode, 49184)) {
                    if (gameView.getMode() == 1) {
                        setState((byte) 16);
                        return;
                    } else {
                        setState((byte) 13);
                        return;
                    }
                }
                return;
            }
            case 42:
                return;
            default:
                return;
        }
    }

    /**
     * Picks one of two corner images at random, then draws it once in each screen corner. Each
     * copy is transformed to fit its corner: unchanged at top-left, flipped vertically (mirror
     * plus 180° rotation) at bottom-left, mirrored at top-right and rotated 180° at bottom-right.
     */
    private void drawEffect(Graphics g) {
        Image img = Draw.loadImage(Draw.randomRange(-1, 1) == 0 ? "/jqxiaoguo1.png" : "/jqxiaoguo.png");
        int w = img.getWidth();
        int h = img.getHeight();
        Draw.drawRegion(g, img, 0, 0, w, h, 0, 0, 0, 0);
        Draw.drawRegion(g, img, 0, 0, w, h, Sprite.TRANS_MIRROR_ROT180, 0, screenHeight2, Graphics.BOTTOM | Graphics.LEFT);
        Draw.drawRegion(g, img, 0, 0, w, h, Sprite.TRANS_MIRROR, screenWidth2, 0, Graphics.TOP | Graphics.RIGHT);
        Draw.drawRegion(g, img, 0, 0, w, h, Sprite.TRANS_ROT180, screenWidth2, screenHeight2, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * Draws one frame for the current state. Some states also advance timers or change state from
     * inside paint, so the frame rate sets how fast they progress.
     */
    public final void paint(Graphics g) {
        g.setFont(config.getFont());
        switch (state) {
            case 1: {
                // `render` returns true once the splash is finished. Music then starts and the
                // title state follows.
                if (render(g, true)) {
                    Config.getAudioPlayer().play("/bg.mid", -1);
                    setState((byte) 2);
                    return;
                }
                return;
            }
            case 2: {
                Draw.drawImage(g, Draw.loadImage("/bg0.png"), 0, 0, 0);
                Draw.drawImage(g, Draw.loadImage("/logo.png"), screenWidth2 >> 1, 20, Graphics.TOP | Graphics.HCENTER);
                int y = screenHeight2 - 50;
                // The prompt is drawn only when the random value is above 0, so it flickers at
                // random instead of blinking on a fixed rhythm.
                if (Draw.randomRange(0, 3) > 0) {
                    g.setFont(Draw.font);
                    g.setColor(16711680);
                    g.drawString("按任意键继续", config.getCenterX(), y, Graphics.BOTTOM | Graphics.HCENTER);
                    return;
                }
                return;
            }
            case 3: {
                // Only the centred carousel item is drawn, flanked by the jittering arrows of
                // `drawGauge` placed 130 px apart.
                Draw.drawImage(g, Draw.loadImage("/conver.png"), 0, 0, 0);
                int yPos = screenHeight2 - 30;
                int centerX = config.getCenterX();
                Draw.drawImage(g, Draw.loadImage("/menufbg1.png"), config.getCenterX(), yPos, Graphics.VCENTER | Graphics.HCENTER);
                drawMenuItem(g, menuItems[menuIndex], config.getCenterX(), yPos, true);
                drawGauge(g, centerX, yPos, 130);
                return;
            }
            case 4: {
                drawPauseBackground(g);
                helpBox.paint(g);
                if (helpBox.canScrollDown()) {
                    Draw.drawImage(g, Draw.loadImage("/xx.png"), (screenWidth2 >> 1) + 10, screenHeight2 - 2, Graphics.BOTTOM | Graphics.HCENTER);
                }
                if (helpBox.canScrollUp()) {
                    Draw.drawImage(g, Draw.loadImage("/ss.png"), (screenWidth2 >> 1) - 10, screenHeight2 - 2, Graphics.BOTTOM | Graphics.HCENTER);
                }
                drawSoftKeys(g, (byte) -1, (byte) 1);
                return;
            }
            case 5: {
                drawPauseBackground(g);
                aboutBox.paint(g);
                if (aboutBox.canScrollDown()) {
                    Draw.drawImage(g, Draw.loadImage("/xx.png"), (screenWidth2 >> 1) - 10, screenHeight2 - 2, Graphics.BOTTOM | Graphics.HCENTER);
                }
                if (aboutBox.canScrollUp()) {
                    Draw.drawImage(g, Draw.loadImage("/ss.png"), (screenWidth2 >> 1) + 10, screenHeight2 - 2, Graphics.BOTTOM | Graphics.HCENTER);
                }
                drawSoftKeys(g, (byte) -1, (byte) 1);
                return;
            }
            case 7: {
                drawPauseBackground(g);
                Draw.drawImage(g, Draw.loadImage("/sound.png"), screenWidth2 >> 1, 120, Graphics.TOP | Graphics.HCENTER);
                drawSoftKeys(g, (byte) 3, (byte) 4);
                return;
            }
            case 13: {
                Draw.drawImage(g, Draw.loadImage("/bg0.png"), 0, 0, 0);
                g.setColor(0);
                // Shows the progress that `update` advances in state 13.
                g.drawString(loadProgress + "% 加载中", screenWidth2 >> 1, screenHeight2 >> 1, Graphics.BOTTOM | Graphics.HCENTER);
                return;
            }
            case 14: {
                drawPauseMenu(g);
                return;
            }
            case 15: {
                drawRanking(g);
                return;
            }
            case 16: {
                drawItemGrid(g);
                return;
            }
            case 17: {
                drawPauseBackground(g);
                drawSoftKeys(g, (byte) -1, (byte) 1);
                return;
            }
            case 21: {
                // The battle (or pause menu) is drawn first, then the tiled overlay, and the win
                // or lose picture on top, chosen by `result`.
                drawPauseMenu(g);
                GameData.drawTiledBackground(g);
                Image img2;
                if (result == 3) {
                    img2 = Draw.loadImage("/lose.png");
                } else {
                    img2 = Draw.loadImage("/win.png");
                }
                Draw.drawImage(g, img2, screenWidth2 >> 1, 150, Graphics.VCENTER | Graphics.HCENTER);
                drawSoftKeys(g, (byte) 6, (byte) 1);
                return;
            }
            case 33: {
                Draw.drawImage(g, Draw.loadImage("/bg0.png"), 0, 0, 0);
                int startX = (screenWidth2 >> 1) + scrollOffset;
                int startY = 160;
                drawShop(g, startX, startY);
                // The offset decays each frame: it drops by 30 while above 30, then halves with
                // integer division. With a 240 px screen it runs 120, 90, 60, 30, 15, 7, 3, 1, 0.
                if (scrollOffset > 0) {
                    if (scrollOffset > 30) {
                        scrollOffset -= 30;
                    } else {
                        scrollOffset /= 2;
                    }
                }
                drawSoftKeys(g, (byte) 11, (byte) 7);
                return;
            }
            case 38: {
                Image img5 = gameView.getMode() == 1 ? Draw.loadImage("/jq0.png") : Draw.loadImage("/jq1.png");
                Draw.drawImage(g, img5, 0, 0, 0);
                flashEffect.draw(g, 8, 40);
                flashEffect.advance();
                drawSoftKeys(g, (byte) 7, (byte) -1);
                return;
            }
            case 39: {
                drawContinue(g);
                return;
            }
            case 42: {
                // A timed scene built from rows of `/a.png`. `frameTimer` grows by 2 per frame
                // until it reaches 10, then by 3. Starting from 0, row 0 shows for five frames,
                // then row 1 for ten frames. The next three frames show no row, and on the frame
                // where the timer passes 50, row 2 is drawn, the timer resets and the state
                // becomes 43.
                Draw.drawImage(g, Draw.loadImage("/jq0.png"), 0, 0, 0);
                drawEffect(g);
                Image img7 = Draw.loadImage("/a.png");
                int cx = config.getCenterX();
                int cy = config.getCenterY();
                int frameW = img7.getWidth();
                int frameH = img7.getHeight() / 4;
                frameTimer++;
                if (frameTimer < 10) {
                    Draw.drawRegion(g, img7, 0, 0, frameW, frameH, 0, cx, cy, Graphics.VCENTER | Graphics.HCENTER);
                } else {
                    frameTimer++;
                    if (frameTimer < 40) {
                        Draw.drawRegion(g, img7, 0, frameH, frameW, frameH, 0, cx, cy, Graphics.VCENTER | Graphics.HCENTER);
                    }
                }
                frameTimer++;
                if (frameTimer >= 50) {
                    frameTimer = 0;
                    setState((byte) 43);
                    Draw.drawRegion(g, img7, 0, frameH << 1, frameW, frameH, 0, cx, cy, Graphics.VCENTER | Graphics.HCENTER);
                    return;
                }
                return;
            }
            case 43: {
                // Animates the card for three 15-frame phases, each ending in a four-frame burst.
                Draw.drawImage(g, Draw.loadImage("/jq0.png"), 0, 0, 0);
                drawEffect(g);
                if (phaseCount < 3) {
                    cardAnimation.render(g);
                    cardAnimation.update();
                }
                phaseFrame++;
                // Every 15 frames one phase closes. Phases 0 and 1 place a burst 50 px from the
                // card. For example, with a 240 px screen and the card at x 150, 150 > 138, so the
                // burst goes to x 100.
                if (phaseFrame == 15) {
                    if (phaseCount < 2) {
                        targetX = cardAnimation.getX();
                        // Near the right edge the burst goes 50 px left instead of right, so it
                        // stays on screen; near the bottom edge it goes 50 px up the same way.
                        if (targetX > screenWidth2 - 102) {
                            targetX -= 50;
                        } else {
                            targetX += 50;
                        }
                        targetY = cardAnimation.getY();
                        if (targetY > screenHeight2 - 102) {
                            targetY -= 50;
                        } else {
                            targetY += 50;
                        }
                        frameTimer = 4;
                    } else if (phaseCount == 2) {
                        targetX = cardAnimation.getX();
                        targetY = cardAnimation.getY();
                        frameTimer = 4;
                        setState((byte) 3);
                    }
                    phaseFrame = 0;
                    phaseCount++;
                }
                int drawX = targetX;
                int drawY = targetY;
                // Setting `frameTimer` to 4 yields four burst frames. It is decremented before
                // use, so the cells drawn from `/daoju/pai.png` run 3, 2, 1, 0.
                if (frameTimer > 0) {
                    frameTimer--;
                    Image img8 = Draw.loadImage("/daoju/pai.png");
                    int frameW2 = img8.getWidth() / 4;
                    Draw.drawRegion(g, img8, frameW2 * (frameTimer % 4), 0, frameW2, img8.getHeight(), 0, drawX, drawY, Graphics.VCENTER | Graphics.HCENTER);
                    return;
                }
                return;
            }
            case 101: {
                Draw.clearScreen(g, 0);
                // Clears to black and shows the picture named from `picIndex` above the shared
                // text box.
                Draw.drawImage(g, Draw.loadImage("/jq" + picIndex + ".png"), config.getCenterX(), 10, Graphics.TOP | Graphics.HCENTER);
                menu.paint(g);
                drawSoftKeys(g, (byte) 6, (byte) -1);
                return;
            }
            default:
                return;
        }
    }

    /**
     * All x positions follow `centerX`, which includes the slide-in offset, so the whole shop
     * slides as one block. The preview takes row `shopSelection` of a five-row strip. The five
     * tabs are spaced 40 px apart from 80 px left of centre, at -80, -40, 0, 40 and 80, with the
     * focus frame over the selected one. The description box laid out by `showShopItem` is moved
     * along with the block. The bottom line shows the current gold and the owned count of the
     * selected item.
     */
    private void drawShop(Graphics g, int centerX, int y) {
        Draw.drawImage(g, Draw.loadImage("/shangdian0.png"), centerX, 160, Graphics.BOTTOM | Graphics.HCENTER);
        Draw.drawImage(g, Draw.loadImage("/banner.png"), centerX, 160, Graphics.TOP | Graphics.HCENTER);
        Image shopItem = Draw.loadImage("/shangpin.png");
        int w = shopItem.getWidth();
        int h = shopItem.getHeight() / 5;
        Draw.drawRegion(g, shopItem, 0, h * shopSelection, w, h, 0, centerX, 120, Graphics.VCENTER | Graphics.HCENTER);
        int tabsStartX = centerX - 80;
        for (int i = 0; i < 5; i++) {
            Image tab = Draw.loadImage("/daoju" + i + ".png");
            Draw.drawImage(g, tab, tabsStartX, 144, Graphics.VCENTER | Graphics.HCENTER);
            if (i == shopSelection) {
                Draw.drawImage(g, Draw.loadImage("/fouce.png"), tabsStartX, 144, 0);
            }
            tabsStartX += 40;
        }
        menu.setPosition(centerX - 100, 183);
        menu.paint(g);
        Draw.drawImage(g, Draw.loadImage("/dangqia.png"), (centerX - 40) - 5, 273, Graphics.BOTTOM | Graphics.RIGHT);
        Draw.drawNumber(g, Draw.loadImage("/num12.png"), false, saveData.getGold(), centerX - 40, 273, Graphics.BOTTOM | Graphics.LEFT);
        Draw.drawImage(g, Draw.loadImage("/yihoumai.png"), centerX + 80, 273, Graphics.BOTTOM | Graphics.RIGHT);
        Draw.drawNumber(g, Draw.loadImage("/num12.png"), false, saveData.getItems()[shopSelection], (centerX + 80) + 5, 273, Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * Centres the panel, draws the two column headers 30 px below its top, then three rows 40 px
     * apart. Each row shows its rank (1 to 3) and `scores[i]`, so the score array must hold at
     * least three entries.
     */
    private void drawRanking(Graphics g) {
        drawPauseBackground(g);
        Image panel = Draw.loadImage("/kuang0.png");
        int y = config.getCenterY() - (panel.getHeight() / 2);
        Draw.drawImage(g, panel, config.getCenterX() - (panel.getWidth() / 2), y, Graphics.TOP | Graphics.LEFT);
        Image title = Draw.loadImage("/paiming.png");
        int centerX = config.getCenterX();
        y += 30;
        Draw.drawImage(g, title, centerX - 60, y, Graphics.BOTTOM | Graphics.HCENTER);
        Draw.drawImage(g, Draw.loadImage("/jifen.png"), centerX + 60, y, Graphics.BOTTOM | Graphics.HCENTER);
        int rowY = y + 30;
        int[] scores = saveData.getScores();
        for (int i = 0; i < 3; i++) {
            Draw.drawNumber(g, Draw.loadImage("/num2.png"), false, i + 1, centerX - 60, rowY, Graphics.BOTTOM | Graphics.HCENTER);
            Draw.drawNumber(g, Draw.loadImage("/num2.png"), false, scores[i], centerX + 60, rowY, Graphics.BOTTOM | Graphics.HCENTER);
            rowY += 40;
        }
        drawSoftKeys(g, (byte) -1, (byte) 1);
    }

    /**
     * Splits `/contin.png` into quarters. The first row uses the top-right quarter with the focus
     * mark to its left, and the second row uses the bottom-left quarter.
     */
    private void drawContinue(Graphics g) {
        Draw.drawImage(g, Draw.loadImage("/gatebg.png"), 0, 0, 0);
        Image img = Draw.loadImage("/contin.png");
        int halfW = img.getWidth() / 2;
        int halfH = img.getHeight() / 2;
        int centerX = config.getCenterX();
        for (int i = 0; i < 2; i++) {
            if (0 == i) {
                Draw.drawRegion(g, img, halfW, 0, halfW, halfH, 0, centerX, 100, Graphics.TOP | Graphics.HCENTER);
                Draw.drawImage(g, Draw.loadImage("/fouce.png"), centerX - (halfW / 2), 100, Graphics.TOP | Graphics.RIGHT);
            } else {
                Draw.drawRegion(g, img, 0, halfH, halfW, halfH, 0, centerX, 130, Graphics.TOP | Graphics.HCENTER);
            }
        }
        drawSoftKeys(g, (byte) 0, (byte) 1);
    }

    /**
     * Stage select: each pointer draws itself highlighted when its index equals `stageIndex`.
     * `stagePointers` must already exist, which `setState(16)` guarantees.
     */
    private void drawItemGrid(Graphics g) {
        Draw.drawImage(g, Draw.loadImage("/bg0.png"), 0, 0, 0);
        for (int i = 0; i < Pointer.positions.length; i++) {
            stagePointers[i].draw(g, i == stageIndex);
        }
        drawSoftKeys(g, (byte) 0, (byte) 1);
    }

    /**
     * Splits `/jiant1.png` into left and right halves and centres them `gaugeWidth` apart around
     * `centerX`. The same random jitter moves both halves inward or outward by up to one pixel, so
     * the pair pulses symmetrically.
     */
    public static void drawGauge(Graphics g, int centerX, int centerY, int gaugeWidth) {
        Image frame = Draw.loadImage("/jiant1.png");
        int jitter = Draw.randomRange(-1, 1);
        int w = frame.getWidth() / 2;
        int h = frame.getHeight();
        Draw.drawRegion(g, frame, 0, 0, w, h, 0, (centerX - (gaugeWidth / 2)) + jitter, centerY, Graphics.VCENTER | Graphics.HCENTER);
        Draw.drawRegion(g, frame, w, 0, w, h, 0, (centerX + (gaugeWidth / 2)) - jitter, centerY, Graphics.VCENTER | Graphics.HCENTER);
    }

    /**
     * Also resets the pause selection, so the menu always opens on its first entry.
     */
    public final void setVisible(boolean visible) {
        super.setVisible(visible);
        pauseIndex = 0;
    }

    /**
     * With the pause menu open, it draws only the menu: five entries 39 px apart starting at y 50.
     * Otherwise it draws the battle, then either the stage intro (portrait, banner and the shared
     * hint box) or the soft-key labels, which depend on whether the item menu is open.
     */
    private void drawPauseMenu(Graphics g) {
        if (isMenuOpen()) {
            Draw.drawImage(g, Draw.loadImage("/bg0.png"), 0, 0, 0);
            int cx = screenWidth2 >> 1;
            int y = 50;
            for (int i = 0; i < pauseItems.length; i++) {
                drawHighlightItem(g, pauseItems[i], cx, y, i == pauseIndex);
                y += 39;
            }
            return;
        }
        gameView.paint(g);
        if (introShown) {
            GameData.drawTiledBackground(g);
            int cx2 = screenWidth2 >> 1;
            int y2 = screenHeight2 - 160;
            peopleSprite.render(g, cx2 - 20, y2 + 3, 40);
            Draw.drawImage(g, Draw.loadImage("/banner.png"), cx2, y2, Graphics.TOP | Graphics.HCENTER);
            menu.setPosition(20, y2 + 20);
            menu.paint(g);
            drawSoftKeys(g, (byte) 6, (byte) -1);
            return;
        }
        if (gameView.isItemMenuOpen()) {
            drawSoftKeys(g, (byte) 0, (byte) 1);
        } else {
            drawSoftKeys(g, (byte) 8, (byte) 2);
        }
    }

    /**
     * `/menuf1.png` holds ten rows, and `index` selects the row drawn over the menu background.
     */
    private static void drawMenuItem(Graphics g, int index, int x, int y, boolean selected) {
        Draw.drawImage(g, Draw.loadImage("/menufbg1.png"), x, y, Graphics.VCENTER | Graphics.HCENTER);
        Image icons = Draw.loadImage("/menuf1.png");
        int h = icons.getHeight() / 10;
        Draw.drawRegion(g, icons, 0, h * index, icons.getWidth(), h, 0, x, y, Graphics.VCENTER | Graphics.HCENTER);
    }

    /**
     * `/pause.png` is a grid of two columns and seven rows. The left column, over the highlight
     * background, is the selected look. The right column, over the plain background, is the
     * unselected look.
     */
    private void drawHighlightItem(Graphics g, int index, int x, int y, boolean selected) {
        Image fc = Draw.loadImage("/pause.png");
        int colWidth = fc.getWidth() / 2;
        int rowHeight = fc.getHeight() / 7;
        if (selected) {
            Draw.drawImage(g, Draw.loadImage("/menufbg1.png"), x, y, Graphics.VCENTER | Graphics.HCENTER);
            Draw.drawRegion(g, fc, 0, index * rowHeight, colWidth, rowHeight, 0, x, y, Graphics.VCENTER | Graphics.HCENTER);
            return;
        }
        Draw.drawImage(g, Draw.loadImage("/menufbg.png"), x, y, Graphics.VCENTER | Graphics.HCENTER);
        Draw.drawRegion(g, fc, colWidth, index * rowHeight, colWidth, rowHeight, 0, x, y, Graphics.VCENTER | Graphics.HCENTER);
    }

    /**
     * Draws the shared background and, for states 4, 5, 15 and 17, a header using one carousel
     * row. For help, about and ranking, this is the row of the main-menu entry that opens them.
     */
    private void drawPauseBackground(Graphics g) {
        Draw.drawImage(g, Draw.loadImage("/pausebg.png"), 0, 0, 0);
        int selectedIndex = -1;
        switch (state) {
            case 4:
                selectedIndex = 4;
                break;
            case 5:
                selectedIndex = 5;
                break;
            case 15:
                selectedIndex = 2;
                break;
            case 17:
                selectedIndex = 3;
                break;
        }
        if (selectedIndex != -1) {
            Draw.drawImage(g, Draw.loadImage("/menufbg.png"), config.getCenterX(), 15, Graphics.VCENTER | Graphics.HCENTER);
            drawMenuItem(g, selectedIndex, config.getCenterX(), 15, true);
        }
    }

    /**
     * Creates the shared `menu` text box if needed, then lays out the description for `index` in a
     * fixed area 20 px in from each side.
     */
    private void showShopItem(int index) {
        if (menu == null) {
            menu = new TextBox();
        }
        menu.layout(GameData.itemDescriptions[index], config.getFont(), 20, 180, screenWidth2 - 40, 90, 1);
    }

    /**
     * Stores the new state first, runs that state's entry work, then clears the image cache and
     * requests garbage collection on every call.
     */
    public final void setState(byte newState) {
        Image bg;
        state = newState;
        switch (state) {
            case 3: {
                // Both boxes are built only once, on the first visit to the main menu. States 4
                // and 5 use them without a null check, so they depend on this running first.
                if (helpBox == null) {
                    helpBox = new TextBox();
                    helpBox.layout(config.getCompanyName(), config.getFont(), 20, 40, screenWidth2 - 40, screenHeight2 - 70, 1);
                    helpBox.resetColor(0);
                    helpBox.setAlignment(0);
                }
                if (aboutBox == null) {
                    aboutBox = new TextBox();
                    aboutBox.layout(config.getServiceInfo(), config.getFont(), 20, 40, screenWidth2 - 40, screenHeight2 - 70, 3);
                    aboutBox.resetColor(0);
                    aboutBox.setAlignment(0);
                }
                setVisible(false);
                break;
            }
            case 4: {
                if (menu == null) {
                    menu = new TextBox();
                }
                // Rewinds the text to the top each time help is opened.
                while (helpBox.canScrollUp()) {
                    helpBox.scrollUp();
                }
                break;
            }
            case 5: {
                while (aboutBox.canScrollUp()) {
                    aboutBox.scrollUp();
                }
                break;
            }
            case 13: {
                loadProgress = 0;
                break;
            }
            case 14: {
                // Each entry to the battle runs a transition, lays out the hint for the current
                // stage and loads one of three portraits chosen by `stageIndex % 3`. It also
                // closes the pause menu, which is why the pause-menu return paths set `state`
                // directly instead of calling here.
                setTransition(ScreenTransition.create(4));
                String intro = GameData.hintTexts[stageIndex];
                if (menu == null) {
                    menu = new TextBox();
                }
                menu.layout(intro, Draw.font, 0, 0, 200, 90, 1);
                menu.resetColor(0);
                // While introShown is set, the stage intro covers the board, update() does not
                // advance the battle, and only the confirm key is accepted; that key clears the
                // flag.
                introShown = true;
                if (peopleSprite == null) {
                    peopleSprite = new Animation();
                }
                peopleSprite.init(Draw.loadImage("/people" + (stageIndex % 3) + ".png"), 3, 1, null, 2);
                setVisible(false);
                break;
            }
            case 16: {
                if (stagePointers == null) {
                    stagePointers = new Pointer[5];
                    for (int i = 0; i < stagePointers.length; i++) {
                        stagePointers[i] = new Pointer(i);
                    }
                    break;
                }
                break;
            }
            case 18:
                // State 18 exits the application as soon as it is entered, and no frame is drawn
                // in it.
                GameMidlet.exitGame();
                break;
            case 33: {
                showShopItem(shopSelection);
                // Starts the shop half a screen to the right, and paint slides it back to centre.
                scrollOffset = screenWidth2 >> 1;
                break;
            }
            case 38: {
                // The cutscene's frame count depends on the mode: 5 frames from `/flash.png` in
                // campaign mode and 6 from `/flash1.png` otherwise.
                if (gameView.getMode() == 1) {
                    bg = Draw.loadImage("/flash.png");
                    flashEffect.setup(bg, 5, 0, 5, 5);
                    break;
                } else {
                    bg = Draw.loadImage("/flash1.png");
                    flashEffect.setup(bg, 6, 0, 6, 5);
                }
                break;
            }
            case 43: {
                // Restarts the card scene from the screen centre, with all phase counters cleared.
                cardAnimation.respawn();
                cardAnimation.setPosition(screenWidth2 >> 1, screenHeight2 >> 1);
                phaseCount = 0;
                phaseFrame = 0;
                frameTimer = 0;
                break;
            }
            case 101: {
                picIndex = -1;
                break;
            }
        }
        Draw.clearCache();
        System.gc();
    }

    /**
     * Per-tick logic is needed only for loading and the battle. In state 13, `gameView.onEvent`
     * receives 0, 10, … 100, eleven calls in total, and on the call with 100 the state switches to
     * the battle.
     */
    public final void update() {
        switch (getState()) {
            case 13: {
                gameView.onEvent(loadProgress);
                if (loadProgress >= 100) {
                    loadProgress = 100;
                    setState((byte) 14);
                    return;
                }
                loadProgress += 10;
                return;
            }
            case 14: {
                // The battle advances only while neither the pause menu nor the stage intro is
                // showing.
                if (!isMenuOpen() && !introShown) {
                    gameView.update();
                    return;
                }
                return;
            }
            default:
                return;
        }
    }

    public final boolean hasPendingInput() {
        return false;
    }

    /**
     * Enabling music plays the loop only if the audio player is itself enabled, and stops it
     * otherwise. Disabling always stops it.
     */
    public final void onMusicToggle(boolean enable) {
        if (enable) {
            if (Config.getAudioPlayer().isEnabled()) {
                Config.getAudioPlayer().play("/bg.mid", -1);
            } else {
                Config.getAudioPlayer().stop();
            }
        } else {
            Config.getAudioPlayer().stop();
        }
    }

    /**
     * Stores the battle outcome that state 21 reads: 0 advances the campaign and 3 shows the lose
     * image.
     */
    public final void setResult(int action) {
        result = action;
    }

    /**
     * Static accessor so code outside the class can reach the screen's battle.
     */
    static BattleScene getBattleScene(GameScreen screen) {
        return screen.gameView;
    }
}
