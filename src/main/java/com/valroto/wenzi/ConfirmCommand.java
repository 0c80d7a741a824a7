/*
 * A yes-answer switches the held GameScreen to state 18, and a no-answer leaves everything
 * unchanged.
 */
package com.valroto.wenzi;

import unnamed.StateListener;

/**
 * 退出游戏的确认：是则退出，否则留在主菜单。
 */
final class ConfirmCommand implements StateListener {
    private GameScreen screen;

    ConfirmCommand(GameScreen screen) {
        this.screen = screen;
    }

    public final void onStart() {
        screen.setState((byte) 18);
    }

    public final void onStop() {
    }
}
