/*
 * JUnit tests that drive the battle through Phone's static helpers: press sends keys, tick
 * advances frames, and get, set and getInt read or write private fields by reflection. Each test
 * starts from startStage, toMenu or enterBattle and checks screen states, score, coins, health and
 * saved data. Several place a mosquito or pickup at (x, y - 10) of the swatter, the centre of its
 * 60x30 hit box, so the next swing lands.
 */
package com.valroto.wenzi;

import static com.valroto.wenzi.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import unnamed.Draw;
import unnamed.Mosquito;
import unnamed.Pickup;
import unnamed.Swatter;

public class BattleTest {
    private static int score() throws Exception {
        return getInt(battle(), "score");
    }

    @Test
    public void theMosaicTransitionEndsBeforeTheIntroTakesKeys() throws Exception {
        toMenu();
        press(FIRE, FIRE, SOFT_RIGHT);
        while (state() != 14) {
            tick(1);
        }
        assertTrue(dialogOpen());
        press(SOFT_LEFT);
        assertEquals("keys wait for the transition", Boolean.TRUE, get(screen, "introShown"));
        // The 100-frame cap keeps the wait from hanging if the dialog never closes; the next
        // assert then fails.
        int frames = 0;
        while (dialogOpen() && frames < 100) {
            tick(1);
            frames++;
        }
        assertTrue(frames < 100);
        assertEquals(GameData.hintTexts[0], get(get(screen, "menu"), "text"));
        press(SOFT_LEFT);
        assertEquals(Boolean.FALSE, get(screen, "introShown"));
    }

    @Test
    public void aimingAndSwattingKillsAMosquitoForAPointAndACoin() throws Exception {
        startStage();
        Swatter p = player();
        int y = p.getY();
        press(UP);
        assertTrue(p.getY() < y);
        int x = p.getX();
        press(RIGHT);
        assertTrue(p.getX() > x);
        tick(5);

        Mosquito m = mosquito(p.getX(), p.getY() - 10);
        tick(2);
        assertTrue("no swing, no hit", m.getBounds() != null);
        // Two ticks of its own flight may carry it off the box centre, so it is put back before
        // the swing.
        m.setPosition(p.getX(), p.getY() - 10);
        press(FIRE);
        // Thirty ticks are well past the three updates a swing lasts, one of them at frame 1 with
        // the hit box active.
        tick(30);
        assertFalse(sprites().contains(m));
        assertEquals(1, score());
        // One coin for the kill on top of a starting 100 gives 101.
        assertEquals(101, battle().getCoins());
    }

    @Test
    public void coinsPayAndSpidersAndBeesAndBitesHurt() throws Exception {
        startStage();
        Swatter p = player();
        Pickup coin = pickup(0, p.getX(), p.getY() - 10);
        press(FIRE);
        tick(30);
        assertFalse(sprites().contains(coin));
        assertEquals(150, battle().getCoins());

        pickup(1, p.getX(), p.getY() - 10);
        press(FIRE);
        tick(2);
        // Pickup kind 1 costs 20 health (100 to 80) and kind 2 costs 15 (80 to 65).
        assertEquals(80, p.getHealth());
        pickup(2, p.getX(), p.getY() - 10);
        press(FIRE);
        tick(2);
        assertEquals(65, p.getHealth());

        // A mosquito far from the swatter bites within 21 ticks for 8, leaving 57, marks one hit
        // and adds no score.
        mosquito(200, 280);
        tick(21);
        assertEquals(65 - 8, p.getHealth());
        assertEquals(1, ((Vector) get(battle(), "hitMarks")).size());
        assertEquals(0, score());

        // getBounds returns the box on every stunned tick, yet over three ticks health drops by 15
        // only once: 57 - 15 = 42.
        p.triggerStun();
        pickup(2, p.getX(), p.getY() - 10);
        tick(3);
        assertEquals("a stunned player is stung once", 65 - 8 - 15, p.getHealth());
    }

    @Test
    public void reachingTheTargetWinsUnlocksAndSavesTheGold() throws Exception {
        startStage();
        set(battle(), "score", Integer.valueOf(19));
        set(battle(), "coins", Integer.valueOf(130));
        // One kill takes score 19 to 20 and coins 130 to 131, which ends the stage as a win
        // (result 0) on the result screen, state 21.
        mosquito(player().getX(), player().getY() - 10);
        press(FIRE);
        tick(30);
        assertEquals(21, state());
        assertEquals(0, getInt(screen, "result"));
        assertEquals(1, screen.saveData.getUnlocks()[1]);
        assertEquals(0, screen.saveData.getUnlocks()[2]);
        assertEquals(131, screen.saveData.getGold());
    }

    @Test
    public void hpAtZeroLosesTheStage() throws Exception {
        startStage();
        set(battle(), "coins", Integer.valueOf(120));
        set(player(), "health", Integer.valueOf(8));
        // Eight health and one bite of 8 reach exactly 0, the losing case, giving state 21 with
        // result 3.
        mosquito(200, 280);
        tick(21);
        assertEquals(0, player().getHealth());
        assertEquals(21, state());
        assertEquals(3, getInt(screen, "result"));
        assertEquals(120, screen.saveData.getGold());
        assertEquals(0, screen.saveData.getUnlocks()[1]);
    }

