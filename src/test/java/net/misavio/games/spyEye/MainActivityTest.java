/*
 * Robolectric tests that play MainActivity through Play. Each test starts from a freshly launched
 * level, touches the eye to start the ball, tilts the accelerometer and advances game time. It
 * then checks the ball's position and frame, the camera and parallax background, the scene's
 * texts, the music and map tiles. Several tests poll with waitUntil, which gives up after five
 * seconds of game time. Some reach private MainActivity fields by reflection to force the key
 * count or read the door stops. Reaching the goal switches to LevelCompleted, whose intent extras
 * carry the run's stats.
 */
package net.misavio.games.spyEye;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Play mPlay = new Play();

	/**
	 * Runs before every test on that test's own Play, so each test begins with the ball at rest
	 * and only the prompt showing.
	 */
	@Before
	public void launch() throws Exception {
		this.mPlay.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	/**
	 * Polls in 10 ms steps at most 500 times (5 s of game time) and stops early once the condition
	 * holds. The final assert fails the test if it never did.
	 */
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

	/** Tilts left, slowly over the last stretch, until the death layer sends the ball back right. */
	private void dieMovingSlowly() throws Exception {
		this.mPlay.tilt(-5);
		// The fast tilt covers the way to x < 400. The wait on x > 450 then returns once the ball
		// is put back at about 512, or at 960 after a checkpoint.
		this.waitUntil(() -> this.x() < 400);
		this.mPlay.tilt(-0.5f);
		this.waitUntil(() -> this.x() > 450);
	}

	/**
	 * Counts the Text entities in the scene whose text equals pText. A floating message counts
	 * only while attached and drops out once it detaches itself.
	 */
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
		// The touch at (100, 100) misses the eye, so after half a second the ball is still at y =
		// 450. The touch at (430, 270) sets it falling within 50 ms.
		this.mPlay.touch(100, 100);
		this.mPlay.waitSeconds(0.5f);
		assertEquals(450, this.mPlay.ball().getY(), 0);
		this.mPlay.touch(430, 270);
		this.mPlay.waitSeconds(0.05f);
		assertTrue(this.mPlay.ball().getY() > 450);
	}

	@Test
	public void theBallBouncesBetweenFloorAndCeiling() throws Exception {
		this.mPlay.touch(430, 270);
		float top = 450, bottom = 450;
		for(int i = 0; i < 50; i++) {
			this.mPlay.waitSeconds(0.02f);
			top = Math.min(top, this.mPlay.ball().getY());
			bottom = Math.max(bottom, this.mPlay.ball().getY());
		}
		// With no tilt the ball swings between y ≈ 416 and y ≈ 480 (±6) over 50 steps of 20 ms,
		// and x stays exactly 550.
		assertEquals(416, top, 6);
		assertEquals(480, bottom, 6);
		assertEquals(550, this.x(), 0);
	}

	@Test
	public void tiltIsClampedHasADeadZoneAndPicksTheFrame() throws Exception {
		this.mPlay.touch(430, 270);
		// Rows are {accelerometer x, expected px/s, frame}. Speed is 160 per unit of tilt, capped
		// at ±640, and 0.3 falls in the dead zone. The frame is 2 or 4 to the right, 1 or 3 to the
		// left, 4 and 3 at magnitude 1, and 0 when still.
		final float[][] tiltSpeedFrame = { { 10, 640, 2 }, { 3, 480, 2 }, { 1, 160, 4 }, { 0.3f, 0, 0 }, { -1, -160, 3 }, { -3, -480, 1 }, { -10, -640, 1 } };
		for(final float[] expected : tiltSpeedFrame) {
			this.mPlay.tilt(expected[0]);
			this.mPlay.waitSeconds(0.02f);
			final float start = this.x();
			this.mPlay.waitSeconds(0.1f);
			// The 20 ms wait lets the new tilt take hold before measuring. Over 0.1 s the move
			// should be speed / 10 within |speed| / 50, e.g. 48 ± 9.6 px at tilt 3.
			assertEquals(expected[1] / 10, this.x() - start, Math.abs(expected[1]) / 50);
			assertEquals((int) expected[2], this.mPlay.ball().getCurrentTileIndex());
		}
	}

	@Test
	public void theCameraFollowsTheBallAndSidewaysOnlyPast100PixelsInTheTiltDirection() throws Exception {
		this.mPlay.touch(430, 270);
		this.mPlay.tilt(5);
		this.mPlay.waitSeconds(0.5f);
		// Moving right, the camera centre is the ball's centre (x + 32) held 100 px behind it;
		// vertically it is the ball's centre, y + 32.
		assertEquals(this.x() + 32 - 100, this.camera().getCenterX(), 4);
		assertEquals(this.mPlay.ball().getY() + 32, this.camera().getCenterY(), 2);
		final float centerX = this.camera().getCenterX();
		// Tilt −1 moves the ball only about 160 × 0.3 = 48 px back left, too little to move the
		// camera, so its centre must not change at all.
		this.mPlay.tilt(-1);
		this.mPlay.waitSeconds(0.3f);
		assertEquals(centerX, this.camera().getCenterX(), 0);
		final MyParallaxBackground background = (MyParallaxBackground) this.mPlay.activity().getEngine().getScene().getBackground();
		// The background's parallax values follow the camera centre: X exactly, Y within 10 px.
		assertEquals(centerX, background.mParallaxValueX, 0);
		assertEquals(this.camera().getCenterY(), background.mParallaxValueY, 10);
	}

	@Test
	public void theDeathLayerRespawnsTheBallAndCountsADeath() throws Exception {
		this.mPlay.touch(430, 270);
		this.dieMovingSlowly();
		// Without a checkpoint the ball comes back at x ≈ 512, and the camera is recentred there.
		assertEquals(512, this.x(), 2);
		assertEquals(512, this.camera().getCenterX(), 2);
		this.tiltUntilShown(5, "Level Complete!");
		// 0.7 s after "Level Complete!" appears, Play has switched to LevelCompleted, whose fourth
		// text carries the one death.
		this.mPlay.waitSeconds(0.7f);
		assertEquals("LevelCompleted", this.mPlay.activity().getClass().getSimpleName());
		assertEquals("Number of deaths: 1", this.mPlay.texts().get(3));
	}

	@Test
	public void aCheckpointSavesOnceAndALaterDeathRespawnsThere() throws Exception {
		this.mPlay.touch(430, 270);
		this.tiltUntilShown(5, "Checkpoint Saved");
		// Lingering 0.2 s at the checkpoint must not show a second "Checkpoint Saved". The later
		// death then puts the ball at x ≈ 960 instead of 512.
		this.mPlay.waitSeconds(0.2f);
		assertEquals(1, this.shown("Checkpoint Saved"));
		this.dieMovingSlowly();
		assertEquals(960, this.x(), 2);
	}

	@Test
	public void theKeyIsTakenOnceAndItsBlockCleared() throws Exception {
		this.mPlay.touch(430, 270);
		this.tiltUntilShown(5, "Key found!");
		// The first key's block is the 2×2 tiles at columns 24–25, rows 14–15; all four lose their
		// texture once the key is taken.
		for(int column = 24; column <= 25; column++) {
			for(int row = 14; row <= 15; row++) {
				assertNull(((MainActivity) this.mPlay.activity()).mapLayer.getTMXTile(column, row).getTextureRegion());
			}
		}
		// Rolling back left of 700 and right past 850 again must still leave a single "Key found!"
		// in the scene.
		this.mPlay.tilt(-5);
		this.waitUntil(() -> this.x() < 700);
		this.mPlay.tilt(5);
		this.waitUntil(() -> this.x() > 850);
		assertEquals(1, this.shown("Key found!"));
		// The second key's 3x3 block also holds the checkpoint beside it (and the ceiling when touched
		// in its top row), nine tiles or more with the first key's four.
		this.waitUntil(() -> ((MainActivity) this.mPlay.activity()).mapLayer.getTMXTile(43, 15).getTextureRegion() == null);
	}

	@Test
	public void theDoorOpensOnlyWithAKey() throws Exception {
		this.mPlay.touch(430, 270);
		this.tiltUntilShown(5, "Key found!");
		final java.lang.reflect.Field key = MainActivity.class.getDeclaredField("key");
		key.setAccessible(true);
		// With the private key count forced to 0, the ball is held at x = 38·32 + 14 − 64 = 1166
		// for two seconds, and no "Key used!" appears.
		key.setInt(this.mPlay.activity(), 0);
		this.mPlay.waitSeconds(2);
		assertEquals(38 * 32 + 14 - 64, this.x(), 2);
		assertEquals(0, this.shown("Key used!"));
		// With one key the door opens once: tile (38, 14) is cleared, three door stops are
		// recorded, and the ball gets past x = 1216.
		key.setInt(this.mPlay.activity(), 1);
		this.waitUntil(() -> this.shown("Key used!") == 1);
		assertNull(((MainActivity) this.mPlay.activity()).mapLayer.getTMXTile(38, 14).getTextureRegion());
		final java.lang.reflect.Field doorStops = MainActivity.class.getDeclaredField("doorStops");
		doorStops.setAccessible(true);
		assertEquals(3, ((List<?>) doorStops.get(this.mPlay.activity())).size());
		this.waitUntil(() -> this.x() > 38 * 32);
	}

	@Test
	public void theGoalStartsLevelCompletedWithTheBouncesLessOneTheDeathsAndTheTime() throws Exception {
		final int[] directionChanges = { 0 };
		final BaseGameActivity level = this.mPlay.activity();
		// Registered before the touch so it sees every frame. A frame counts when y moved opposite
		// to the last direction recorded. mLastDown starts false, so the first fall from 450
		// counts too, hence the expected bounces are the count less one. Counting stops once the
		// level is finishing.
		level.getEngine().registerUpdateHandler(new IUpdateHandler() {
			private float mLastY = 450;
			private boolean mLastDown;

			@Override
			public void onUpdate(final float pSecondsElapsed) {
				final float y = MainActivityTest.this.mPlay.ball().getY();
				if(!level.isFinishing() && y != this.mLastY && (y > this.mLastY) != this.mLastDown) {
					directionChanges[0]++;
					this.mLastDown = !this.mLastDown;
				}
				this.mLastY = y;
			}

			@Override
			public void reset() {
			}
		});
		this.mPlay.touch(430, 270);
		this.tiltUntilShown(5, "Level Complete!");
		this.mPlay.waitSeconds(0.5f);
		// Half a second after the message the level is still current. By 0.65 s it is finishing,
		// and Play has switched to the activity it started, whose intent holds the extras.
		assertSame(level, this.mPlay.activity());
		this.mPlay.waitSeconds(0.15f);
		assertTrue(level.isFinishing());
		final Intent intent = this.mPlay.activity().getIntent();
		assertEquals(directionChanges[0] - 1, intent.getIntExtra("bounces", -1));
		assertEquals(0, intent.getIntExtra("deaths", -1));
		assertTrue(intent.getLongExtra("time", -1) >= 0);
	}

	@Test
	public void pausingPausesTheGameAndTheMusicAndResumingResumesBoth() throws Exception {
		this.mPlay.touch(430, 270);
		// Pausing through the controller freezes the ball for 0.3 s and pauses the music. After
		// resuming, the ball must move more than 1 px within 0.1 s.
		this.mPlay.mController.pause();
		final float y = this.mPlay.ball().getY();
		this.mPlay.waitSeconds(0.3f);
		assertEquals(y, this.mPlay.ball().getY(), 0);
		assertEquals("paused", this.mPlay.music());
		this.mPlay.mController.resume();
		this.mPlay.waitSeconds(0.1f);
		assertNotEquals(y, this.mPlay.ball().getY(), 1);
		assertEquals("playing", this.mPlay.music());
	}

	@Test
	public void aFloatingTextScalesInHoldsRisesFadingThenDetachesItself() throws Exception {
		this.mPlay.touch(430, 270);
		this.tiltUntilShown(5, "Key found!");
		// Tilt 0 stops the ball so no further message appears. Only the prompt comes before the
		// key message in scene order, so that message is Text 1.
		this.mPlay.tilt(0);
		final Text text = (Text) this.mPlay.find(this.mPlay.activity().getEngine().getScene(), Text.class).get(1);
		// Timeline: just shown, scale below 0.3; at 0.3 s full size; at 1.2 s opaque at y 0; at
		// 1.65 s half faded and 10 px up. By 2.15 s the entity holding it has left the scene and
		// only the prompt remains.
		assertTrue(text.getScaleX() < 0.3f);
		this.mPlay.waitSeconds(0.3f);
		assertEquals(1, text.getScaleX(), 0);
		this.mPlay.waitSeconds(0.9f);
		assertEquals(1, text.getAlpha(), 0.05f);
		assertEquals(0, text.getY(), 1);
		this.mPlay.waitSeconds(0.45f);
		assertEquals(0.5f, text.getAlpha(), 0.05f);
		assertEquals(-10, text.getY(), 1);
		this.mPlay.waitSeconds(0.5f);
		assertNull(text.getParent().getParent());
		assertEquals("[Touch the eye to start]", this.mPlay.texts().toString());
	}

	@Test
	public void theParallaxBackgroundTilesEachLayerAcrossTheCameraAndDetachKeepsItsCount() throws Exception {
		final MyParallaxBackground background = (MyParallaxBackground) this.mPlay.activity().getEngine().getScene().getBackground();
		final List<float[]> translations = new ArrayList<float[]>();
		// The proxy records the x and y of each glTranslatef call and returns null for every call.
		final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (pProxy, pMethod, pArguments) -> {
			if(pMethod.getName().equals("glTranslatef")) {
				translations.add(new float[] { (Float) pArguments[0], (Float) pArguments[1] });
			}
			return null;
		});
		background.setParallaxValues(550, 450);
		background.onDraw(gl, this.camera());
		// Far layer (factor -0.15): shifted by (-18.5, -3.5), 13 columns of 8 sprites; near layer
		// (-0.4): by (-28, -52), 13 columns of 9. Each sprite draw translates once, to its (0, 0).
		assertArrayEquals(new float[] { -18.5f, -3.5f }, translations.get(0), 0.01f);
		assertArrayEquals(new float[] { -28, -52 }, translations.get(1 + 13 * 8 * 2 + 13), 0.01f);
		// The expected count works out to 2 + (104 + 117)·2 + 26 = 470 translations for the two
		// layers.
		assertEquals(2 + (13 * 8 + 13 * 9) * 2 + 13 * 2, translations.size());
		final MyParallaxBackground.ParallaxEntity stranger = new MyParallaxBackground.ParallaxEntity(0, 0, this.mPlay.ball());
		// An entity never attached cannot be detached (false). Once attached, detaching succeeds,
		// and the next draw makes exactly 470 translations again.
		assertFalse(background.detachParallaxEntity(stranger));
		background.attachParallaxEntity(stranger);
		assertTrue(background.detachParallaxEntity(stranger));
		translations.clear();
		background.onDraw(gl, this.camera());
		assertEquals(2 + (13 * 8 + 13 * 9) * 2 + 13 * 2, translations.size());
	}

	@Test
	public void theMusicLoopsAtVolumeTwoTenthsAndMusicPlayerSetsTheMasterVolume() {
		// The level's music loops at volume 0.2. A separate MusicPlayer loaded on the same
		// MusicManager writes setVolume into the manager's master volume and reads it back.
		final Music music = this.mPlay.activity().getMusicManager().getMusics().get(0);
		assertTrue(music.isLooping());
		assertEquals(0.2f, music.getVolume(), 0);
		final MusicPlayer player = new MusicPlayer();
		player.onLoadResources(this.mPlay.activity(), this.mPlay.activity().getMusicManager());
		player.setVolume(0);
		assertEquals(0, this.mPlay.activity().getMusicManager().getMasterVolume(), 0);
		assertEquals(0, player.getVolume(), 0);
	}
}
