package net.misavio.games.spyEye;

import android.graphics.Color;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Floating text that scales in, holds, rises 20 units while fading, then removes itself.
 */
public class TextFeedback extends Entity implements IEntityModifier.IEntityModifierListener, Runnable{
	private final Engine mEngine;
	
	private static final float FEEDBACK_IN_DURATION = 0.3f;
	private static final float FEEDBACK_DURATION = 0.9f;
	private static final float FEEDBACK_FADE_DURATION = 0.9f;

	/**
	 * Only the red, green and blue channels of color are used, each scaled from 0-255 to 0-1. Its
	 * alpha byte is ignored.
	 */
	public TextFeedback(Engine e, float px, float py, String text, int color){
		super(px, py);
		mEngine = e;
		
		// MainActivity.info_font must be loaded before any instance is built.
		Text textLabel = new Text(0, 0, MainActivity.info_font, text);
		// Create easing number jump modifier.
		IEntityModifier feedbackModifier = 
			new SequenceEntityModifier(new ScaleModifier(FEEDBACK_IN_DURATION, 0.2f, 1), 
				new DelayModifier(FEEDBACK_DURATION),
				new ParallelEntityModifier(
					new MoveYModifier(FEEDBACK_FADE_DURATION, 0, -20, this),
					new AlphaModifier(FEEDBACK_FADE_DURATION, 1, 0)
				)
			);
		// Apply modifier to the text entity.
		textLabel.registerEntityModifier(feedbackModifier);
		// Set text's color according to the given color parameter.
		textLabel.setColor(Color.red(color)/255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f);
		// Set blending function (without this, transparency won't be handled correctly).
		textLabel.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA); 
	
		attachChild(textLabel); // Attach text to the TextFeedback entity.
	}
	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		// This listener is attached only to the MoveYModifier, which ends with the fade, 2.1 s
		// after start. Detaching is posted so the scene graph is not changed while modifiers are
		// running.
		mEngine.runOnUpdateThread(this); // Detach the TextFeedback entity on the update thread. (avoids timing conflicts)
	}

	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
	}
	
	@Override
	public void run(){
		detachSelf();
	}
}
