/*
 * Drives the real game through the Phone helpers: each test starts it with an empty save, presses
 * keys frame by frame, then checks the screen state number, private fields read by reflection, and
 * the saved data. Helpers that rebuild the stage (enterBattle, quiet, loseBattle) must follow a
 * key press that leaves the loading screen.
 */
package com.valroto.wenzi;

import static com.valroto.wenzi.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class StageTest {
    /** The record store as the next start reads it. */
    private static SaveData reread() throws Exception {
        set(SaveData.class, null, "instance", null);
        return SaveData.getInstance();
    }

    @Test
    public void stageSelectRefusesALockedStageAndAsksAboutTheShop() throws Exception {
        toMenu();
        press(FIRE);
        assertEquals(16, state());
        assertEquals(1, battle().getMode());
        press(LEFT);
        // LEFT from stage 0 wraps to the last of the five stages.
        assertEquals(4, getInt(screen, "stageIndex"));
        press(RIGHT, RIGHT);
        assertEquals(1, getInt(screen, "stageIndex"));
        press(FIRE);
        assertTrue(dialogOpen());
        press(SOFT_RIGHT);
        // A plain message ignores SOFT_RIGHT; only FIRE closes it.
        assertTrue("a message has no no", dialogOpen());
        press(FIRE);
        assertFalse(dialogOpen());
        assertEquals(16, state());

        // Stage 0 is open, so FIRE asks a question instead, and SOFT_RIGHT answers it.
        press(LEFT, FIRE);
        assertTrue(dialogOpen());
        assertEquals(0, battle().getLevel());
        press(SOFT_RIGHT);
        assertEquals(13, state());
    }

    @Test
    public void shopSellsWhatGoldPaysForRefusesTheRestAndBackStartsTheStage() throws Exception {
        toMenu();
        press(FIRE, FIRE, SOFT_LEFT);
        assertEquals(33, state());
        SaveData save = screen.saveData;
        press(RIGHT, FIRE);
        // An empty save starts with 100 gold.
        assertEquals(100 - GameData.itemPrices[1], save.getGold());
        assertEquals(1, save.getItems()[1]);
        assertTrue(dialogOpen());
        // FIRE closes the receipt, and two LEFTs wrap from item 1 past 0 to item 4, which is then
        // bought.
        press(FIRE, LEFT, LEFT, FIRE, FIRE);
        assertEquals(4, getInt(screen, "shopSelection"));
        assertEquals(30, save.getGold());
        // With 30 gold left, buying item 4 again is refused and nothing changes.
        press(FIRE);
        assertTrue(dialogOpen());
        assertEquals(30, save.getGold());
        assertEquals(1, save.getItems()[4]);
        // Five RIGHTs pass all five items and come back to 4.
        press(FIRE, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT);
        assertEquals(4, getInt(screen, "shopSelection"));
        press(SOFT_RIGHT);
        assertEquals(13, state());

        SaveData saved = reread();
        assertEquals(30, saved.getGold());
        assertArrayEquals(new int[] {0, 1, 0, 0, 1}, saved.getItems());
    }

    @Test
    public void resultGoesOnToTheNextStageAfterAWinAndRepeatsTheStageAfterALoss() throws Exception {
        startStage();
        set(battle(), "score", Integer.valueOf(19));
        mosquito(player().getX(), player().getY() - 10);
        press(FIRE);
        tick(30);
        assertEquals(21, state());
        press(SOFT_LEFT);
        assertEquals(1, getInt(screen, "stageIndex"));
        assertEquals(1, battle().getLevel());
        assertTrue(dialogOpen());
        press(SOFT_RIGHT);
        enterBattle();
        quiet();

        loseBattle();
        assertEquals(21, state());
        press(SOFT_LEFT);
        assertEquals(1, getInt(screen, "stageIndex"));
        press(FIRE);
        assertEquals(33, state());

        press(SOFT_RIGHT);
        enterBattle();
        quiet();
        loseBattle();
        press(SOFT_RIGHT);
        assertEquals(16, state());
    }

    @Test
    public void savedGameComesBackAfterARestart() throws Exception {
        toMenu();
        SaveData save = screen.saveData;
        save.buyItem(2);
        save.unlock(0);
        save.addScore(42);
        // Without clearing the save, the restart reads the store into a new SaveData.
        start(false);
        assertNotSame(save, screen.saveData);
        assertEquals(100 - GameData.itemPrices[2], screen.saveData.getGold());
        assertEquals(1, screen.saveData.getItems()[2]);
        // unlock(0) also opens stage 1.
        assertArrayEquals(new int[] {1, 1, 0, 0, 0}, screen.saveData.getUnlocks());
        assertEquals(42, screen.saveData.getScores()[0]);
    }

    @Test
    public void goldNeverGoesBelowZeroAndUnlockOpensOnlyTheNextStage() throws Exception {
        toMenu();
        SaveData save = screen.saveData;
        // Negative gold is stored as 0.
        save.setGold(-5);
        assertEquals(0, save.getGold());
        assertFalse(save.buyItem(1));
        assertEquals(0, save.getGold());
        assertEquals(0, save.getItems()[1]);

        save.unlock(2);
        assertArrayEquals(new int[] {1, 0, 0, 1, 0}, save.getUnlocks());
        // Stage 4 has no next stage, so its unlock changes neither the object nor the store.
        save.unlock(4);
        assertArrayEquals(new int[] {1, 0, 0, 1, 0}, reread().getUnlocks());
    }
}
