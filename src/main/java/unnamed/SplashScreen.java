/*
 * Runs the start-up sequence as a state machine driven by repeated render calls and key presses:
 * first a sound prompt (splashState 110), then a logo sequence (111), with render returning true
 * only when the sequence ends. The prompt shows the logo alone for 10 renders before the yes/no
 * choice is drawn and keys are taken; one key enables audio, the other disables it, and both move
 * on to the logos. Screens narrower than 129 pixels step through three single logo images, wider
 * ones animate three logos over a background, and both clear the image cache at the end.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 显示启动画面 - 支持简单和复杂模式
public abstract class SplashScreen extends Screen {

    protected TextBox menu = new TextBox();

    // 配置
    public Config config = Config.getInstance();

    // 私有字段
    private int width = config.getScreenWidth();
    private int height = config.getScreenHeight();

    // 声音提示
    private byte splashState = 110;
    /**
     * Logo phase counter; delay counts render calls within the prompt or within a phase.
     */
    private int step = 0;
    private int delay = 0;

    // 启动画面
    private Image[] imgLogos = new Image[3];

    // 按键 - 声音提示
    public final void handleKey(int code) {
        // Keys are ignored until the prompt has been shown for 10 renders, matching the delay in
        // render.
        if (splashState != 110 || delay < 10) {
            return;
        }

        // 是/否
        if (Draw.matchesKey(code, 32768)) {
            // The first key enables audio and, on screens wider than 129, starts a MIDI track; the
            // second key disables audio.
            Config.getAudioPlayer().setEnabled(true);
            if (width > 129) {
                Config.getAudioPlayer().play("/bbx/sound1.mid", 1);
            }
            // Both keys reset the counters so the logo sequence starts from its first phase.
            delay = step = 0;
            splashState = 111;
        } else if (Draw.matchesKey(code, 65536)) {
            Config.getAudioPlayer().setEnabled(false);
            delay = step = 0;
            splashState = 111;
        }
    }

    // 渲染
    public final boolean render(Graphics g, boolean spawn) {
        if (splashState == 110) {

            // 背景
            Draw.clearScreen(g, 0x000000);

            // 游戏LOGO
            if (Config.getInstance().getScreenHeight() <= 160) {
                // Screens 160 high or less put the logo near the top to leave room for the prompt;
                // taller ones centre it in the space above the bottom 40 pixels.
                Draw.drawImage(g, Draw.loadImage("/bbx/gamelogo.png"), width >> 1, 5, Graphics.TOP | Graphics.HCENTER);
            } else {
                Draw.drawImage(g, Draw.loadImage("/bbx/gamelogo.png"), width >> 1, (height - 40) >> 1, Graphics.VCENTER | Graphics.HCENTER);
            }

            // 更新
            if (delay < 10) {
                // Renders during the first 10 show only the logo and return false.
                delay++;
                return false;
            }

            // 是否询问声音?

            boolean askSound = true;
            if (askSound == false) {
                delay = 0;
                splashState = 111;
                return false;
            }

            // 声音提示
            final int Y = height - Draw.loadImage("/bbx/no.png").getHeight() - 7;
            // Y lies 5 pixels above the top of the yes/no images, which are bottom-anchored 2
            // pixels above the screen edge; the question sits 5 pixels above Y.
            Draw.drawImage(g, Draw.loadImage("/bbx/soundask.png"), config.getCenterX(), Y - 5, Graphics.BOTTOM | Graphics.HCENTER);

            // 分隔线
            Image imgLine;
            // When the divider image loads it is drawn; otherwise three one-pixel lines in
            // different colours take its place.
            if ((imgLine = Draw.loadImage("/bbx/xian.png")) != null) {
                g.drawImage(Draw.loadImage("/bbx/xian.png"), 0, Y + 3, Graphics.BOTTOM | Graphics.LEFT);
            } else {
                // 3 colors
                g.setColor(0xB9CDCC);
                g.drawLine(0, Y + 1, width, Y + 1);
                g.setColor(0x0588C0);
                g.drawLine(0, Y + 2, width, Y + 2);
                g.setColor(0x11405F);
                g.drawLine(0, Y + 3, width, Y + 3);
            }

            // 文字
            if (Config.getInstance().isSoftKeysSwapped()) {
                // With swapped soft keys, no goes on the left and yes on the right.
                Draw.drawImage(g, Draw.loadImage("/bbx/no.png"), 0, height - 2, Graphics.BOTTOM | Graphics.LEFT);
                Draw.drawImage(g, Draw.loadImage("/bbx/yes.png"), width, height - 2, Graphics.BOTTOM | Graphics.RIGHT);
            } else {
                Draw.drawImage(g, Draw.loadImage("/bbx/yes.png"), 0, height - 2, Graphics.BOTTOM | Graphics.LEFT);
                Draw.drawImage(g, Draw.loadImage("/bbx/no.png"), width, height - 2, Graphics.BOTTOM | Graphics.RIGHT);
            }

            return false;
        } else {
            // Screens narrower than 129 take the simple path; 129 and wider use the animated one.
            if (width < 129) {

                // 背景
                Draw.clearScreen(g, 0x000000);

                // LOGO
                if (++delay == 15) {
                    // Each logo stays for 15 renders: logo0 for renders 1-14, logo1 for 15-29,
                    // logo2 for 30-44, and the 45th render ends the sequence.
                    step++;
                    delay = 0;
                }

                if (step >= 3) {
                    // 完成
                    step = 2;
                    // Pinning step at 2 keeps a later call within the three logo images.
                    delay = 0;

                    // 释放缓存
                    Draw.clearCache();
                    // Asks the VM to reclaim the images released from the cache.
                    System.gc();
                    return true;
                }

                // 绘制
                g.drawImage(Draw.loadImage("/bbx/logo" + step + ".png"), width >> 1, (height - 40) >> 1, Graphics.VCENTER | Graphics.HCENTER);
                return false;
            } else {


                // 背景
                Draw.drawImage(g, Draw.loadImage("/bbx/bg.png"), config.getCenterX(), config.getCenterY(), Graphics.VCENTER | Graphics.HCENTER);

                // LOGO动画
                switch (step) {
                    // Step 0 shows its first set for 10 renders; the render that ends it loads
                    // logo50 into all three slots and draws them once.
                    case 0:
                        imgLogos[0] = Draw.loadImage("/bbx/logo2.png");
                        imgLogos[1] = Draw.loadImage("/bbx/logo0.png");
                        imgLogos[2] = Draw.loadImage("/bbx/logo1.png");
                        if (++delay == 10) {
                            step++;
                            delay = 0;
                            imgLogos[0] = Draw.loadImage("/bbx/logo50.png");
                            imgLogos[1] = Draw.loadImage("/bbx/logo50.png");
                            imgLogos[2] = Draw.loadImage("/bbx/logo50.png");
                        }
                        break;

                    case 1:
                        // In step 1 the images alternate each render between the two logo5
                        // variants; the left settles on logo4 after delay 15 and the middle on
                        // logo2 after delay 20, while the right keeps alternating until step 2.
                        imgLogos[0] = delay > 15 ? Draw.loadImage("/bbx/logo4.png") : Draw.loadImage("/bbx/logo5" + ((delay % 2) + 1) + ".png");
                        imgLogos[1] = delay > 20 ? Draw.loadImage("/bbx/logo2.png") : Draw.loadImage("/bbx/logo5" + (((delay + 1) % 2) + 1) + ".png");
                        imgLogos[2] = Draw.loadImage("/bbx/logo5" + ((delay % 2) + 1) + ".png");
                        if (++delay == 25) {
                            step++;
                            delay = 0;
                        }
                        break;

                    case 2:
                        imgLogos[0] = Draw.loadImage("/bbx/logo4.png");
                        imgLogos[1] = Draw.loadImage("/bbx/logo2.png");
                        imgLogos[2] = Draw.loadImage("/bbx/logo3.png");
                        break;
                }

                // 绘制
                int offset = 51;
                if (width == 240 || width >= 360) {
                    offset = 71;
                }
                Draw.drawImage(g, imgLogos[0], (width >> 1) - offset, height >> 1, Graphics.VCENTER | Graphics.HCENTER);
                Draw.drawImage(g, imgLogos[1], width >> 1, height >> 1, Graphics.VCENTER | Graphics.HCENTER);
                Draw.drawImage(g, imgLogos[2], (width >> 1) + offset, height >> 1, Graphics.VCENTER | Graphics.HCENTER);

                // 停留时间启动画面
                if (step == 2) {
                    // Step 2 holds the final images for 10 renders, then frees them and returns
                    // true.
                    if (++delay == 10) {
                        // 完成
                        Draw.clearCache();
                        imgLogos[0] = null;
                        imgLogos[1] = null;
                        imgLogos[2] = null;
                        System.gc();
                        return true;
                    }
                }

                return false;
            }
        }
    }

}
