package MyGame;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Values shared by the screens, and the image and random helpers.
 */
public final class Util
{
	public static int screenWidth;
	public static int screenHeight;
	// Milliseconds a tick.
	public static int frameDelay = 50;
	public static boolean soundEnabled = true;
	// Side of the bottom-left pause corner.
	public static int cornerSize;
	public static Image defaultBanner;
	public static Font buttonFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM );
	public static Font scoreFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL );
	private static Random generator = new Random();

	/**
	 * Nearest neighbour scaling that keeps the alpha channel.
	 */
	public static Image scaleImage( Image source, int width, int height )
	{
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		int[] sourcePixels = new int[sourceWidth * sourceHeight];
		source.getRGB( sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight );
		int[] pixels = new int[width * height];
		for ( int y = 0; y < height; y++ )
		{
			for ( int x = 0; x < width; x++ )
			{
				pixels[y * width + x] = sourcePixels[( y * sourceHeight / height ) * sourceWidth + x * sourceWidth / width];
			}
		}
		return Image.createRGBImage( pixels, width, height, true );
	}

	/**
	 * A number from min up to, but not including, max.
	 */
	public static int random( int min, int max )
	{
		return min + generator.nextInt( max - min );
	}
}
