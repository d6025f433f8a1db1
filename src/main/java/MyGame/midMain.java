package MyGame;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AdBanner;

/**
 * The MIDlet: makes the sound and the game canvas once and shows the canvas.
 */
public final class midMain extends MIDlet
{
	public SoundPlayer sound;
	public GameMidlet game;

	protected void startApp()
	{
		if ( game == null )
		{
			sound = new SoundPlayer( this );
			game = new GameMidlet( this );
			full();
			new Thread( game ).start();
		}
	}

	/**
	 * Puts the canvas back on the display, full screen.
	 */
	public final void full()
	{
		game.setFullScreenMode( true );
		Display.getDisplay( this ).setCurrent( game );
	}

	/**
	 * Asks the phone to open the ad's link.
	 */
	public final void Advertisement()
	{
		try
		{
			platformRequest( AdBanner.link );
		}
		catch ( ConnectionNotFoundException cnfe )
		{
			cnfe.printStackTrace();
		}
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp( boolean unconditional )
	{
	}
}
