// Stand-in for AndEngine's IEntity: what the modifiers change on an entity.
package org.anddev.andengine.entity;

public interface IEntity {
	public float getX();

	public void setPosition(final float pX, final float pY);

	public void setScale(final float pScale);

	public void setAlpha(final float pAlpha);
}
