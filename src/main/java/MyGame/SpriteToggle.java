package MyGame;

import javax.microedition.lcdui.game.Sprite;

/**
 * Shows one of two sprites; which one depends on the static state shared by every instance.
 */
public final class SpriteToggle
{
	public GameMidlet game;
	public Sprite onSprite;
	public int spriteIndex;
	
	
	public int lastState;
	
	
	public int[] frameSequence = { 0, 1 };
	public int boardRows = 1;
	public int boardColumns = 2;
	public int thirdState;
	public int frameInterval;
	
	private int counter = 0;
	public int activeState = 1;
	public int inactiveState = 2;

	public static int state;

	public int stateTimer;
	public Sprite offSprite;
	public int[] altFrameSequence = { 0, 1 };
	public int jumpRows = 1;
	public int jumpColumns = 2;
	
	public SpriteToggle( GameMidlet owner )
	{
		this.game = owner;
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
