package MyGame;

import javax.microedition.lcdui.game.Sprite;

/**
 * One column of coins that falls down a lane.
 */
public final class Track
{
	public GameMidlet game;
	public int maxCoins = 5;
	public Sprite[] coins = new Sprite[maxCoins];
	public int coinCount;
	public int[] frames = { 0, 1, 2, 3, 4, 5, 6, 7 };
	public int x;
	public int y;
	public int speed;
	public int frameTicks;
	public int frameInterval;
	public int leftLaneX;
	public int middleLaneX;
	public int rightLaneX;

	public Track( GameMidlet game )
	{
		this.game = game;
	}

	public final void loadImages()
	{
		PlayScreen screen = game.playScreen;
		for ( int i = 0; i < maxCoins; i++ )
		{
			coins[i] = new Sprite( screen.goodiesImage, screen.goodiesImage.getWidth() / screen.goodiesColumns, screen.goodiesImage.getHeight() / screen.goodiesRows );
		}
	}

	/**
	 * Moves the column to a random lane, centred on it, with a random count of coins, at least one.
	 */
	public final void respawn()
	{
		int[] lanes = { leftLaneX, middleLaneX, rightLaneX };
		x = lanes[Util.random( 0, 3 )] - coins[0].getWidth() / 2;
		coinCount = Util.random( 1, maxCoins + 1 );
	}
}
