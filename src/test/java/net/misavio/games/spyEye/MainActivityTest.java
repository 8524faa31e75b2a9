package net.misavio.games.spyEye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.anddev.andengine.engine.camera.Camera;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Play mPlay = new Play();

	@Before
	public void launch() {
		this.mPlay.launch();
	}

	private void waitUntil(final BooleanSupplier pCondition) throws Exception {
		for(int i = 0; i < 500 && !pCondition.getAsBoolean(); i++) {
			this.mPlay.waitSeconds(0.01f);
		}
		assertTrue(pCondition.getAsBoolean());
	}

	private void tiltUntilShown(final float pTilt, final String pText) throws Exception {
		this.mPlay.tilt(pTilt);
		this.waitUntil(() -> this.mPlay.texts().contains(pText));
	}

	private int shown(final String pText) {
		return Collections.frequency(this.mPlay.texts(), pText);
	}

	private float x() {
		return this.mPlay.ball().getX();
	}

	private Camera camera() {
		return this.mPlay.activity().getEngine().getCamera();
	}

	@Test
	public void launchShowsTheBallThePromptAndPlaysMusic() {
		assertEquals(550, this.x(), 0);
		assertEquals(450, this.mPlay.ball().getY(), 0);
		assertEquals("[Touch the eye to start]", this.mPlay.texts().toString());
		assertEquals("playing", this.mPlay.music());
	}

	@Test
	public void onlyATouchOnTheEyeStartsTheBall() throws Exception {
		this.mPlay.touch(100, 100);
		this.mPlay.waitSeconds(0.5f);
		assertEquals(450, this.mPlay.ball().getY(), 0);
		this.mPlay.touch(430, 270);
		this.mPlay.waitSeconds(0.05f);
		assertTrue(this.mPlay.ball().getY() > 450);
	}
}
