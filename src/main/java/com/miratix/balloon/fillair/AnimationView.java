package com.miratix.balloon.fillair;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * Redraws about every 40 ms while the shared isVisible flag is set and the view is in its window;
 * clearing the flag stops the loop after the current frame.
 */
public abstract class AnimationView extends View {

	public static boolean isVisible = true;
	
	private Handler hand = new Handler();	
	
	public AnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);		
		
		iteration();
		drawFrame();
	}
	
	protected void iteration() {					
		
		// Dropping any pending runner first keeps only one tick queued however often iteration is
		// called.
		hand.removeCallbacks(runner);
		
		if (isVisible){					
			hand.postDelayed(runner, 40);
		}		
	}
	
	private Runnable runner = new Runnable() {			
		
		@Override
		public void run() {
			iteration();			
			drawFrame();    
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		hand.removeCallbacks(runner);
		super.onDetachedFromWindow();
	}

	protected abstract void drawFrame();
}
