// Stand-in for AndEngine's IModifier: a change of an item over time.
package org.anddev.andengine.util.modifier;

public interface IModifier<T> {
	public float onUpdate(final float pSecondsElapsed, final T pItem);

	public boolean isFinished();
}
