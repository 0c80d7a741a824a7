package com.valroto.wenzi;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;
import unnamed.MenuHandler;
import unnamed.Platform;
import unnamed.Settings;
import unnamed.Tools;

public class GameMidlet extends MIDlet {
    private static GameMidlet instance;
    private MainCanvas gameCanvas;
    private Settings bg = null;

    public GameMidlet( ) {
		super();
        Platform.init(1);
        instance = this;
        bg = Settings.getInstance();
        bg.setScreenWidth(176);
        bg.setScreenHeight(208);
        bg.setSoundOn(false);
        bg.setShowTitle(false);
        bg.setTitleOffset(80);
        bg.setLoopMusic(false);
        bg.setFadeTime(500);
        bg.setVibrate(false);
        bg.setTag("anonasdfduidfas");

		bg.setHelpText("游戏规则：上下左右控制瞄准器移动，将屏幕上的蚊子全部消灭，同时还需要注意血量不能被蚊子吸光。\n游戏模式：\n关卡模式：每个关卡只要在有限的生命内，消灭规定的蚊子数量即可通关，血量归零时，游戏失败。\n无尽模式：在有限的血量内，消灭的蚊子越多，获得分数越高，对分数进行排行。拍中离胳膊越远的蚊子，获得分数越高。\n游戏操作：\n2键或向上键：上\n8键或向下键：下\n6键或向右键：右\n4键或向左键：左 \n5键/中键：选择/拍蚊子\n左软键：道具/确定\n右软键：返回/菜单 ");
        bg.setAboutText("客服邮箱：\nservice@games.example");
        bg.setMenuStyle(0);
        bg.setDefaults(Tools.defaults);

        MenuHandler.register(new MenuAction( ));
    }


	/*
	 * 游戏暂停时调用
	 * @see javax.microedition.midlet.MIDlet#pauseApp()
	 */
    protected void pauseApp( ) {
        Display display = Display.getDisplay(this);
        Displayable displayable = display.getCurrent( );
        if (null != gameCanvas) {
            gameCanvas.setPaused(true);
        }
    }

	/*
	 * 游戏入口方法，启动时执行
	 * @see javax.microedition.midlet.MIDlet#startApp()
	 */
    public void startApp( ) {
        if (gameCanvas == null) {
            gameCanvas = new MainCanvas(this);
            MainCanvas.setScreen(new GameScreen( ));
            gameCanvas.start();
        }

        try {
            Display display = Display.getDisplay(this);
            display.setCurrent(gameCanvas);
        } catch (Exception e) {
            System.out.println("Exception " + e);
        }
    }
    // 退出游戏
    public static void quit( ) {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }


    public void destroyApp(boolean unconditional) {
    }

}
