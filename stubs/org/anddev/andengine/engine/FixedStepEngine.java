// Stand-in for AndEngine's FixedStepEngine: cuts the elapsed time into steps of equal length.
package org.anddev.andengine.engine;

import org.anddev.andengine.engine.options.EngineOptions;

public class FixedStepEngine extends Engine {
	private final float mStepLength;
	private float mSecondsElapsedAccumulator;

	public FixedStepEngine(final EngineOptions pEngineOptions, final int pStepsPerSecond) {
		super(pEngineOptions);
		this.mStepLength = 1f / pStepsPerSecond;
	}

	@Override
	protected void onUpdate(final float pSecondsElapsed) {
		// AndEngine's FixedStepEngine accumulates long nanoseconds; this stub accumulates float
		// seconds.
		this.mSecondsElapsedAccumulator += pSecondsElapsed;
		while(this.mSecondsElapsedAccumulator >= this.mStepLength) {
			super.onUpdate(this.mStepLength);
			this.mSecondsElapsedAccumulator -= this.mStepLength;
		}
	}
}
