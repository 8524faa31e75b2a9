// Stand-in for AndEngine's IUpdateHandler: called by the engine with the seconds of each step.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	public void onUpdate(final float pSecondsElapsed);

	public void reset();
}
