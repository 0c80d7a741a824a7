/*
 * A yes-answer copies the current round's coins from the BattleScene into saved gold, then
 * switches the screen to state 3. A no-answer changes nothing.
 */
package com.valroto.wenzi;

import unnamed.StateListener;

/**
 * 暂停菜单的返回主菜单：是则保存本局金币并回到主菜单，否则留在暂停菜单。
 */
final class SaveAndContinueCommand implements StateListener {
    private GameScreen screen;

    SaveAndContinueCommand(GameScreen screen) {
        this.screen = screen;
    }

    public final void onStart() {
        screen.saveData.setGold(GameScreen.getBattleScene(screen).getCoins());
        screen.setState((byte) 3);
    }

    public final void onStop() {
    }
}
