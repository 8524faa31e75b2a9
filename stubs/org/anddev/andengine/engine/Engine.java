// Stand-in for AndEngine's Engine: runs frames on the main Looper (about 60 a second) while started.
// A frame runs the queued runnables, the update handlers and the scene, then draws the scene
// through a GL10 that does nothing, the stand-in for the renderer.
package org.anddev.andengine.engine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.sensor.accelerometer.AccelerometerData;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;

public class Engine implements SensorEventListener {
	private static final long FRAME_MILLISECONDS = 16;
	private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (pProxy, pMethod, pArguments) -> null);

	private final Camera mCamera;
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final MusicManager mMusicManager = new MusicManager();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Scene mScene;
	private IAccelerometerListener mAccelerometerListener;
	private boolean mRunning;
	private long mLastTick;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			Engine.this.onUpdate((now - Engine.this.mLastTick) / 1000f);
			Engine.this.mLastTick = now;
			if(Engine.this.mScene != null) {
				Engine.this.mScene.onDraw(GL, Engine.this.mCamera);
			}
			if(Engine.this.mRunning) {
				Engine.this.mHandler.postDelayed(this, FRAME_MILLISECONDS);
			}
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this.mCamera = pEngineOptions.getCamera();
	}

	public void start() {
		if(!this.mRunning) {
			this.mRunning = true;
			this.mLastTick = SystemClock.uptimeMillis();
			this.mHandler.postDelayed(this.mFrame, FRAME_MILLISECONDS);
		}
	}

	public void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mFrame);
	}

	protected void onUpdate(final float pSecondsElapsed) {
		final ArrayList<Runnable> runnables = new ArrayList<Runnable>(this.mUpdateThreadRunnables);
		this.mUpdateThreadRunnables.clear();
		for(final Runnable runnable : runnables) {
			runnable.run();
		}
		for(final IUpdateHandler updateHandler : new ArrayList<IUpdateHandler>(this.mUpdateHandlers)) {
			updateHandler.onUpdate(pSecondsElapsed);
		}
		if(this.mScene != null) {
			this.mScene.onUpdate(pSecondsElapsed);
		}
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mUpdateThreadRunnables.add(pRunnable);
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public boolean onTouchEvent(final MotionEvent pMotionEvent) {
		if(this.mScene == null) {
			return false;
		}
		// AndEngine scales surface coordinates to the camera's size when converting touches; this
		// stub only adds the camera's corner, so one screen pixel is one scene unit.
		return this.mScene.onSceneTouchEvent(new TouchEvent(pMotionEvent.getAction(), this.mCamera.getMinX() + pMotionEvent.getX(), this.mCamera.getMinY() + pMotionEvent.getY()));
	}

	public boolean enableAccelerometerSensor(final Context pContext, final IAccelerometerListener pAccelerometerListener) {
		final SensorManager sensorManager = (SensorManager) pContext.getSystemService(Context.SENSOR_SERVICE);
		this.mAccelerometerListener = pAccelerometerListener;
		return sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	public void onSensorChanged(final SensorEvent pEvent) {
		this.mAccelerometerListener.onAccelerometerChanged(new AccelerometerData(pEvent.values));
	}

	@Override
	public void onAccuracyChanged(final Sensor pSensor, final int pAccuracy) {
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public MusicManager getMusicManager() {
		return this.mMusicManager;
	}
}
