package MyGame;

/**
 * Puts a screen on the canvas.
 */
public final class Settings
{
	public static final int winScreen = 3;

	public static void show( int screen )
	{
		GameMidlet.currentScreen = screen;
	}
}
