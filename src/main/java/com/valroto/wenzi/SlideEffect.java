/*
 * Holds no state; the constructor reads the screen width only for a nonzero effect type.
 */
package com.valroto.wenzi;

import unnamed.Config;

final class SlideEffect
{
	SlideEffect(EffectManager m, int effectType, int start, int end, int speed, int direction)
	{
		if(effectType != 0){
			Config.getInstance().getScreenWidth();
		}
	}
}
