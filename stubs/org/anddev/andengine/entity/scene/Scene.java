// Stand-in for AndEngine's Scene: draws its background under its children and hands a touch to
// the last registered touch area that contains it, in that area's own coordinates.
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private ColorBackground mBackground = new ColorBackground(0, 0, 0);
	private final ArrayList<Shape> mTouchAreas = new ArrayList<Shape>();

	public ColorBackground getBackground() {
		return this.mBackground;
	}

	public void setBackground(final ColorBackground pBackground) {
		this.mBackground = pBackground;
	}

	public void registerTouchArea(final Shape pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		for(int i = this.mTouchAreas.size() - 1; i >= 0; i--) {
			final Shape touchArea = this.mTouchAreas.get(i);
			// Local coordinates here only subtract the area's position, whereas AndEngine converts
			// through the area's full transform, so rotation and scale also count.
			if(touchArea.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()) && touchArea.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX() - touchArea.getX(), pSceneTouchEvent.getY() - touchArea.getY())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onDraw(final GL10 pGL, final Camera pCamera) {
		this.mBackground.onDraw(pGL, pCamera);
		super.onDraw(pGL, pCamera);
	}
}
