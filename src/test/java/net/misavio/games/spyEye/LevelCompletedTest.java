/*
 * Robolectric tests of the LevelCompleted activity. Each test launches it through Play with
 * bounces and deaths extras, and sometimes a time extra, then advances game time. The tests check
 * the texts in the scene, the ball's bounce range and its response to tilt, and that a press
 * released at (450, 380) ends the process with status 0.
 */
package net.misavio.games.spyEye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Intent;
import android.view.MotionEvent;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelCompletedTest {
	private final Play mPlay = new Play();

	private void launch(final boolean pWithTime) throws Exception {
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), LevelCompleted.class).putExtra("bounces", 12).putExtra("deaths", 3);
		this.mPlay.launch(pWithTime ? intent.putExtra("time", 12345L) : intent);
	}

	@Test
	public void showsTheStatsAndABallThatBouncesAndTilts() throws Exception {
		this.launch(true);
		assertEquals("[Thank you for playing!, Exit Game, Number of bounces: 12, Number of deaths: 3, Time: 12.35 sec, Music by tunes.example  Main programmer: Alex Sample]", this.mPlay.texts().toString());
		// Both bounds start at 250, so they can only widen. After 300 steps of 10 ms (3 s), top
		// should sit near 32 and bottom near 480 − 32 − 64 = 384, each within 6 px.
		float top = 250, bottom = 250;
		for(int i = 0; i < 300; i++) {
			this.mPlay.waitSeconds(0.01f);
			top = Math.min(top, this.mPlay.ball().getY());
			bottom = Math.max(bottom, this.mPlay.ball().getY());
		}
		assertEquals(32, top, 6);
		assertEquals(480 - 32 - 64, bottom, 6);
		// Tilt −3 should pick frame 1 and move the ball about 48 px left in 0.1 s. That is the 480
		// px/s MainActivityTest expects for the same tilt.
		this.mPlay.tilt(-3);
		this.mPlay.waitSeconds(0.1f);
		assertEquals(1, this.mPlay.ball().getCurrentTileIndex());
		assertEquals(250 - 48, this.mPlay.ball().getX(), 10);
	}

	@Test
	public void theStatsAreTakenOnlyWhenAllThreeAreGiven() throws Exception {
		this.launch(false);
		// Bounces and deaths were put, yet without the time extra the stats texts (positions 2 to
		// 4) all read zero.
		assertEquals("[Number of bounces: 0, Number of deaths: 0, Time: 0.00 sec]", this.mPlay.texts().subList(2, 5).toString());
	}

	@Test
	public void exitGameEndsTheProcessWhenTheTouchIsReleased() throws Exception {
		this.launch(true);
		// The replacement manager allows every permission but turns System.exit into a
		// SecurityException carrying the status. The old manager is kept so the finally block can
		// restore it for later tests.
		final SecurityManager securityManager = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(final Permission pPermission) {
			}

			@Override
			public void checkExit(final int pStatus) {
				throw new SecurityException("exit " + pStatus);
			}
		});
		try {
			this.mPlay.press(MotionEvent.ACTION_DOWN, 450, 380);
			this.mPlay.waitSeconds(0.1f);
			this.mPlay.press(MotionEvent.ACTION_UP, 450, 380);
			assertEquals("exit 0", assertThrows(SecurityException.class, () -> this.mPlay.waitSeconds(0.1f)).getMessage());
		} finally {
			System.setSecurityManager(securityManager);
		}
	}
}
