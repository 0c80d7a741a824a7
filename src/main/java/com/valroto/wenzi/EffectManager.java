/*
 * Holds a single shared manager that refills a two-element Vector of SlideEffect objects on each
 * populate() call. A counter that persists between calls cycles the effect type given to each new
 * effect.
 */
package com.valroto.wenzi;

import java.util.Vector;

import unnamed.Config;
import unnamed.Draw;

public final class EffectManager
{
	/**
	 * Created eagerly when the class loads, and returned by instance().
	 */
	private static EffectManager instance = new EffectManager();
	
	
	private EffectManager()
	{
		frameCounter = 0;
		effectCount = 0;
	}


	public static EffectManager instance()
	{
		return instance;
	}
	
	public final void populate(int effectType)
	{
		effectCount = 2;
		if(effects == null){
			// The Vector is created on the first call and emptied on later calls, so it is reused.
			effects = new Vector(2);
		}
		else{
			effects.removeAllElements();
		}
		for(int i = 0; i < effectCount; i++)
		{
			// 计数器到100后归零，效果类型在0~3之间循环
			if(frameCounter == 100){
				frameCounter = 0;
			}
			// The counter is incremented before the modulo. For example, a counter at 5 becomes 6
			// and gives type 2, and a counter at 100 is first reset, so it gives 1.
			effects.addElement(new SlideEffect(this, ++frameCounter % 4, 0, Draw.randomRange(0, (Config.getInstance().getScreenHeight()) - 30), Draw.randomRange(2, 4), Draw.randomRange(-1, 1)));
		}

	}

	private int frameCounter;
	private int effectCount;
	private Vector effects;
}
