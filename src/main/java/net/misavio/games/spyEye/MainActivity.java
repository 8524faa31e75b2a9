/*
 * Runs a tilt-controlled bouncing-ball level on AndEngine with a Box2D physics world, built from a
 * three-layer TMX tile map. AndEngine calls onLoadEngine, onLoadResources, onLoadScene and
 * onLoadComplete in turn: textures and font load first, then the scene turns the map into static
 * bodies and creates the ball body. Once the ball is touched, onUpdate runs the parallax, the
 * camera and updateBallPos every tick, and updateBallPos samples tiles under the ball for death,
 * goal, checkpoint, key and door tiles. checkPropertyAt records the matching point in
 * collideX/collideY, and removeKey, removeDoor and the checkpoint code read that point back, so
 * they must run right after a successful check.
 */
package net.misavio.games.spyEye;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.MassData;

import java.util.ArrayList;
import java.util.Date;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.FixedStepEngine;
import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXLayer;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXLoader;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXProperties;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTile;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTileProperty;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTiledMap;
import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXLoadException;
import org.anddev.andengine.entity.primitive.Rectangle;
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

/**
 * Acts as its own accelerometer listener, which stores the tilt in force, and as a per-tick update
 * handler, which applies that force to the ball.
 */
public class MainActivity extends BaseGameActivity implements IAccelerometerListener, IUpdateHandler {
	private ZoomCamera mCamera; // Camera to follow the ball
	Scene mScene; // Scene
	private PhysicsWorld mPhysicsWorld; // PhysicsWorld for the game
	private TMXTiledMap mTMXTiledMap; // Tilemap data
	TMXLayer mapLayer; // Tilemap layer 0: terrain
	TMXLayer bounceLayer; // Tilemap layer 1: bounce surface
	TMXLayer deathLayer; // Tilemap layer 2: death
	ArrayList<Rectangle> deathStuff; // Tiles in death layer
	private TextureManager textureManager; // The engines texture manager
	private TiledSprite ball; // The players sprite
	private Sprite keySprite; // The keys sprite
	private Texture ballTexture; // Texture of the players sprite
	private TiledTextureRegion ballRegion; // Tile data for the players sprite
	private Body bounceBody; // The players physicsBody
	private Body keyBody; // The keys physicsBody
	/**
	 * removeDoor destroys the entries whose tile falls inside an opened door block and removes
	 * them from this list.
	 */
	private ArrayList<Body> doorStops; // Physics bodies inserted whenever a tile has the "door" attribute
										// keeps the ball from falling down the hole
	private float force; // Current accelerometer force
	
	// Book-keeping for box discovery in the tilemap
	private boolean[][] parsed;
	
	// Resource variables, for texture purposes
	private Texture bgTexture1;
	private Texture bgTexture2;
	private TextureRegion bgRegion1;
	private TextureRegion bgRegion2;
	private TextureRegion keyRegion;
	private Texture keyTexture;
	
	// FixtureDef for the static collision bodies
	private FixtureDef fixBounce;
	
	/**
	 * Incremented whenever the sign of vertical velocity flips, and reported at level completion.
	 */
	private int bounces;
	/**
	 * Incremented once per resetBall call.
	 */
	private int deaths;
	private int CAMERA_WIDTH = 800;
	private int CAMERA_HEIGHT = 480;
	private int BALL_SIZE = 64;
	/**
	 * Respawn point in pixels; checkpoints overwrite it, and resetBall converts it to physics
	 * units by integer division by 32.
	 */
	private int SPAWN_X = 550;
	private int SPAWN_Y = 450;
	
	// Music variables
	private MusicPlayer mPlayer;
	/**
	 * Set on the update thread by the first touch on the ball; until then onUpdate does nothing,
	 * so the ball sits still in the zero-gravity world.
	 */
	private boolean gameStarted = false;
	/**
	 * Holds the start timestamp while playing, then is overwritten with the elapsed milliseconds
	 * when the goal is reached.
	 */
	private long millis;

