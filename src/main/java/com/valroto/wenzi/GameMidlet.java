/*
 * Acts as the MIDlet entry point: the constructor boots the engine, fills the shared Config
 * singleton with screen size, frame rate, sound, storage name and help text, and installs a banner
 * panel. startApp builds and starts the GameCanvas with a GameScreen only on its first call and
 * then makes it current on the display. pauseApp forwards pauses to that canvas, and exitGame ends
 * the app through the instance stored by the constructor.
 */
package com.valroto.wenzi;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Config;
import unnamed.Draw;
import unnamed.EngineBootstrap;
import unnamed.GameCanvas;
import unnamed.ScreenManager;

/**
 * 游戏入口类
 */
public class GameMidlet extends MIDlet {
	private GameCanvas gameCanvas;
	/**
	 * Set in the constructor so the static exitGame can reach the running MIDlet.
	 */
	private static GameMidlet instance;
	private Config config = null;

	public GameMidlet() {
		// Engine setup runs before Config is read, so later setters act on an initialised engine.
		EngineBootstrap.init(1);
		
		instance = this;
		
		config = Config.getInstance();

		//设置屏幕宽度为240像素
		config.setScreenWidth(240);
		//设置屏幕高度为320像素
		config.setScreenHeight(320);
		config.setGameOver(false);
		config.setVibrateEnabled(false);
		config.setFrameRate(80);	// 设置游戏帧率
		config.setSoundEnabled(false);
		config.setMemoryLimit(500);
		config.setSoftKeysSwapped(false);
		// SaveData uses this name for its record store when first created, so it must be set
		// before any SaveData.getInstance call and be at least two characters long.
		config.setStoreName("anonasdfduidfas");
		
		// This setter receives the game's help text: rules, the level and endless modes, and key
		// bindings.
		config.setCompanyName("游戏规则：上下左右控制瞄准器移动，将屏幕上的蚊子全部消灭，同时还需要注意血量不能被蚊子吸光。\n" +
				"游戏模式：\n" +
				"关卡模式：每个关卡只要在有限的生命内，消灭规定的蚊子数量即可通关，血量归零时，游戏失败。\n" +
				"无尽模式：在有限的血量内，消灭的蚊子越多，获得分数越高，对分数进行排行。拍中离胳膊越远的蚊子，获得分数越高。\n" +
				"游戏操作：\n" +
				"2键或向上键：上\n" +
				"8键或向下键：下\n" +
				"6键或向右键：右\n" +
				"4键或向左键：左 \n" +
				"5键/中键：选择/拍蚊子\n" +
				"左软键：道具/确定\n" +
				"右软键：返回/菜单\n" );
		this.config.setServiceInfo("客服邮箱：\n" + "service@game.example");
		
		this.config.resetActiveRow(0);
		
		config.setFont(Draw.font);
		
		ScreenManager.setPanel(new BannerPanel());
	}

	protected void pauseApp() {
		// The canvas exists only after the first startApp, so a pause arriving earlier is ignored.
		if(gameCanvas != null){
			gameCanvas.setPaused(true);
		}
	}

	public void startApp() {
		// Later startApp calls, such as a resume after pause, reuse the existing canvas instead of
		// building a second one.
		if (gameCanvas == null) {
			gameCanvas = new GameCanvas(this);
			GameCanvas.setScreen(new GameScreen());
			gameCanvas.start();
		}
		
		try {
			Display.getDisplay(this).setCurrent(gameCanvas);
		} catch (Exception e) {
			System.out.println("Exception " + e);
		}
	}

	public void destroyApp(boolean unconditional) {
	}
	
	/**
	 * Works only after the constructor has stored instance; otherwise it fails with a
	 * NullPointerException.
	 */
	public static void exitGame() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}
}