    @Test
    public void eachItemWorksUsesItsStockAndNoneInStockSaysSo() throws Exception {
        startStage();
        int[] items = screen.saveData.getItems();
        for (int i = 0; i < 5; i++) {
            items[i] = 1;
        }
        Swatter p = player();
        press(SOFT_LEFT);
        assertTrue(battle().isItemMenuOpen());
        press(FIRE);
        assertFalse(battle().isItemMenuOpen());
        // With no swing, getBounds only returns a box while the stun timer runs.
        assertNotNull("power swatter hits without a swing", p.getBounds());

        set(p, "health", Integer.valueOf(40));
        press(SOFT_LEFT, DOWN, FIRE);
        assertEquals(100, p.getHealth());

        Mosquito m = mosquito(30, 40);
        set(m, "angle", Integer.valueOf(0));
        set(m, "distance", Integer.valueOf(300));
        set(m, "progress", Integer.valueOf(100));
        press(SOFT_LEFT, DOWN, DOWN, FIRE);
        assertTrue(p.isFiring());
        tick(10);
        assertEquals(120, m.getX());
        assertEquals(120, m.getY());
        while (p.isFiring()) {
            tick(1);
        }
        // Once firing stops it must move on from (120, 120) by less than 5 pixels rather than snap
        // back to its old path.
        assertTrue("no jump when the lure ends", m.getX() < 120 + 5);

        press(SOFT_LEFT, UP, UP, FIRE);
        assertTrue(p.isShielded());
        // Clearing the sprites leaves only the new mosquito, whose bite the shield must block for
        // 25 ticks.
        sprites().removeAllElements();
        mosquito(200, 280);
        tick(25);
        assertEquals(100, p.getHealth());

        press(SOFT_LEFT, UP, FIRE);
        assertTrue(p.isBoosting());
        assertArrayEquals(new int[5], items);

        press(SOFT_LEFT, FIRE);
        assertTrue(dialogOpen());
        press(FIRE, SOFT_RIGHT);
        assertFalse(battle().isItemMenuOpen());
        set(SaveData.class, null, "instance", null);
        // Dropping the SaveData singleton makes getInstance build a fresh one, so the zeros must
        // have been saved.
        assertArrayEquals(new int[5], SaveData.getInstance().getItems());
    }

    @Test
    public void pauseMenuContinuesRestartsShowsHelpAndGoesBackToTheMenu() throws Exception {
        startStage();
        press(SOFT_RIGHT);
        assertTrue(screen.isMenuOpen());
        Mosquito m = mosquito(100, 100);
        tick(5);
        assertEquals(100, m.getX());
        press(FIRE);
        assertFalse(screen.isMenuOpen());

        set(battle(), "coins", Integer.valueOf(140));
        press(SOFT_RIGHT, DOWN, FIRE);
        assertTrue(dialogOpen());
        // Saying yes to restart saves coins 140 as gold and goes to state 13.
        press(SOFT_LEFT);
        assertEquals(140, screen.saveData.getGold());
        assertEquals(13, state());
        enterBattle();

        press(SOFT_RIGHT, DOWN, DOWN, DOWN, FIRE);
        assertEquals(4, state());
        press(SOFT_RIGHT);
        assertEquals(14, state());
        assertTrue(screen.isMenuOpen());
        set(battle(), "coins", Integer.valueOf(155));
        // Declining the restart keeps state 14; accepting the next dialog returns to the main
        // menu, state 3, and saves 155 as gold.
        press(DOWN, FIRE, SOFT_RIGHT);
        assertEquals(14, state());
        press(FIRE, SOFT_LEFT);
        assertEquals(3, state());
        assertFalse(screen.isMenuOpen());
        assertEquals(155, screen.saveData.getGold());
    }

    @Test
    public void endlessModeScoresByHeightRaisesTheLevelAndRanksTheScore() throws Exception {
        toMenu();
        press(RIGHT, FIRE);
        assertEquals(2, battle().getMode());
        enterBattle();
        quiet();
        Swatter p = player();
        set(p, "y", Integer.valueOf(106));
        set(battle(), "score", Integer.valueOf(94));
        // With y set to 106 the box centre is at y 96, where the mosquito is placed.
        mosquito(p.getX(), 96);
        press(FIRE);
        tick(30);
        // Scores by height: this kill adds 5, 94 to 99, raising the level to 1 with maxSprites 1;
        // 196 plus 5 then gives 201 and level 2.
        assertEquals(99, score());
        assertEquals(1, battle().getLevel());
        assertEquals(1, getInt(battle(), "maxSprites"));
        set(battle(), "score", Integer.valueOf(196));
        mosquito(p.getX(), 96);
        press(FIRE);
        tick(30);
        assertEquals("past 199 counts too", 201, score());
        assertEquals(2, battle().getLevel());

        quiet();
        // The lost endless run ranks 201 first in saved scores; SOFT_LEFT then goes to state 13
        // and, after another loss, SOFT_RIGHT to the main menu.
        loseBattle();
        assertEquals(21, state());
        assertEquals(201, screen.saveData.getScores()[0]);
        press(SOFT_LEFT);
        assertEquals(13, state());
        enterBattle();
        quiet();
        loseBattle();
        press(SOFT_RIGHT);
        assertEquals(3, state());
    }

    @Test
    public void boxesIntersectOnlyWhenTheyOverlapAndNeverWithNoBox() {
        // Boxes are {x, y, width, height}; an edge shared at x 10 or y 10 is not an overlap, but
        // one pixel of overlap at (9, 9) is.
        int[] a = {0, 0, 10, 10};
        assertTrue(Draw.intersects(a, new int[] {9, 9, 5, 5}));
        assertFalse(Draw.intersects(a, new int[] {10, 0, 5, 5}));
        assertFalse(Draw.intersects(a, new int[] {0, 10, 5, 5}));
        assertFalse(Draw.intersects(a, null));
        assertFalse(Draw.intersects(null, a));
    }
}
