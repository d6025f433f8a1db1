package MyGame;

import javax.microedition.lcdui.Image;

/**
 * The scrolling backdrop of a run.
 */
public final class Background
{
	public Image image;
	public int x;
	public int y;
	public int speed;

	public Background( GameMidlet game )
	{
	}
}
