/*
 * Maps a yes/no prompt onto screen states: onStart switches the held GameScreen to state 33, and
 * onStop switches it to state 13.
 */
package com.valroto.wenzi;

import unnamed.StateListener;

/**
 * 开始关卡前询问是否去商店：是则进商店，否则直接开始关卡。
 */
final class BackCommand implements StateListener {
    private GameScreen screen;

    BackCommand(GameScreen screen) {
        this.screen = screen;
    }

    public final void onStart() {
        screen.setState((byte) 33);
    }

    public final void onStop() {
        screen.setState((byte) 13);
    }
}
