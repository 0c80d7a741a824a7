/*
 * A yes-answer writes the current round's coins to saved gold, then switches the screen to state
 * 13. A no-answer does nothing.
 */
package com.valroto.wenzi;

import unnamed.StateListener;

/**
 * 暂停菜单的重新开始：是则保存本局金币并重新载入关卡，否则留在暂停菜单。
 */
final class SaveAndExitCommand implements StateListener {
    private GameScreen screen;

    SaveAndExitCommand(GameScreen screen) {
        this.screen = screen;
    }

    public final void onStart() {
        screen.saveData.setGold(GameScreen.getBattleScene(screen).getCoins());
        screen.setState((byte) 13);
    }

    public final void onStop() {
    }
}
