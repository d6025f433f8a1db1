/*
 * Keeps the running score and the coin count, draws them in the top corners of the screen and
 * stores both through Storage. loadImages must run before reset and paint, since both read the
 * sizes of coinButtonImage and goodieSprite. tick runs once per frame: it raises the score, saves
 * each new high score and steps the coin animation every animDelay ticks. addCoin raises the
 * shared static coin count, saves it and can switch to the win state, turn on the boost or shorten
 * Util.frameDelay.
 */
package MyGame;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ScoreBoard
{
	private GameMidlet owner;
	private static int score;
	private static int highScore;
	private Image buttonImage;
	public static int coinCount;
	private Sprite goodieSprite;
	private int rows = 1;
	private int columns = 8;
	private int frame;
	private int spriteY;
	/**
	 * Plays frames 0 to 7 and back down to 0, a 15-step ping-pong over the 8 columns of the strip.
	 */
	private int[] frameSequence = { 0, 1, 2, 3, 4, 5, 6, 7, 6, 5, 4, 3, 2, 1, 0 };
	private int animTick;
	private int animDelay;
	private Image coinButtonImage;
	public static int crashDelay = 40;
	/**
	 * Util.frameDelay is cut by 10 only while it is at least this value, so 30 becomes 20, then
	 * 10, and then stays there.
	 */
	public static int speedLimit = 20;
	
	public ScoreBoard( GameMidlet owner )
	{
		this.owner = owner;
	}
	
	public final void loadImages()
	{
		try
		{
			buttonImage = Util.scaleImage( Image.createImage( "/reusable/button.png" ), Util.buttonFont.stringWidth( "10000000" ), (int) ( Util.buttonFont.getHeight() * 1.5 ) );
		}
		catch ( IOException ioe )
		{
			ioe.printStackTrace();
		}
		
		Image goodieImage = null;
		try
		{
			if ( Util.screenHeight < Util.screenWidth )
			{
				// Each cell is 7.375% of the shorter side, so frames stay square; a height of 240
				// gives 17-pixel cells in a 136x17 strip.
				goodieImage = Util.scaleImage( Image.createImage( "/page3/play/goodies.png" ), (int) ( 0.07375D * Util.screenHeight ) * columns, (int) ( 0.07375D * Util.screenHeight ) * rows );
			}
			else
			{
				goodieImage = Util.scaleImage( Image.createImage( "/page3/play/goodies.png" ), (int) ( 0.095D * Util.screenWidth) * columns, (int) ( 0.095D * Util.screenWidth ) * rows );
			}
		}
		catch( IOException ioe )
		{
			ioe.printStackTrace();
		}
		goodieSprite = new Sprite( goodieImage, goodieImage.getWidth() / columns, goodieImage.getHeight() / rows );
		
		try
		{
			// The coin button is as wide as twenty spaces in the button font and 1.5 font heights
			// tall.
			coinButtonImage = Util.scaleImage( Image.createImage( "/reusable/button.png" ), Util.buttonFont.stringWidth( "                    " ), (int) ( Util.buttonFont.getHeight() * 1.5 ) );
		}
		catch ( IOException ioe )
		{
			ioe.printStackTrace();
		}
	}

	public final void releaseImages()
	{
		buttonImage = null;
		coinButtonImage = null;
	}

	public final void reset()
	{
		loadHighScoreTime();
		loadHighScoreCoin();
		score = 0;
		frame = 0;
		// Centres the coin sprite vertically within the coin button.
		spriteY = coinButtonImage.getHeight() / 2 - goodieSprite.getHeight() / 2;
		goodieSprite.setFrameSequence( frameSequence );
		animTick = 0;
		// Converts 200 ms into ticks; a frameDelay of 50 gives one animation step every 4 ticks.
		animDelay = 200 / Util.frameDelay;
	}

	public final void paint( Graphics g )
	{
		g.drawImage( buttonImage, Util.screenWidth, 0, Graphics.TOP | Graphics.RIGHT );
		g.setColor( 0, 0, 0 );
		g.setFont( Util.scoreFont );
		// The score is right-aligned at the screen edge and centred on the coin button's height,
		// so both readouts sit on one line.
		g.drawString( "" + score, Util.screenWidth, coinButtonImage.getHeight() / 2 - Util.scoreFont.getHeight() / 2, Graphics.TOP | Graphics.RIGHT );
		g.drawImage( coinButtonImage, 0, 0, Graphics.TOP | Graphics.LEFT );
		// The coin text starts just right of the coin sprite, which is drawn at x 0.
		g.drawString( "X" + coinCount, goodieSprite.getWidth(), coinButtonImage.getHeight() / 2 - Util.scoreFont.getHeight() / 2, Graphics.TOP | Graphics.LEFT );
		goodieSprite.setPosition( 0, spriteY );
		goodieSprite.paint( g );
	}

	public final void tick()
	{
		score++;
		
		if( score > highScore )
		{
			highScore = score;
			// Saves on every tick in which the record is beaten, so a record run writes to storage
			// each frame.
			Storage.write( "highScoreTime", "" + highScore );
		}
		
		animTick++;
		
		if( animTick == animDelay )
		{
			goodieSprite.nextFrame();
			animTick = 0;
		}
	}
	public static void loadHighScoreTime()
	{
		String score;
		// Empty stored text leaves the high score at 0.
		if( ( score = Storage.read( "highScoreTime" ).trim() ) != null && score.length() > 0 )
		{
			highScore = Integer.parseInt( score );
		}
		else
		{
			highScore = 0;
		}
	}
    public final void addCoin( int coins )
    {
    	coinCount++;
        Storage.write("highScoreCoin", "" + coinCount  );
        // Each multiple of 10000 shows the win screen, stops the music (code 1) and ends the game.
        if (coinCount % 10000 == 0)
        {
        	Settings.show( Settings.winScreen );
        	owner.midlet.sound.stop( 1 );
        	GameMidlet.gameState = GameMidlet.finishedState;
        }
        
        // Any count of 50 or more charges the boost and completes a running challenge.
        if(coinCount >= 50 ){
        	owner.playScreen.boostOn = true;
        	if(owner.challenge.active == true)
        	{
        		owner.challenge.completed = true;
        	}
        }
        // Each hundredth coin speeds the game up by the same rule as reduceSpeed.
        if( coinCount % 100 == 0 )
        {
        	if( Util.frameDelay >= speedLimit )
        	{
        		Util.frameDelay -= 10;
        	}
        }
    }
    
    public static void loadHighScoreCoin()
	{
		String score;
		if( ( score = Storage.read( "highScoreCoin" ).trim() ) != null && score.length() > 0 )
		{
			coinCount = Integer.parseInt( score );
		}
		else
		{
			coinCount = 0;
		}
	}
	public static void reduceSpeed()
	{
		if( Util.frameDelay >= speedLimit )
		{
			Util.frameDelay -= 10;
		}
	}
}
