/*
 * Runs the game on a canvas whose thread loops forever: each pass ticks, flushes the off-screen
 * buffer and sleeps Util.frameDelay milliseconds, so changing that delay changes the game's pace.
 * The static currentScreen decides both what a tick draws and where keys and taps go. PlayScreen
 * updates and paints the run, while the menu, results and win text are drawn here. tick and the
 * input handlers are synchronized on the canvas, so input never lands halfway through a frame.
 */
package MyGame;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The game canvas and its loop: the menu, the run, the results and the win screen.
 */
public final class GameMidlet extends GameCanvas implements Runnable
{
	public static final int menuScreen = 0;
	public static final int runScreen = 1;
	public static final int resultScreen = 2;
	/**
	 * Compared with gameState and never with currentScreen, so sharing the value 1 with runScreen
	 * causes no clash.
	 */
	public static final int finishedState = 1;

	public static int currentScreen = menuScreen;
	public static int gameState;
	public static boolean alive;

	public midMain midlet;
	public PlayScreen playScreen;
	public Challenge challenge = new Challenge();
	// The menu's lines, the highlighted one, and where they are drawn.
	private static final String[] characterNames = { "Boy", "Girl" };
	private int menuLine;
	private int menuTop;
	/**
	 * One and a half font heights, for example 24 pixels for a 16 pixel font; pointerReleased
	 * divides by this same value to find the tapped line.
	 */
	private int lineHeight = Util.buttonFont.getHeight() * 3 / 2;

	public static final class Challenge
	{
		public boolean active;
		public boolean completed;
	}

	public GameMidlet( midMain midlet )
	{
		// false lets key events reach keyPressed and keyReleased rather than being held back for
		// key-state polling.
		super( false );
		this.midlet = midlet;
		setFullScreenMode( true );
		Util.screenWidth = getWidth();
		Util.screenHeight = getHeight();
		menuTop = Util.screenHeight / 3;
		try
		{
			Util.defaultBanner = Image.createImage( "/banner.png" );
		}
		catch ( IOException ioe )
		{
			ioe.printStackTrace();
		}
		playScreen = new PlayScreen( this );
	}

	public void run()
	{
		Graphics g = getGraphics();
		while ( true )
		{
			tick( g );
			flushGraphics();
			try
			{
				Thread.sleep( Util.frameDelay );
			}
			catch ( InterruptedException ie )
			{
			}
		}
	}

	private synchronized void tick( Graphics g )
	{
		// Once finished, a run stops advancing but is still painted while runScreen is current.
		if ( currentScreen == runScreen && gameState != finishedState )
		{
			playScreen.update();
		}
		if ( currentScreen == runScreen )
		{
			playScreen.paint( g );
			// The run paints its whole frame, so the black clear below serves only the other
			// screens.
			return;
		}
		g.setColor( 0, 0, 0 );
		g.fillRect( 0, 0, Util.screenWidth, Util.screenHeight );
		if ( currentScreen == resultScreen )
		{
			playScreen.hud.paint( g );
		}
		g.setColor( 255, 255, 255 );
		g.setFont( Util.buttonFont );
		if ( currentScreen == menuScreen )
		{
			g.drawString( "Runner", Util.screenWidth / 2, Util.screenHeight / 8, Graphics.TOP | Graphics.HCENTER );
			// The order here must match the line numbers that choose acts on.
			String[] lines = { "Play", "Challenge", characterNames[CharacterSelect.selectedCharacter], Util.soundEnabled ? "Sound on" : "Sound off" };
			for ( int i = 0; i < lines.length; i++ )
			{
				g.setColor( i == menuLine ? 0xFFFF00 : 0xFFFFFF );
				g.drawString( lines[i], Util.screenWidth / 2, menuTop + i * lineHeight, Graphics.TOP | Graphics.HCENTER );
			}
		}
		else
		{
			// Any screen other than the menu and the results lands here, such as
			// Settings.winScreen.
			g.drawString( currentScreen == resultScreen ? "Game over" : "You win!", Util.screenWidth / 2, Util.screenHeight / 2, Graphics.TOP | Graphics.HCENTER );
			if ( currentScreen == resultScreen && challenge.active )
			{
				g.drawString( challenge.completed ? "Challenge completed" : "Challenge failed", Util.screenWidth / 2, Util.screenHeight / 2 + lineHeight, Graphics.TOP | Graphics.HCENTER );
			}
		}
	}

	// Play and Challenge start a run; the other lines switch the character and the sound.
	private void choose( int line )
	{
		// A tap below the last line gives 4 or more, which falls through every branch and does
		// nothing.
		if ( line < 2 )
		{
			challenge.active = line == 1;
			challenge.completed = false;
			startRun();
		}
		else if ( line == 2 )
		{
			CharacterSelect.selectedCharacter = 1 - CharacterSelect.selectedCharacter;
		}
		else if ( line == 3 )
		{
			Util.soundEnabled = !Util.soundEnabled;
			if ( !Util.soundEnabled )
			{
				midlet.sound.stop( 1 );
			}
		}
	}

	private void startRun()
	{
		// The images must be loaded before the next line reads the pause icon's width.
		playScreen.loadImages();
		Util.cornerSize = playScreen.pauseIcon.getWidth();
		playScreen.reset();
		alive = true;
		// Clearing a finished state lets the next tick update the run again.
		gameState = 0;
		currentScreen = runScreen;
	}

	// Keys act on press and taps on release, so one tap never reaches two screens.
	protected synchronized void keyPressed( int keyCode )
	{
		if ( currentScreen == runScreen )
		{
			playScreen.keyPressed( keyCode );
		}
		else if ( currentScreen != menuScreen )
		{
			playScreen.goToMenu();
		}
		else if ( keyCode == -5 )
		{
			choose( menuLine );
		}
		else if ( keyCode == -1 || keyCode == -2 )
		{
			menuLine = ( menuLine + ( keyCode == -1 ? 3 : 1 ) ) % 4;
		}
	}

	protected synchronized void keyReleased( int keyCode )
	{
		if ( currentScreen == runScreen )
		{
			playScreen.keyReleased( keyCode );
		}
	}

	protected synchronized void pointerPressed( int x, int y )
	{
		if ( currentScreen == runScreen )
		{
			playScreen.pointerPressed( x, y );
		}
	}

	protected synchronized void pointerReleased( int x, int y )
	{
		if ( currentScreen == runScreen )
		{
			playScreen.pointerReleased( x, y );
		}
		else if ( currentScreen != menuScreen )
		{
			playScreen.goToMenu();
		}
		else if ( y >= menuTop )
		{
			choose( ( y - menuTop ) / lineHeight );
		}
	}
}
