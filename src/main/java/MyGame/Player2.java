package MyGame;

import javax.microedition.lcdui.game.Sprite;

/**
 * The runner on foot: running, turning, dying and the coin glow. Which of the run and turn
 * sprites shows depends on the static state shared by every instance.
 */
public final class Player2
{
	public Sprite runSprite;
	public Sprite turnSprite;
	public Sprite deadSprite;
	public Sprite glowSprite;

	public int runRows = 1;
	public int runColumns = 2;
	public int[] runFrames = { 0, 1 };
	// Left shows turn frame 1 and right frame 0.
	public int turnRows = 1;
	public int turnColumns = 2;
	public int[] turnFrames = { 0, 1 };
	// paint ends the run at sequence index 5.
	public int deadRows = 1;
	public int deadColumns = 6;
	public int[] deadFrames = { 0, 1, 2, 3, 4, 5 };
	public int glowRows = 1;
	public int glowColumns = 2;

	public int x;
	public int y;
	public int frameTicks;
	public int frameInterval;
	public int deadTicks;
	public int deadInterval;
	public boolean dying;
	public int riseStep;
	public int glowTimer;
	public int glowDuration;
	public int glowFrameTimer;
	public int glowFrameInterval;

	// State 0 is left.
	public int rightState = 1;
	public int forwardState = 2;
	public int deadState = 3;

	public static int state;

	public Player2( GameMidlet game )
	{
	}

	/**
	 * Exactly one sprite ends up visible: turnSprite when state is 0 or rightState, runSprite
	 * otherwise.
	 */
	public final void applyState()
	{
		if ( state == 0 || state == rightState )
		{
			runSprite.setVisible( false );
			turnSprite.setVisible( true );
		}
		else
		{
			runSprite.setVisible( true );
			turnSprite.setVisible( false );
		}
	}
}