	/**
	 * Set by resetBall and cleared by updateCameraPos after one snap of the camera to the
	 * respawned ball.
	 */
	private boolean justDied = false;
	/**
	 * Whether vertical velocity was positive on the previous tick; it starts false, so the first
	 * downward tick after the start counts as a bounce.
	 */
	private boolean lastDir;
	
	// Key book-keeping
	private int key;
	/**
	 * Pixel positions of tiles already collected as keys; row 0 holds X and row 1 holds Y, with
	 * numberOfPickups entries in use.
	 */
	private int[][] keysTaken;
	private int numberOfItems = 2;
	/**
	 * Counts recorded tiles rather than keys, since one pickup can record up to nine tiles.
	 */
	private int numberOfPickups = 0;
	/**
	 * Keeps the goal handling from running again on later ticks while the ball still overlaps the
	 * goal tile.
	 */
	private boolean levelCompleted = false;

	@Override
	public void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
	}

	@Override
	protected void onResume()
	{
		// The accelerometer is enabled with this activity as its listener before the base class
		// resumes.
		this.enableAccelerometerSensor(this);
		super.onResume();
	}
	
	@Override
	public void onPauseGame()
	{
		super.onPauseGame();
		// mPlayer is created in onLoadScene; the song is paused only when one is set.
		if(this.mPlayer.currentSong != null)
			this.mPlayer.currentSong.pause();
	}
	
	@Override
	public void onResumeGame()
	{
		super.onResumeGame();
		if(this.mPlayer.currentSong != null)
			this.mPlayer.currentSong.resume();
	}
	
	@Override
	public Engine onLoadEngine() {
		// ===================
		// Engine pre-setup
		// ===================
		this.mCamera = new ZoomCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// Fixed-step engine at 200 steps per second with an 800x480 ratio-preserving landscape
		// view; music support is enabled for the MusicPlayer.
		this.mEngine = new FixedStepEngine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), this.mCamera).setNeedsMusic(true), 200);
		return this.mEngine;
	}
	
	private void updateParallax() {
		// The camera center is fed as the parallax value, so each layer shifts by its own factor
		// as the camera moves.
		background.setParallaxValues(mCamera.getCenterX(), mCamera.getCenterY());
	}
	
	private MyParallaxBackground background;
	
	@Override
	public void onLoadResources() {
		// Density 0, elasticity 1 and friction 0, so the ball rebounds off these static boxes
		// without losing speed.
		this.fixBounce = PhysicsFactory.createFixtureDef(0,1,0);
		// ===================
		// Font pre-setup
		// ===================
		mFontTexture = new Texture(256, 256, TextureOptions.BILINEAR);
		info_font = FontFactory.createFromAsset(mFontTexture, this.getBaseContext(), "fonts/Fixed.ttf", 48, true, Color.WHITE);
		// ===================
		// Setup Texture Manager
		// ===================
		this.textureManager = this.mEngine.getTextureManager();
		// ===================
		// Load graphics
		// ===================
		this.ballTexture = new Texture(512, 64, TextureOptions.BILINEAR);
		MainActivity.ballSheetRegion = TextureRegionFactory.createFromAsset(this.ballTexture, this.getBaseContext(), "gfx/Balls.png", 0, 0);
		// Splits the 320x64 area at the left of the 512x64 ball texture into five 64x64 frames;
		// frame 0 is used with no tilt and frames 1 to 4 are used as the tilt grows.
		this.ballRegion = new TiledTextureRegion(this.ballTexture, 0, 0, BALL_SIZE * 5, BALL_SIZE, 5, 1);
		this.bgTexture1 = new Texture(1024, 512, TextureOptions.BILINEAR);
		this.bgRegion1 = TextureRegionFactory.createFromAsset(this.bgTexture1, this.getBaseContext(), "gfx/Background1.png", 0, 0);
		this.bgTexture2 = new Texture(1024, 512, TextureOptions.BILINEAR);
		this.bgRegion2 = TextureRegionFactory.createFromAsset(this.bgTexture2, this.getBaseContext(), "gfx/Background2.png", 0, 0);
		this.keyTexture = new Texture(64, 64, TextureOptions.BILINEAR);
		this.keyRegion = TextureRegionFactory.createFromAsset(this.keyTexture, this.getBaseContext(), "gfx/key.png", 0, 0);
		// ===================
		// Load textures and fonts
		// ===================
		this.textureManager.loadTexture(this.ballTexture);
		this.textureManager.loadTexture(this.bgTexture1);
		this.textureManager.loadTexture(this.bgTexture2);
		this.textureManager.loadTexture(mFontTexture);
		this.textureManager.loadTexture(this.keyTexture);
		this.getEngine().getFontManager().loadFont(info_font);
		
	}
	
	@Override
	public Scene onLoadScene() {
		this.mScene = new Scene();
		// ===================
		// Set starting camera
		// ===================
		this.mCamera.setCenter(SPAWN_X, SPAWN_Y);
		// ===================
		// Load MusicPlayer
		// ===================
		this.mPlayer = new MusicPlayer();
		this.mPlayer.onLoadResources(this.getBaseContext(), this.getMusicManager());
		this.doorStops = new ArrayList<Body>();
		// ===================
		// Setup key book-keeping
		// ===================
		int[] dims = new int[2];
		// With numberOfItems = 2 this gives a 2 x 18 array, enough for two full 3x3 key blocks.
		dims[0] = 2;
		// Row 0 holds tile X and row 1 holds tile Y of each removed key tile. Each key pickup
		// records up to the 9 non-empty tiles of its 3x3 block.
		dims[1] = numberOfItems * 9; 
		this.keysTaken = new int[dims[0]][dims[1]];
		// ===================
		// Setup physics world
		// ===================
		this.mPhysicsWorld = new PhysicsWorld(new Vector2(0, 0), false);
		// ===================
		// Load tilemap
		// ===================
		try {
			// The map is read with nearest-neighbour filtering and premultiplied alpha.
			final TMXLoader tmxLoader = new TMXLoader(this.getBaseContext(), this.mEngine.getTextureManager(), TextureOptions.NEAREST_PREMULTIPLYALPHA);
			this.mTMXTiledMap = tmxLoader.loadFromAsset(this, "ludumdare.tmx");
		} catch (final TMXLoadException tmxle) {
			Debug.e(tmxle);
		}
		// ===================
		// LAYERS
		// ===================
		this.mapLayer = this.mTMXTiledMap.getTMXLayers().get(0);
		this.bounceLayer = this.mTMXTiledMap.getTMXLayers().get(1);
		this.deathLayer = this.mTMXTiledMap.getTMXLayers().get(2);
		// ===================
		// Parse tilemap
		// ===================
		for(int i = 0; i < mapLayer.getTileColumns(); i++) {
			for(int j = 0; j < mapLayer.getTileRows(); j++) {
				TMXTile tile = mapLayer.getTMXTile(i, j);
				if(tile.getGlobalTileID() != 0){
					TMXProperties<TMXTileProperty> tp = tile.getTMXTileProperties(mTMXTiledMap);
					if(tp != null) {
						if (tp.containsTMXProperty("door", "true")) {
							Rectangle box;
							box = new Rectangle((i*32) + 14, j*32, 4, 32);
							final Body bodyDoor = PhysicsFactory.createBoxBody(this.mPhysicsWorld, box, BodyDef.BodyType.StaticBody, fixBounce);
							this.doorStops.add(bodyDoor);
						}
					}
				}
			}
		}
		// Only the terrain and death layers are drawn; the bounce layer only feeds
		// buildCollisionBoxes.
		this.mScene.attachChild(this.mapLayer);
		this.mScene.attachChild(this.deathLayer);
		// ===================
		// Create collision boxes
		// ===================
		buildCollisionBoxes(this.bounceLayer);
		// ===================
		// Create parallax background
		// ===================
		this.background = new MyParallaxBackground(0, 0, 0);
		// The far layer moves at 0.15 and the near layer at 0.4 of the camera motion, which gives
		// the depth effect.
		this.background.attachParallaxEntity(new MyParallaxBackground.ParallaxEntity(-0.15f, -0.15f, new Sprite(0, 0, this.bgRegion1)));
		this.background.attachParallaxEntity(new MyParallaxBackground.ParallaxEntity(-0.4f, -0.4f, new Sprite(0, 0, this.bgRegion2)));
		this.mScene.setBackground(this.background);
		// ===================
		// Create player eye
		// ===================
		this.ball = new TiledSprite(SPAWN_X, SPAWN_Y, this.ballRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Only the first press counts; later touches are consumed by returning true but
				// change nothing.
				if (pSceneTouchEvent.isActionDown() && !gameStarted) {
					// ===================
					// Sets player in motion, game started
					// Also starts counting time
					// ===================
					MainActivity.this.mEngine.runOnUpdateThread(new Runnable() {
						// The body velocity is changed on the update thread, so it is not modified
						// while the physics step runs.
						@Override
						public void run() {
							// Gravity is zero, so this downward 10 m/s is what starts the bounce,
							// and the elastic fixtures keep it going.
							MainActivity.this.bounceBody.setLinearVelocity(0, 10);
							gameStarted = true;
							millis = new Date().getTime();
						}
					});
				}
				return true;
			}
		};
		this.ball.setCurrentTileIndex(0, 0);
		this.ball.getTextureRegion().setTextureRegionBufferManaged(false);
		this.keySprite = new Sprite(SPAWN_X - 50, SPAWN_Y - 50, keyRegion);
		final FixtureDef fixtureDef = PhysicsFactory.createFixtureDef(0, 1, 0);
		// The body box takes the 64x64 sprite size; its mass is then overridden to 0.9.
		this.bounceBody = PhysicsFactory.createBoxBody(this.mPhysicsWorld, this.ball, BodyDef.BodyType.DynamicBody, fixtureDef);
		final MassData massData = this.bounceBody.getMassData();
		massData.mass = 0.9f;
		this.bounceBody.setMassData(massData);
		// The connector copies the body position and rotation onto the sprite every physics step.
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(this.ball, this.bounceBody, true, true));
		// ===================
		// Touch the eye to start
		// ===================
		final Text info = new Text(380, 350, info_font, "Touch the eye to start");
		// ===================
		// Attach the player to the scene
		// ===================
		this.mScene.attachChild(this.ball);
		this.mScene.attachChild(info);
		this.mScene.registerTouchArea(this.ball);
		this.mEngine.registerUpdateHandler(this.mPhysicsWorld);
		// Registering the activity makes onUpdate run every engine tick, next to the physics world
		// update.
		this.mEngine.registerUpdateHandler(this);
		return this.mScene;
	}

	/**
	 * Turns the bounce layer into as few static boxes as it can. It scans each column from top to
	 * bottom and makes one tall box per vertical run of tiles, for example tiles at rows 4 to 6 in
	 * column 2 become addBox(2, 4, 6). A run of a single tile first tries horParse to its right.
	 * Tiles already covered by a horizontal box are marked in parsed and cannot start a new
	 * vertical run.
	 */
	private void buildCollisionBoxes(TMXLayer bounceLayer) {
		
		// vi börjar l-> r
		int[] dims = new int[2];
		dims[0] = bounceLayer.getTileRows();
		dims[1] = bounceLayer.getTileColumns();
		// Indexed [row][column], which is the reverse of the getTMXTile(column, row) argument
		// order.
		parsed = new boolean[dims[0]][dims[1]];
		
		int start_y;
		TMXTile tile;
		boolean hasTile;
		// numberOfBoxes counts finished runs and totalNumberOfBoxes counts occupied tiles; both
		// are only used in the debug log.
		int numberOfBoxes = 0;
		int totalNumberOfBoxes = 0;
		
		for(int x = 0; x < dims[1]; x++) {
			// -1 means no run is open in this column.
			start_y = -1;
			for(int y = 0; y < dims[0]; y++) {
				tile = bounceLayer.getTMXTile(x, y);
				hasTile = tile.getGlobalTileID() != 0;
				
				if(hasTile) {
					totalNumberOfBoxes++;
					// A tile already used by a horizontal box cannot open a run, but a run opened
					// above it still extends through it.
					if( (start_y == -1) && (!parsed[y][x]) )
						start_y = y;
				}
				if(start_y != -1) {
					int end_y = -1;
					// A run closes at the first empty tile, or at the last row if it is still open
					// there.
					if(!hasTile)
						end_y = y-1;
					else if (y == dims[0]-1)
						end_y = y;
					if(end_y != -1) {
						// Single tiles are first tried as part of a horizontal box
						if((start_y != end_y)||(!horParse(x, start_y, bounceLayer)))
							this.addBox(x, start_y, end_y);
						numberOfBoxes++;
						start_y = -1;
					}
				}
			}
			
		}
		Debug.d("Number of boxes: " + numberOfBoxes + "/" + totalNumberOfBoxes);
	}

	/**
	 * Looks for a horizontal run of tiles starting at start_x and creates a box for it.
	 * @return true if a horizontal box was created
	 */
	private boolean horParse(final int start_x, final int y, TMXLayer bounceLayer) {
		// parsed[0].length is the column count, so the scan stops at the right edge of the map.
		int length = parsed[0].length;
		for(int x = start_x; x < length; x++) {
			// The tile after the run is also marked, but it is empty and is never used as a run
			// start.
			parsed[y][x] = true;
			int end_x = -1;
			TMXTile tile = bounceLayer.getTMXTile(x, y);
			boolean hasTile = tile.getGlobalTileID() != 0;
			if(!hasTile)
				end_x = x-1;
			else if (x == length-1)
				end_x = x;
			if(end_x != -1) {
				// A lone tile with no right neighbour gets no horizontal box, and the caller
				// builds a 1x1 vertical box instead.
				if (start_x == end_x) 
					break;

				this.addHorBox(y, start_x, end_x);
				return true;
			}
		}
		return false;

	}

	/**
	 * Tiles are 32 px and the box is given by its center, so columns 2 to 5 in row 3 give length
	 * 4, center x=128, y=112 and width 128.
	 */
	protected void addHorBox(final int row, final int start, final int end) {
		float length = end - start + 1;
		float x = (start + length/2)*32;
		float y = 16 + (row*32);
		PhysicsFactory.createBoxBody(mPhysicsWorld, x, y, length*32, 32, 0, BodyDef.BodyType.StaticBody, this.fixBounce);
	}

	/**
	 * Column 2, rows 4 to 6 give length 3, center x=80, y=176 and height 96, covering 128 to 224.
	 */
	protected void addBox(final int col, final int start, final int end) {
		float length = end - start + 1;
		float x = 16 + (col*32);
		float y = (start + length/2)*32;
		PhysicsFactory.createBoxBody(mPhysicsWorld, x, y, 32, length*32, 0, BodyDef.BodyType.StaticBody, this.fixBounce);
	}

	@Override
	public void onLoadComplete() {
		// Music starts only once the engine has finished loading.
		this.mPlayer.currentSong.play();
	}
	
	@Override
	public void onAccelerometerChanged(AccelerometerData pAccelerometerData)
	{
		// Tilt is scaled by 5 and clamped, so X=3 gives 15 and X=6 gives 30, which becomes 20.
		this.force = pAccelerometerData.getX()*5;
		if(this.force > 20)
			this.force = 20.0f;
		else if(this.force < -20)
			this.force = -20.0f;
	}
	
	public static Font info_font;
	public static TextureRegion ballSheetRegion;
	public static Texture mFontTexture;
	
	@Override
	public void onUpdate(float pSecondsElapsed) {
		if(this.gameStarted) {
			updateParallax();
			updateCameraPos();
			updateBallPos();
		}
	}

	/**
	 * Left empty; nothing here needs resetting.
	 */
	@Override
	public void reset() {
	}
	
	/**
	 * Runs every tick after the start. It checks death, goal, checkpoint, key and door in that
	 * order against the ball's top-left position, then counts bounces, picks the animation frame
	 * and sets the horizontal velocity from force.
	 */
	public void updateBallPos() {
		// ===================
		// Vectors
		// ===================
		float ball_x = ball.getX();
		float ball_y = ball.getY();
		// ===================
		// Death check
		// ===================
		if(bodyCollision(ball_x, ball_y, this.deathLayer)) {
			// The ball is moved back to the spawn point, but the later checks still run this tick
			// with the old coordinates.
			resetBall();
		}
		// ===================
		// Level complete
		// ===================
		if((bodyCollision(ball_x, ball_y, this.mapLayer, "goal", "true"))&&(!levelCompleted)) {
			// The boolean check and the 0.6 s delay let the feedback text show before
			// LevelCompleted opens with bounces, deaths and elapsed milliseconds.
			levelCompleted = true;
			millis = new Date().getTime() - millis;
			mScene.attachChild(new TextFeedback(mEngine, ball.getX()+32, ball.getY()+40, "Level Complete!", Color.WHITE));
			mEngine.registerUpdateHandler(new TimerHandler(0.6f, new ITimerCallback()
			{
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler)
				{
					// Start the intent for level completed
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), LevelCompleted.class);
					// One is taken off because the first tick after launch already counts as a
					// bounce, since lastDir starts false.
					bounces = bounces-1;
					// Pass the bounces, deaths and the time in milliseconds
					intent.putExtra("bounces", bounces);
					intent.putExtra("deaths", deaths);
					intent.putExtra("time", millis);
					
					startActivity(intent);
					finish();
				}
			}));
		}
		// ===================
		// Checkpoint check
		// ===================
		if(bodyCollision(ball_x, ball_y, this.mapLayer, "save", "true")) {
			// collideX/collideY hold the point from the save match just above.
			TMXTile tile = mapLayer.getTMXTileAt(collideX, collideY);
			// The spawn is set 32 px right of and below the checkpoint tile's corner; the message
			// shows only when the spawn actually changes, not on every tick the ball overlaps.
			if(!((SPAWN_X == tile.getTileX()+32)&&(SPAWN_Y == tile.getTileY()+32))) {
				SPAWN_X = tile.getTileX()+32;
				SPAWN_Y = tile.getTileY()+32;
				mScene.attachChild(new TextFeedback(mEngine, ball.getX()+32, ball.getY()+40, "Checkpoint Saved", Color.WHITE));
			}
		}
		// ===================
		// Key check
		// ===================
		if (bodyCollision(ball_x, ball_y, this.mapLayer, "key", "true")) {
			// removeKey ignores tiles that were already collected, since they keep their tile ID.
			removeKey();
		}
		// ===================
		// Door check
		// ===================
		if (	(bodyCollisionDoor(ball_x, ball_y, this.mapLayer, "door", "true"))&&(key > 0)	)
			removeDoor();
		
		// ===================
		// Physics and animations
		// ===================
		Vector2 velocity = Vector2Pool.obtain(this.bounceBody.getLinearVelocity());
		
		// velocity is a pooled copy of the body velocity, recycled at the end; positive Y means
		// the ball is moving down the screen.
		boolean currentDir;
		currentDir = velocity.y > 0;
		
		if(currentDir != lastDir)
			bounces++;
		
		// Past 10 uses frames 1 and 2, past 2 uses frames 3 and 4; at exactly +2 or -2 no branch
		// matches and the frame is left as it was.
		if(force < -10)
			ball.setCurrentTileIndex(1, 0);
		else if (force > 10)
			ball.setCurrentTileIndex(2, 0);
		else if (force < -2)
			ball.setCurrentTileIndex(3, 0);
		else if (force > 2)
			ball.setCurrentTileIndex(4, 0);
		
		// Below 2 in magnitude the horizontal motion stops; otherwise force is used directly as
		// horizontal speed and the vertical speed is kept.
		if(Math.abs(force) < 2) {
			ball.setCurrentTileIndex(0, 0);
			bounceBody.setLinearVelocity(0, velocity.y);
		} else
			this.bounceBody.setLinearVelocity(force, velocity.y);
		
		lastDir = velocity.y > 0;
		Vector2Pool.recycle(velocity);
	}
	
	/**
	 * Called when a door tile is at the ball's mid-height edge and a key is held. Opening a door
	 * hides its 3x3 block and destroys the door walls inside it, using one key.
	 */
	private void removeDoor() {
		TMXTile tile = mapLayer.getTMXTileAt(collideX, collideY);
		// Cleared tiles keep their tile ID, so a null texture region marks a door that is already
		// open and no second key is used.
		if(tile.getTextureRegion() != null) {
			key--;
			mScene.attachChild(new TextFeedback(mEngine, ball.getX()+32, ball.getY()+40, "Key used!", Color.WHITE));
			int tileX = tile.getTileColumn();
			int tileY = tile.getTileRow();
			for(int i = tileX - 1; i <= tileX + 1; i++) {
				for(int j = tileY - 1; j <= tileY + 1; j++) {
					TMXTile blockTile = mapLayer.getTMXTile(i, j);
					if(blockTile.getGlobalTileID() != 0) {
						blockTile.setTextureRegion(null);
						// The loop runs over a copy so doorStops can be changed inside it; body
						// positions are in meters and are multiplied by 32 to find the tile.
						for(Body b : new ArrayList<Body>(doorStops)) {
							Vector2 position = Vector2Pool.obtain(b.getPosition());
							TMXTile bodyTile = mapLayer.getTMXTileAt((32*position.x), (32*position.y));
							if((bodyTile.getTileX() == blockTile.getTileX())&&(bodyTile.getTileY() == blockTile.getTileY())) {
								mPhysicsWorld.destroyBody(b);
								doorStops.remove(b);
							}
							Vector2Pool.recycle(position);
						}
					}
				}	
				
			}
		} else {
			Log.d("", "ingen d\u00f6rr h\u00e4r noob");
		}
	}

	/**
	 * Collects the key under collideX/collideY once and hides its 3x3 block; every hidden tile is
	 * recorded so later contact with any of them is ignored.
	 */
	private void removeKey() {
		TMXTile tile = mapLayer.getTMXTileAt(collideX, collideY);
		if(!checkDeadTile(tile)) {
			mScene.attachChild(new TextFeedback(mEngine, ball.getX()+32, ball.getY()+40, "Key found!", Color.WHITE));
			key++;
			int tileX = tile.getTileColumn();
			int tileY = tile.getTileRow();
			for(int i = tileX - 1; i <= tileX + 1; i++) {
				for(int j = tileY - 1; j <= tileY + 1; j++) {
					TMXTile blockTile = mapLayer.getTMXTile(i, j);
					if(blockTile.getGlobalTileID() != 0) {
						blockTile.setTextureRegion(null);
						killTile(blockTile);
					}
				}	
			}
		}
	}
	
	/**
	 * Linear scan of the recorded pixel positions; true means this tile was already collected.
	 */
	private boolean checkDeadTile(TMXTile tile) {
		boolean found = false;
		for(int i = 0; i < numberOfPickups; i++) {
			if((keysTaken[0][i] == tile.getTileX())&&(keysTaken[1][i] == tile.getTileY()))
				found = true;
		}
		return found;
	}
	
	/**
	 * Appends one entry; the array holds numberOfItems * 9 entries in all.
	 */
	private void killTile(TMXTile tile) {
		keysTaken[0][numberOfPickups] = tile.getTileX();
		keysTaken[1][numberOfPickups] = tile.getTileY();
		numberOfPickups++;
	}

	/**
	 * Samples four points 16 px and 48 px into the 64x64 sprite; any non-empty tile in the layer
	 * counts as a hit.
	 */
	protected boolean bodyCollision(float ball_x, float ball_y, TMXLayer layer) {
		if(layer.getTMXTileAt(ball_x + 16, ball_y + 16).getGlobalTileID() != 0)
			return true;
		else if(layer.getTMXTileAt(ball_x + 16,ball_y + 48).getGlobalTileID() != 0)
			return true;
		else if(layer.getTMXTileAt(ball_x + 48,ball_y + 16).getGlobalTileID() != 0)
			return true;
		else return layer.getTMXTileAt(ball_x + 48,ball_y + 48).getGlobalTileID() != 0;
	}
	
	/**
	 * The last point where checkPropertyAt matched, in scene pixels.
	 */
	private float collideX;
	private float collideY;
	
	/**
	 * Checks the same four points as the layer-only overload, stopping at the first point whose
	 * tile has type=value; that point is what collideX/collideY then hold.
	 */
	protected boolean bodyCollision(float ball_x, float ball_y, TMXLayer layer, String type, String value) {
		if (checkPropertyAt(ball_x + 16, ball_y + 16, layer, type, value))
			return true;
		else if (checkPropertyAt(ball_x + 48, ball_y + 16, layer, type, value))
			return true;
		else if (checkPropertyAt(ball_x + 16, ball_y + 48, layer, type, value))
			return true;
		return checkPropertyAt(ball_x + 48, ball_y + 48, layer, type, value);
	}
	
	/**
	 * Samples the ball's left and right edges at mid-height, so a door is met side-on.
	 */
	protected boolean bodyCollisionDoor(float ball_x, float ball_y, TMXLayer layer, String type, String value) {
		if (checkPropertyAt(ball_x + BALL_SIZE, ball_y + 32, layer, type, value))
			return true;
		return checkPropertyAt(ball_x, ball_y + 32, layer, type, value);
	}

	/**
	 * Records x and y as the collision point only on a match, so callers must read
	 * collideX/collideY right after a true result.
	 */
	protected boolean checkPropertyAt(float x, float y, TMXLayer layer, String type, String value) {
		if(layer.getTMXTileAt(x, y).getGlobalTileID() != 0) {
			TMXProperties<TMXTileProperty> tp = layer.getTMXTileAt(x, y).getTMXTileProperties(mTMXTiledMap);
			if(tp != null) {
				if (tp.containsTMXProperty(type, value)) {
					this.collideX = x;
					this.collideY = y;
					return true;
				}
			}
		}
		return false;
	}
	
	public void updateCameraPos() {
		// After a respawn the camera jumps once to the ball's top-left.
		if(justDied) {
			this.mCamera.setCenter(this.ball.getX(), this.ball.getY());
			this.justDied = false;
		} else {
			float x = this.mCamera.getCenterX();
			// The camera moves horizontally only when the ball center is more than 100 px off
			// center and tilting that way: center 500, ball 620 and force above 0 give 520.
			// Vertically it always follows the ball center.
			if((this.ball.getX() + 32) > (this.mCamera.getCenterX() + 100)&& force > 0)
				x = this.ball.getX() + 32 - 100;
			else if((this.ball.getX() + 32) < (this.mCamera.getCenterX() - 100)&& force < 0)
				x = this.ball.getX() + 32 + 100;
			this.mCamera.setCenter(x, this.ball.getY() + 32);
		}
	}
	
	public void resetBall() {
		// Pixels are converted to meters by integer division, so 550/32 gives 17, which is 544 px.
		Vector2 move = Vector2Pool.obtain(SPAWN_X/32, SPAWN_Y/32);
		// Only the position is reset; setTransform leaves the velocity as it was, so the ball
		// keeps bouncing from the spawn point.
		this.bounceBody.setTransform(move, 0);
		deaths++;
		Vector2Pool.recycle(move);
		this.justDied = true;
	}
	
}
