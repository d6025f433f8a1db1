package MyGame;

import javax.microedition.lcdui.game.Sprite;

/**
 * Pairs a sprite with its index and owning screen.
 */
public final class Entity
{
	public GameMidlet owner;
	public int index;
	public static int count;
	public Sprite sprite;
	
	public Entity( int index, GameMidlet owner )
	{
		this.owner = owner;
		this.index = index;
	}
}
