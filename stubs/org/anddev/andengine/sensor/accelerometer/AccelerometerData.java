// Stand-in for AndEngine's AccelerometerData: the values of one accelerometer event.
package org.anddev.andengine.sensor.accelerometer;

public class AccelerometerData {
	private final float[] mValues;

	public AccelerometerData(final float[] pValues) {
		this.mValues = pValues;
	}

	public float getX() {
		return this.mValues[0];
	}
}
