/*
 * JUnit tests for the menus and host events, driven through Phone's key and reflection helpers.
 * The main menu is a wrapping ring of seven entries read through menuItems and menuIndex; the
 * states seen are 7 for the sound prompt, 3 main menu, 4 help, 5 about, 15 ranking and 18 after
 * exit. Number keys 4, 6 and 5 act as left, right and fire.
 */
package com.valroto.wenzi;

import static com.valroto.wenzi.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import unnamed.Config;
import unnamed.GameCanvas;
import unnamed.TextBox;

public class MenuTest {
    private static int entry() throws Exception {
        return ((int[]) get(screen, "menuItems"))[getInt(screen, "menuIndex")];
    }

    @Test
    public void soundPromptYesPlaysMusicNoSilences() throws Exception {
        start(true);
        assertEquals(7, state());
        // Yes turns music on and loads the background tune into a live player.
        press(SOFT_LEFT);
        assertEquals(3, state());
        assertTrue(Config.getAudioPlayer().isEnabled());
        assertEquals("/bg.mid", get(Config.getAudioPlayer(), "currentFile"));
        assertNotNull(get(Config.getAudioPlayer(), "player"));

        start(true);
        press(SOFT_RIGHT);
        assertEquals(3, state());
        assertFalse(Config.getAudioPlayer().isEnabled());
        assertNull(get(Config.getAudioPlayer(), "player"));
    }

    @Test
    public void mainMenuGoesRoundItsSevenEntriesAndOpensThem() throws Exception {
        toMenu();
        assertEquals(0, entry());
        for (int i = 1; i <= 6; i++) {
            press(RIGHT);
            assertEquals(i, entry());
        }
        // RIGHT from entry 6 wraps to 0, and LEFT twice from 0 wraps to 5.
        press(RIGHT);
        assertEquals(0, entry());
        press(LEFT, LEFT);
        assertEquals(5, entry());
        // SOFT_LEFT opens the selected entry like FIRE; the cursor is kept, so three LEFTs on
        // return go from 5 to 2, the ranking.
        press(SOFT_LEFT);
        assertEquals(5, state());
        press(SOFT_RIGHT, LEFT, LEFT, LEFT, FIRE);
        assertEquals(15, state());
        press(SOFT_RIGHT);
        assertEquals(3, state());
    }

    @Test
    public void numberKeysActAsTheirHandsetKeysAndOtherKeysDoNothing() throws Exception {
        toMenu();
        press(Canvas.KEY_NUM6);
        assertEquals(1, entry());
        press(Canvas.KEY_NUM4, Canvas.KEY_NUM4);
        assertEquals(6, entry());
        // Star and 1 are ignored, leaving entry 6, the exit entry, which NUM5 then opens as FIRE
        // would.
        press(Canvas.KEY_STAR, Canvas.KEY_NUM1);
        assertEquals(6, entry());
        assertFalse(dialogOpen());
        press(Canvas.KEY_NUM5);
        assertTrue(dialogOpen());
    }

    @Test(timeout = 60000)
    public void helpAndAboutShowTheMidletsTextsScrollAndReopenAtTheTop() throws Exception {
        toMenu();
        press(RIGHT, RIGHT, RIGHT, RIGHT, FIRE);
        assertEquals(4, state());
        TextBox help = (TextBox) get(screen, "helpBox");
        assertTrue(((String) get(help, "text")).startsWith("游戏规则："));
        press(DOWN, DOWN, DOWN);
        assertEquals(3, getInt(help, "firstLine"));
        press(UP);
        assertEquals(2, getInt(help, "firstLine"));
        press(SOFT_RIGHT);
        assertEquals(3, state());
        press(FIRE);
        assertEquals(0, getInt(help, "firstLine"));
        press(UP);
        assertEquals(0, getInt(help, "firstLine"));

        // The cursor is still on help, so one RIGHT reaches about.
        press(SOFT_RIGHT, RIGHT, FIRE);
        assertEquals(5, state());
        TextBox about = (TextBox) get(screen, "aboutBox");
        assertEquals("客服邮箱：\nservice@game.example", get(about, "text"));
        // The about text is too short to scroll, so DOWN leaves firstLine at 0.
        press(DOWN);
        assertEquals(0, getInt(about, "firstLine"));
        press(SOFT_RIGHT);
        assertEquals(3, state());
    }

    @Test
    public void soundCanBeSetFromTheMenuAndFromThePauseMenu() throws Exception {
        start(true);
        // After yes at the opening prompt, the fourth entry reopens the sound prompt, state 7,
        // where no turns music off.
        press(SOFT_LEFT, RIGHT, RIGHT, RIGHT, FIRE);
        assertEquals(7, state());
        press(SOFT_RIGHT);
        assertEquals(3, state());
        assertFalse(Config.getAudioPlayer().isEnabled());

        press(LEFT, LEFT, FIRE);
        enterBattle();
        // The third pause-menu entry reaches the same prompt; yes turns music on and returns to
        // the battle, state 14, with the pause menu still open.
        press(SOFT_RIGHT, DOWN, DOWN, FIRE);
        assertEquals(7, state());
        press(SOFT_LEFT);
        assertTrue(Config.getAudioPlayer().isEnabled());
        assertEquals(14, state());
        assertTrue(screen.isMenuOpen());
    }

    @Test
    public void exitAsksFirstNoStaysYesEndsTheMidlet() throws Exception {
        toMenu();
        press(LEFT, FIRE);
        assertTrue(dialogOpen());
        // No keeps the MIDlet running; yes later ends it and leaves state 18.
        press(SOFT_RIGHT);
        assertFalse(dialogOpen());
        assertEquals(3, state());
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());

        press(FIRE, SOFT_LEFT);
        assertEquals(18, state());
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void rankingShowsTheBestScoresFirst() throws Exception {
        toMenu();
        SaveData save = screen.saveData;
        save.addScore(30);
        save.addScore(70);
        save.addScore(50);
        save.addScore(70);
        save.addScore(10);
        // Scores are kept highest first with the duplicate 70 kept twice; unused slots read 0.
        assertArrayEquals(new int[] {70, 70, 50, 30, 10, 0}, java.util.Arrays.copyOf(save.getScores(), 6));
        press(RIGHT, RIGHT, FIRE);
        assertEquals(15, state());
        press(SOFT_RIGHT);
        assertEquals(3, state());
    }

    @Test
    public void hostPauseStopsTheLoopAndMusicAndResumeRestartsThem() throws Exception {
        start(true);
        press(SOFT_LEFT);
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        access.pauseApp();
        assertEquals(Boolean.TRUE, get(GameCanvas.class, canvas, "paused"));
        assertNull(get(Config.getAudioPlayer(), "player"));

        access.startApp();
        long end = System.currentTimeMillis() + 5000;
        // Polls up to five seconds because the player is back only some time after startApp
        // returns.
        while (get(Config.getAudioPlayer(), "player") == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(Boolean.FALSE, get(GameCanvas.class, canvas, "paused"));
        assertNotNull(get(Config.getAudioPlayer(), "player"));
        stopLoop();
    }
}
