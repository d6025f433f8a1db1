/*
 * Stand-in for the emulator's Sprite. MicroEmulator 2.0.4 finds a frame for pixel-level
 * collidesWith by the sheet's row count instead of its column count, so on a one-row sheet any
 * frame after the first is read outside the image and the check throws. This class comes first on
 * the class path and holds the members the game calls: frames cut from one sheet, a frame
 * sequence, painting, and collision of opaque pixels. Transforms are not used and not kept.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Layer
{
	private Image image;
	private int columns;
	private int[] sequence;
	private int frame;

	public Sprite( Image image, int frameWidth, int frameHeight )
	{
		super( 0, 0, frameWidth, frameHeight, true );
		this.image = image;
		columns = image.getWidth() / frameWidth;
		sequence = new int[columns * ( image.getHeight() / frameHeight )];
		for ( int i = 0; i < sequence.length; i++ )
		{
			sequence[i] = i;
		}
	}

	public void setFrameSequence( int[] sequence )
	{
		this.sequence = sequence;
		frame = 0;
	}

	/**
	 * The index in the frame sequence, not the frame of the sheet.
	 */
	public final int getFrame()
	{
		return frame;
	}

	public void setFrame( int frame )
	{
		this.frame = frame;
	}

	public void nextFrame()
	{
		frame = ( frame + 1 ) % sequence.length;
	}

	public final void paint( Graphics g )
	{
		if ( isVisible() )
		{
			int f = sequence[frame];
			g.drawRegion( image, ( f % columns ) * getWidth(), ( f / columns ) * getHeight(), getWidth(), getHeight(), 0, getX(), getY(), Graphics.TOP | Graphics.LEFT );
		}
	}

	/**
	 * Both sprites must be visible and their frames overlap; at pixel level an opaque pixel of
	 * each must share a place.
	 */
	public final boolean collidesWith( Sprite other, boolean pixelLevel )
	{
		if ( !isVisible() || !other.isVisible() )
		{
			return false;
		}
		int left = Math.max( getX(), other.getX() );
		int top = Math.max( getY(), other.getY() );
		int width = Math.min( getX() + getWidth(), other.getX() + other.getWidth() ) - left;
		int height = Math.min( getY() + getHeight(), other.getY() + other.getHeight() ) - top;
		if ( width <= 0 || height <= 0 )
		{
			return false;
		}
		if ( !pixelLevel )
		{
			return true;
		}
		int[] mine = pixels( left, top, width, height );
		int[] theirs = other.pixels( left, top, width, height );
		for ( int i = 0; i < mine.length; i++ )
		{
			if ( ( mine[i] >>> 24 ) != 0 && ( theirs[i] >>> 24 ) != 0 )
			{
				return true;
			}
		}
		return false;
	}

	private int[] pixels( int x, int y, int width, int height )
	{
		int f = sequence[frame];
		int[] data = new int[width * height];
		image.getRGB( data, 0, width, ( f % columns ) * getWidth() + x - getX(), ( f / columns ) * getHeight() + y - getY(), width, height );
		return data;
	}
}
