package com.valroto.wenzi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import unnamed.Config;
import unnamed.GameCanvas;
import unnamed.Mosquito;
import unnamed.Pickup;
import unnamed.Screen;
import unnamed.Swatter;

/**
 * Starts the real GameMidlet in MicroEmulator's headless mode in this JVM and plays it as the
 * handset does: key events go to GameCanvas, and each frame of its loop is run by the test.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static GameMidlet midlet;
    static GameCanvas canvas;
    static GameScreen screen;

    /**
     * Starts the MIDlet as a fresh process would, with an empty saved game when clearSave.
     */
    static void start(boolean clearSave) throws Exception {
        System.setProperty("java.awt.headless", "true");
        GameCanvas old = GameCanvas.instance;
        if (old == null) {
            Headless.main(new String[] {"--appclassloader", "system", GameMidlet.class.getName()});
        } else {
            if (clearSave) {
                RecordStore.deleteRecordStore(Config.getInstance().getStoreName());
            }
            // statics a new process would not have
            set(SaveData.class, null, "instance", null);
            set(Class.forName("unnamed.ScreenManager"), null, "open", Boolean.FALSE);
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
        canvas = GameCanvas.instance;
        screen = (GameScreen) get(GameCanvas.class, null, "screen");
        long end = System.currentTimeMillis() + 10000;
        while (!canvas.isShown() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        stopLoop();
    }

    /** The test runs the frames from here on. */
    static void stopLoop() throws Exception {
        set(GameCanvas.class, canvas, "paused", Boolean.TRUE);
        Thread.sleep(2 * Config.getInstance().getFrameRate());
    }

    /** Starts with an empty save and answers the sound prompt with no: the main menu. */
    static void toMenu() throws Exception {
        start(true);
        press(SOFT_RIGHT);
    }

    /** From the loading screen: waits out the transition, then closes the stage intro. */
    static void enterBattle() throws Exception {
        while (state() != 14 || dialogOpen()) {
            tick(1);
        }
        press(SOFT_LEFT);
    }

    /** Stage 1 from an empty save, no shop, and no sprite but those the test places. */
    static void startStage() throws Exception {
        toMenu();
        press(FIRE, FIRE, SOFT_RIGHT);
        enterBattle();
        quiet();
    }

    static void quiet() throws Exception {
        set(battle(), "lastSpawnTime", Long.valueOf(Long.MAX_VALUE));
        set(battle(), "maxSprites", Integer.valueOf(0));
        sprites().removeAllElements();
    }

    /** The last HP goes to a bite at the floor. */
    static void loseBattle() throws Exception {
        set(player(), "health", Integer.valueOf(1));
        mosquito(200, 280);
        tick(25);
    }

    static Swatter player() throws Exception {
        return (Swatter) get(battle(), "player");
    }

    static Vector sprites() throws Exception {
        return (Vector) get(battle(), "sprites");
    }

    static Mosquito mosquito(int x, int y) throws Exception {
        Mosquito m = new Mosquito(player(), battle().getMode());
        m.respawn();
        m.setPosition(x, y);
        sprites().addElement(m);
        return m;
    }

    /** A coin (0), spider (1) or bee (2) held still at x, y. */
    static Pickup pickup(int kind, int x, int y) throws Exception {
        Pickup p = new Pickup(player(), kind);
        p.setPosition(x, y);
        set(p, "speedX", Integer.valueOf(0));
        set(p, "speedY", Integer.valueOf(0));
        sprites().addElement(p);
        return p;
    }

    static void tick(int frames) throws Exception {
        Method tick = GameCanvas.class.getDeclaredMethod("tick");
        tick.setAccessible(true);
        for (int i = 0; i < frames; i++) {
            tick.invoke(canvas);
        }
    }

    /** Each key is pressed, released and handled in one frame. */
    static void press(int... keys) throws Exception {
        for (int i = 0; i < keys.length; i++) {
            call(canvas, "keyPressed", keys[i]);
            call(canvas, "keyReleased", keys[i]);
            tick(1);
        }
    }

    static int state() {
        return screen.getState();
    }

    static BattleScene battle() {
        return GameScreen.getBattleScene(screen);
    }

    static boolean dialogOpen() {
        return ((Screen) screen).isBusy();
    }

    static void call(Object target, String method, int arg) throws Exception {
        Method m = findMethod(target.getClass(), method);
        m.setAccessible(true);
        m.invoke(target, new Object[] {Integer.valueOf(arg)});
    }

    private static Method findMethod(Class c, String name) {
        for (; c != null; c = c.getSuperclass()) {
            Method[] all = c.getDeclaredMethods();
            for (int i = 0; i < all.length; i++) {
                if (all[i].getName().equals(name)) {
                    return all[i];
                }
            }
        }
        throw new IllegalArgumentException(name);
    }

    static Object get(Object target, String name) throws Exception {
        return get(target.getClass(), target, name);
    }

    static int getInt(Object target, String name) throws Exception {
        return ((Integer) get(target, name)).intValue();
    }

    static void set(Object target, String name, Object value) throws Exception {
        set(target.getClass(), target, name, value);
    }

    static Object get(Class c, Object target, String name) throws Exception {
        return field(c, name).get(target);
    }

    static void set(Class c, Object target, String name, Object value) throws Exception {
        field(c, name).set(target, value);
    }

    private static Field field(Class c, String name) throws NoSuchFieldException {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
