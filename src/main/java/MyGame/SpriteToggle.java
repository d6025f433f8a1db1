/*
 * Holds a board sprite and a jump sprite with their position and frame-timing fields. The shared
 * static state decides which sprite is shown. updateVisibility dereferences both sprites, so they
 * must be assigned before it is called.
 */
package MyGame;

import javax.microedition.lcdui.game.Sprite;

public final class SpriteToggle
{
	public GameMidlet game;
	public Sprite boardSprite;
	public int x;
	
	
	public int y;
	
	
	public int[] frameSequence = { 0, 1 };
	public int boardRows = 1;
	public int boardColumns = 2;
	public int frameTicks;
	public int frameInterval;
	
	private int counter = 0;
	public int rightState = 1;
	public int forwardState = 2;

	/**
	 * Static, so every instance reads and writes the same state.
	 */
	public static int state;

	public int riseStep;
	public Sprite jumpSprite;
	public int[] altFrameSequence = { 0, 1 };
	public int jumpRows = 1;
	public int jumpColumns = 2;
	
	public SpriteToggle( GameMidlet owner )
	{
		this.game = owner;
	}

	/**
	 * Exactly one sprite ends up visible: jumpSprite when state is 0 or rightState, boardSprite
	 * otherwise.
	 */
	public final void updateVisibility()
	{
		if ( state == 0 || state == rightState )
		{
			boardSprite.setVisible( false );
			jumpSprite.setVisible( true );
		}
		else
		{
			boardSprite.setVisible( true );
			jumpSprite.setVisible( false );
		}
	}
}
