package MyGame;

import javax.microedition.lcdui.game.Sprite;

/**
 * Shows one of two sprites; which one depends on the static state shared by every instance.
 */
public final class SpriteToggle
{
	public GameScreen owner;
	public Sprite onSprite;
	public int spriteIndex;
	
	
	public int lastState;
	
	
	public int[] frameSequence = { 0, 1 };
	public int firstState = 1;
	public int secondState = 2;
	public int thirdState;
	public int fourthState;
	
	private int counter = 0;
	public int activeState = 1;
	public int inactiveState = 2;

	public static int state;

	public int stateTimer;
	public Sprite offSprite;
	public int[] altFrameSequence = { 0, 1 };
	public int firstAltState = 1;
	public int secondAltState = 2;
	
	public SpriteToggle( GameScreen owner )
	{
		this.owner = owner;
	}

	/**
	 * Exactly one sprite ends up visible: offSprite when state is 0 or activeState, onSprite
	 * otherwise.
	 */
	public final void updateVisibility()
	{
		if ( state == 0 || state == activeState )
		{
			onSprite.setVisible( false );
			offSprite.setVisible( true );
		}
		else
		{
			onSprite.setVisible( true );
			offSprite.setVisible( false );
		}
	}
}
