// Stand-in for AndEngine's RatioResolutionPolicy: no surface is laid out, so it only names the ratio.
package org.anddev.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
