package MyGame;

import javax.microedition.lcdui.game.Sprite;

/**
 * A train: its sprite, its x and the owning canvas. speed is how far every train falls a tick.
 */
public final class Entity
{
	public GameMidlet owner;
	public int x;
	public static int speed;
	public Sprite sprite;
	
	public Entity( int x, GameMidlet owner )
	{
		this.owner = owner;
		this.x = x;
	}
}
