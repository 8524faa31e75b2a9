/*
 * Drives the game under Robolectric, both for scripted runs and for the other tests, which call
 * its helpers directly. launch adds an accelerometer and builds the activity; tilt sends sensor
 * events and touch and press dispatch motion events. waitSeconds advances the main Looper's clock
 * so the engine's posted frames run, then switches to any activity the current one started. ball,
 * texts, find, music and describe read the current activity's scene and music manager, so they
 * follow that switch.
 */
package net.misavio.games.spyEye;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * The start: plays the game as a device would. It gives the device an accelerometer, launches
 * MainActivity, then reads the script named by -Dplay=FILE a line at a time: "touch X Y" (down,
 * then up, at a point of the 800x480 screen), "tilt X" (accelerometer x), "wait S" (plays S
 * seconds, then prints what is on screen), "pause" and "resume". When the activity starts another,
 * that one is started with its intent. Run: mvn -q test -Dtest=Play -Dplay=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	/**
	 * Controller of the activity now shown. start replaces it, and tests call pause and resume on
	 * it directly.
	 */
	ActivityController<? extends BaseGameActivity> mController;

	@Test
	public void play() throws Exception {
		this.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		for(final String line : Files.readAllLines(Paths.get(System.getProperty("play")))) {
			// Words are split on runs of whitespace. A line whose first word is no command, a
			// blank line included, is skipped; a known command missing its number throws.
			final String[] words = line.trim().split("\\s+");
			switch(words[0]) {
			case "touch":
				this.touch(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
				break;
			case "tilt":
				this.tilt(Float.parseFloat(words[1]));
				break;
			case "wait":
				this.waitSeconds(Float.parseFloat(words[1]));
				System.out.println(this.describe());
				break;
			case "pause":
				this.mController.pause();
				break;
			case "resume":
				this.mController.resume();
				break;
			}
		}
	}

	void launch(final Intent pIntent) throws ClassNotFoundException {
		// Robolectric's sensor manager has no accelerometer until one is added, so it is added
		// before setup, when the game asks for one. start alone does not add another.
		shadowOf(this.sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		this.start(pIntent);
	}

	void start(final Intent pIntent) throws ClassNotFoundException {
		// The class comes from the intent's component and must extend BaseGameActivity. setup
		// takes the activity through create, start and resume before any wait.
		this.mController = Robolectric.buildActivity(Class.forName(pIntent.getComponent().getClassName()).asSubclass(BaseGameActivity.class), pIntent).setup();
	}

	BaseGameActivity activity() {
		return this.mController.get();
	}

	SensorManager sensorManager() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	void touch(final float pX, final float pY) {
		this.press(MotionEvent.ACTION_DOWN, pX, pY);
		this.press(MotionEvent.ACTION_UP, pX, pY);
	}

	void press(final int pAction, final float pX, final float pY) {
		// Down and event times are 0. X and y are screen pixels, which the engine offsets by the
		// camera's corner to reach scene coordinates.
		final MotionEvent event = MotionEvent.obtain(0, 0, pAction, pX, pY, 0);
		this.activity().dispatchTouchEvent(event);
		event.recycle();
	}

	void tilt(final float pX) {
		final SensorManager sensorManager = this.sensorManager();
		// Only x carries the tilt; y is 0 and z is 9.81, gravity for a device lying flat.
		// Registered listeners receive the event immediately, before any frame runs.
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { pX, 0, 9.81f }).build());
	}

	/** Plays the seconds; then, if the activity started another, finishes it and starts that one. */
	void waitSeconds(final float pSeconds) throws ClassNotFoundException {
		// Runs every posted frame that falls due in the span. Seconds are truncated to whole
		// milliseconds, so 0.1 s is 100 ms, about six 16 ms frames.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (pSeconds * 1000)));
		// getNextStartedActivity consumes the intent, so each started activity is switched to
		// once.
		final Intent intent = shadowOf(this.activity()).getNextStartedActivity();
		if(intent != null) {
			// The old activity is paused, stopped and destroyed before the new one is built.
			this.mController.pause().stop().destroy();
			final Bundle extras = intent.getExtras();
			final StringBuilder line = new StringBuilder("started " + intent.getComponent().getShortClassName());
			// Sorted keys give a stable line such as "started .LevelCompleted bounces=12 deaths=3
			// time=N".
			for(final String key : new TreeSet<String>(extras.keySet())) {
				line.append(' ').append(key).append('=').append(extras.get(key));
			}
			System.out.println(line);
			this.start(intent);
		}
	}

	/**
	 * The first TiledSprite in depth-first order is taken as the ball.
	 */
	TiledSprite ball() {
		return (TiledSprite) this.find(this.activity().getEngine().getScene(), TiledSprite.class).get(0);
	}

	List<String> texts() {
		final List<String> texts = new ArrayList<String>();
		for(final Entity text : this.find(this.activity().getEngine().getScene(), Text.class)) {
			texts.add(((Text) text).getText());
		}
		return texts;
	}

	/**
	 * Depth-first, pre-order: each matching child precedes its own matching descendants and later
	 * siblings, and pEntity itself is never tested.
	 */
	List<Entity> find(final Entity pEntity, final Class<?> pClass) {
		final List<Entity> found = new ArrayList<Entity>();
		for(int i = 0; i < pEntity.getChildCount(); i++) {
			if(pClass.isInstance(pEntity.getChild(i))) {
				found.add(pEntity.getChild(i));
			}
			found.addAll(this.find(pEntity.getChild(i), pClass));
		}
		return found;
	}

	String music() {
		final List<Music> musics = this.activity().getMusicManager().getMusics();
		// Reports the first track only, or "none" when the manager holds no music.
		return musics.isEmpty() ? "none" : musics.get(0).isPlaying() ? "playing" : "paused";
	}

	String describe() {
		return this.activity().getClass().getSimpleName() + " ball (" + Math.round(this.ball().getX()) + ", " + Math.round(this.ball().getY()) + ") texts " + this.texts() + " music " + this.music();
	}
}
