/*
 * Supplies a StateListener whose start and stop callbacks do nothing, for a battle scene that
 * needs a listener but no reaction.
 */
package com.valroto.wenzi;

import unnamed.StateListener;

final class EmptyListener implements StateListener {
    /**
     * The battle scene argument is accepted but not kept.
     */
    EmptyListener(BattleScene battlescene)
    {
    }
    
    public final void onStart()
    {
    }

    public final void onStop()
    {
    }
}
