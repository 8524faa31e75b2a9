/*
 * Shows the end-of-game screen. It reads the bounce, death and time totals passed in the launching
 * Intent and draws them as text over a TMX tile map and a two-layer parallax background, with an
 * Exit Game button that ends the process. A ball with a dynamic Box2D body moves in a gravity-free
 * world: onAccelerometerChanged stores a clamped tilt force, and each frame onUpdate writes that
 * force into the body's horizontal velocity and picks the matching sprite frame. The second map
 * layer becomes static, fully elastic walls by merging filled tiles into runs, first down each
 * column and, for lone tiles, along the row. onLoadResources must run before onLoadScene, which
 * builds entities from the loaded textures and fonts, and onLoadComplete gives the ball its first
 * push.
 */
package net.misavio.games.spyEye;

import android.graphics.Color;
import android.os.Bundle;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.MassData;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.FixedStepEngine;
import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXLayer;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXLoader;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTile;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTiledMap;
import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXLoadException;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.extension.physics.box2d.util.Vector2Pool;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.sensor.accelerometer.AccelerometerData;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.Debug;

public class LevelCompleted extends BaseGameActivity implements IAccelerometerListener,
		IUpdateHandler {

	/**
	 * Also sets the aspect ratio that RatioResolutionPolicy keeps when scaling to the screen.
	 */
	private int CAMERA_WIDTH = 800;
	private int CAMERA_HEIGHT = 480;
	
	/**
	 * Pixel width and height of one ball frame; five frames side by side give the 320x64 tiled
	 * region built in onLoadResources.
	 */
	private int BALL_SIZE = 64;
	private int SPAWN_X = 250;
	private int SPAWN_Y = 250;

	/**
	 * These stay 0 unless the Intent carries all three extras; time is in milliseconds, as the
	 * division by 1000 when it is shown implies.
	 */
	private int deaths = 0;
	private int bounces = 0;
	private Long time = 0L;

	// ===========================================================
	// Fields
	// ===========================================================

	private TextureRegion bgRegion1;
	private Texture bgTexture1;
	private TextureRegion bgRegion2;
	private Texture bgTexture2;

	private ZoomCamera mCamera;

	/**
	 * Last accelerometer reading times 5, clamped to [-20, 20], and used as the ball's horizontal
	 * velocity on every frame.
	 */
	private float force;

	private PhysicsWorld mPhysicsWorld;

	/**
	 * Indexed [row][column]; true where horParse has already absorbed a tile into a horizontal
	 * box, so the column scan will not start a new run there.
	 */
	private boolean[][] parsed;

	private TiledSprite ball;
	private Body bounceBody;
	private TiledTextureRegion ballRegion;
	private Texture ballTexture;
	private Text thankYouText;
	private Text creditsText;
	private Text exitGame;
	private Text bounceText;
	private Text deathText;
	private Text timeText;

	/**
	 * Density 0, elasticity 1, friction 0: the walls send the ball back at full speed.
	 */
	private FixtureDef fixBounce;

	private TextureManager textureManager;

	private MyParallaxBackground background;

	public static Texture mFontTexture;
	public static Texture mFontTextureSmall;
	public static Font info_font;
	public static Font info_font_small;

	Scene mScene;

	public static TextureRegion ballSheetRegion;

	private TMXTiledMap mTMXTiledMap;

	TMXLayer mapLayer;
	TMXLayer bounceLayer;

	@Override
	public Engine onLoadEngine() {
		this.mCamera = new ZoomCamera(0, 0, this.CAMERA_WIDTH,
				this.CAMERA_HEIGHT);
		// The fixed-step engine advances 200 steps per second.
		this.mEngine = new FixedStepEngine(new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(
						this.CAMERA_WIDTH, this.CAMERA_HEIGHT),
				mCamera).setNeedsSound(true).setNeedsMusic(true), 200);
		return this.mEngine;
	}

	/**
	 * Both layers get the camera centre, and each scales it by its own factor.
	 */
	private void updateParallax() {
		this.background.setParallaxValues(mCamera.getCenterX(), mCamera.getCenterY());
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onLoadResources() {

		Bundle extras = getIntent().getExtras();
		if (extras!=null){
			// The three counters are read only together; if any key is missing, all three keep
			// their defaults.
			if (extras.containsKey("bounces")&&extras.containsKey("deaths")&&extras.containsKey("time")){
				bounces = extras.getInt("bounces");
				deaths = extras.getInt("deaths");
				time = extras.getLong("time");
			}
		}
		
		fixBounce = PhysicsFactory.createFixtureDef(0, 1, 0);

		LevelCompleted.mFontTexture = new Texture(256, 256, TextureOptions.BILINEAR);
		LevelCompleted.mFontTextureSmall = new Texture(256, 256, TextureOptions.BILINEAR);
		LevelCompleted.info_font = FontFactory.createFromAsset(
				LevelCompleted.mFontTexture, this.getBaseContext(),
				"fonts/Fixed.ttf", 48, true, Color.WHITE);
		LevelCompleted.info_font_small = FontFactory.createFromAsset(
				LevelCompleted.mFontTextureSmall, this.getBaseContext(),
				"fonts/Fixed.ttf", 24, true, Color.WHITE);

		textureManager = mEngine.getTextureManager();

		this.ballTexture = new Texture(512, 64, TextureOptions.BILINEAR);
		LevelCompleted.ballSheetRegion = TextureRegionFactory.createFromAsset(
				this.ballTexture, this.getBaseContext(), "gfx/Balls.png", 0, 0);
		// Five 64-pixel frames in one row from the texture origin; updateBallPos selects them by
		// index 0 to 4.
		this.ballRegion = new TiledTextureRegion(this.ballTexture, 0, 0,
				this.BALL_SIZE*5, this.BALL_SIZE, 5, 1);
		this.bgTexture1 = new Texture(1024, 512, TextureOptions.BILINEAR);
		this.bgRegion1 = TextureRegionFactory.createFromAsset(this.bgTexture1,
				this.getBaseContext(), "gfx/Background1.png", 0, 0);
		this.bgTexture2 = new Texture(1024, 512, TextureOptions.BILINEAR);
		this.bgRegion2 = TextureRegionFactory.createFromAsset(this.bgTexture2,
				this.getBaseContext(), "gfx/Background2.png", 0, 0);

		// Textures and fonts are loaded into their managers here because onLoadScene creates
		// sprites and texts from them.
		textureManager.loadTexture(this.ballTexture);
		textureManager.loadTexture(this.bgTexture1);
		textureManager.loadTexture(this.bgTexture2);
		textureManager.loadTexture(LevelCompleted.mFontTexture);
		textureManager.loadTexture(LevelCompleted.mFontTextureSmall);
		this.getEngine().getFontManager().loadFont(LevelCompleted.info_font);
		this.getEngine().getFontManager()
				.loadFont(LevelCompleted.info_font_small);
	}

	@Override
	public Scene onLoadScene() {

		this.mScene = new Scene();

		// With zero gravity, the ball moves only by the velocity set in onLoadComplete and
		// updateBallPos, plus its rebounds.
		this.mPhysicsWorld = new PhysicsWorld(new Vector2(0, 0), false);

		try {
			final TMXLoader tmxLoader = new TMXLoader(this.getBaseContext(),
					this.mEngine.getTextureManager(),
					TextureOptions.NEAREST_PREMULTIPLYALPHA);
			this.mTMXTiledMap = tmxLoader.loadFromAsset(this,
					"levelcomplete.tmx");
		} catch (final TMXLoadException tmxle) {
			Debug.e(tmxle);
		}

		// Only layer 0 is drawn; layer 1 is never attached and serves only as the source of the
		// collision boxes.
		mapLayer = this.mTMXTiledMap.getTMXLayers().get(0);
		bounceLayer = this.mTMXTiledMap.getTMXLayers().get(1);

		this.mScene.attachChild(mapLayer);
		this.buildCollisionBoxes(bounceLayer);

		this.background = new MyParallaxBackground(0, 0, 0);
		// A factor of -0.4 makes the second layer shift more than the first (-0.15) for the same
		// camera movement.
		this.background.attachParallaxEntity(new MyParallaxBackground.ParallaxEntity(-0.15f, -0.15f,
				new Sprite(0, 0, this.bgRegion1)));
		this.background.attachParallaxEntity(new MyParallaxBackground.ParallaxEntity(-0.4f, -0.4f,
				new Sprite(0, 0, this.bgRegion2)));
		this.mScene.setBackground(this.background);

		this.ball = new TiledSprite(this.SPAWN_X, this.SPAWN_Y,
				this.ballRegion);
		this.ball.setCurrentTileIndex(0, 0);
		this.ball.getTextureRegion().setTextureRegionBufferManaged(false);
		final FixtureDef fixtureDef = PhysicsFactory.createFixtureDef(0, 1, 0);
		this.bounceBody = PhysicsFactory.createBoxBody(this.mPhysicsWorld,
				this.ball, BodyDef.BodyType.DynamicBody, fixtureDef);
		// The fixture has density 0, so the mass is set directly to 0.9.
		MassData md = bounceBody.getMassData();
		md.mass = 0.9f;
		bounceBody.setMassData(md);
		// The two true flags copy both position and rotation from the body to the sprite.
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(
				this.ball, this.bounceBody, true, true));

		this.thankYouText = new Text(100, 30, LevelCompleted.info_font,
				"Thank you for playing!");
		this.creditsText = new Text(30, 440, LevelCompleted.info_font_small,
				"Music by tunes.example  Main programmer: Alex Sample");
		this.bounceText = new Text(420,140, LevelCompleted.info_font_small,
				"Number of bounces: "+bounces);
		this.deathText = new Text(420,200, LevelCompleted.info_font_small,
				"Number of deaths: "+deaths);
		
		// Getting time in seconds with 2 decimals
		String sTime = String.format("%.2f",(time/1000f));
		// For time 61500 the label reads "Time: 61.50 sec". String.format uses the default locale,
		// so the decimal separator may be a comma.
		this.timeText = new Text(420,260, LevelCompleted.info_font_small,
				"Time: "+sTime+" sec");
		
		this.exitGame = new Text(420,
				360, LevelCompleted.info_font, "Exit Game") {

			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// Exit happens only on release, and it is queued on the update thread. Returning
				// true consumes the down and move events as well.
				if (pSceneTouchEvent.isActionUp()) {
					LevelCompleted.this.mEngine
							.runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									System.exit(0);
								}
							});

				}
				return true;
			}

		};

		this.mScene.attachChild(this.thankYouText);
		this.mScene.attachChild(this.exitGame);
		this.mScene.attachChild(this.bounceText);
		this.mScene.attachChild(this.deathText);
		this.mScene.attachChild(this.timeText);
		this.mScene.attachChild(this.ball);
		this.mScene.attachChild(this.creditsText);
		this.mScene.registerTouchArea(exitGame);
		// Registering the physics world makes it step on each engine update; registering this
		// activity makes onUpdate run each frame.
		this.mEngine.registerUpdateHandler(this.mPhysicsWorld);
		this.mEngine.registerUpdateHandler(this);

		return this.mScene;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		this.updateParallax();
		this.updateBallPos();
	}

	@Override
	protected void onResume() {
		this.enableAccelerometerSensor(this);
		super.onResume();
	}

	@Override
	public void onLoadComplete() {
		// Ten units along y, which points down the screen. With zero gravity and elastic walls,
		// this vertical speed keeps the ball bouncing.
		this.bounceBody.setLinearVelocity(0, 10);
	}

	@Override
	public void reset() {

	}

	@Override
	public void onAccelerometerChanged(AccelerometerData pAccelerometerData) {
		// A reading of 3 gives 15; a reading of 5 gives 25, which is clamped to 20.
		this.force = (pAccelerometerData.getX() * 5);
		if (this.force > 20) {
			this.force = 20;
		} else if (this.force < -20) {
			this.force = -20;
		}
	}

	/**
	 * Scans each column top to bottom for unbroken runs of filled tiles. A run of two or more
	 * becomes one tall box. A lone tile first tries to grow sideways through horParse, and becomes
	 * a single 32x32 box only if that fails.
	 */
	private void buildCollisionBoxes(TMXLayer bounceLayer) {

		// Build the data structure for parsing the boxes
		this.parsed = new boolean[bounceLayer.getTileRows()][bounceLayer
				.getTileColumns()];

		int start = -1;
		int height = bounceLayer.getTileRows();
		int width = bounceLayer.getTileColumns();

		int numBoxes = 0;
		int numTotalBoxes = 0;

		// Parse through the bounce-layer to generate boxes
		for (int x = 0; x < width; x++) {
			start = -1;
			for (int y = 0; y < height; y++) {
				TMXTile tile = bounceLayer.getTMXTile(x, y);
				// In TMX data, a global tile ID of 0 marks an empty cell.
				boolean hasTile = tile.getGlobalTileID() != 0;
				if (hasTile) {
					numTotalBoxes++;
					// A tile already absorbed horizontally cannot start a run, but a run that has
					// already started continues through it.
					if (start == -1 && !this.parsed[y][x]) {
						start = y;
					}
				}

				if (start != -1) {
					int end = -1;
					// A run closes at the first empty cell (ending on the row above) or at a
					// filled last row (ending on that row).
					if (!hasTile) {
						end = y - 1;
					} else if (y == height - 1) {
						end = y;
					}

					if (end != -1) {
						// When start equals end the run is a lone tile, so a horizontal box is
						// tried first.
						if (start != end || !this.horParse(x, start, bounceLayer)) {
							// We have something to add to the box list
							this.addBox(x, start, end);
						}
						// Counts each closed run once, whatever box it became; numTotalBoxes
						// counts the filled tiles.
						numBoxes++;
						start = -1;
					}
				}
			}
		}
		Debug.d("Number of boxes: " + numBoxes + "/" + numTotalBoxes);
	}

	/**
	 * Walks right from start_x along row y until an empty cell or the last column. If that
	 * horizontal run spans two or more tiles, it adds one wide box and returns true; otherwise it
	 * returns false so the caller adds a single tile.
	 */
	private boolean horParse(int start_x, int y, TMXLayer bounceLayer) {
		// Tries to parse a horizontal box
		int width = this.parsed[0].length;
		for (int x = start_x; x < width; x++) {
			// Marks every visited cell, including the empty cell that stops the walk.
			this.parsed[y][x] = true;
			int end = -1;
			TMXTile tile = bounceLayer.getTMXTile(x, y);
			boolean hasTile = tile.getGlobalTileID() != 0;
			if (!hasTile) {
				end = x - 1;
			} else if (x == (width - 1)) {
				end = x;
			}

			if (end != -1) {
				if (start_x != end) {
					this.addHorBox(y, start_x, end);
					return true;
				}
				break;
			}
		}

		return false;
	}

	/**
	 * Tiles are 32 pixels. Example: row 3, columns 2 to 5 give a width of 4, centre x (2+2)*32 =
	 * 128, centre y 3*32+16 = 112, and a 128x32 box; pos_y holds the x centre and pos_x the y
	 * centre.
	 */
	protected void addHorBox(int row, int start, int end) {
		float width = end - start + 1;
		float pos_x = row * 32 + 16;
		float pos_y = (start + width / 2) * 32;
		PhysicsFactory.createBoxBody(this.mPhysicsWorld, pos_y, pos_x, 32
				* width, 32, 0, BodyDef.BodyType.StaticBody, fixBounce);
	}

	/**
	 * Example: column 1, rows 0 to 2 give a height of 3, centre x 1*32+16 = 48, centre y
	 * (0+1.5)*32 = 48, and a 32x96 box.
	 */
	protected void addBox(int col, int start, int end) {
		float height = end - start + 1;
		float pos_x = col * 32 + 16;
		float pos_y = (start + height / 2) * 32;
		PhysicsFactory.createBoxBody(this.mPhysicsWorld, pos_x, pos_y, 32, 32
				* height, 0, BodyDef.BodyType.StaticBody, fixBounce);
	}

	public void updateBallPos() {
		// A pooled vector holding the current velocity keeps its y part, and it goes back to the
		// pool at the end.
		Vector2 velocity = Vector2Pool.obtain(this.bounceBody.getLinearVelocity());

		// Strong tilt (beyond ±10) shows frame 1 or 2; a moderate tilt beyond ±2 shows frame 3 or
		// 4.
		if (force < -10) {
			this.ball.setCurrentTileIndex(1, 0);
		} else if (force > 10) {
			this.ball.setCurrentTileIndex(2, 0);
		} else if (force < -2) {
			this.ball.setCurrentTileIndex(3, 0);
		} else if (force > 2) {
			this.ball.setCurrentTileIndex(4, 0);
		}

		// Below 2 in size the ball shows frame 0 and stops sideways. At exactly ±2, no frame
		// branch above matches, so the old frame stays while the velocity becomes ±2.
		if (Math.abs(force) < 2) {
			this.ball.setCurrentTileIndex(0, 0);
			this.bounceBody.setLinearVelocity(0, velocity.y);
		} else {
			this.bounceBody.setLinearVelocity(force, velocity.y);
		}
		Vector2Pool.recycle(velocity);

	}

}
