/*
 * Runs one play session of a three-lane runner: loadImages scales every resource to the screen and
 * builds the sprites, reset puts the runner, the skateboard, six coin tracks and a row of trains
 * at their start, update advances positions and timers once per tick, and paint draws the frame
 * while also doing coin pickup, train collisions and the death check. Key and pointer handlers
 * write the static lane states of Player2 and SpriteToggle, change Util.frameDelay for boosts, and
 * move the phase that freezes play. loadImages has to run before reset, because reset reads sprite
 * sizes, and goToMenu drops the images again. When the death animation ends, paint clears
 * GameMidlet.alive and update then counts down to the results screen.
 */
package MyGame;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.AdBanner;

/**
 * This screen drives one run. It loads and scales the images, resets the state, advances a tick in
 * update and draws in paint. It also maps keys and taps to lane changes, boost, ad selection and
 * the menu.
 */
public final class PlayScreen {
  /**
   * Gives access to the sound player (game.midlet.sound), the ad and screen-switch calls, and is
   * passed to every helper object built here.
   */
  private GameMidlet game;
  /**
   * Holds the scaled background image, its vertical scroll offset and the speed that update adds
   * each tick.
   */
  private Background background;

  // 1 = top ad selected, 2 = playing, 3 = bottom ad selected
  private int phase = 0;
  /**
   * Upper end of the phase cycle; setPhase wraps between 1 and this value, and reset starts each
   * run in phase 2.
   */
  private int phaseLimit = 3;
  /**
   * When true, update returns at once, so nothing moves; setPhase sets it for every phase but 2
   * and reset clears it.
   */
  private boolean frozen;
  /**
   * True while the player runs on foot, false while riding the skateboard; it chooses which
   * sprites paint draws and tests, and toggleRiding flips it on a crash or a boost spend.
   */
  public boolean onFoot = true;
  /**
   * Records that a press lowered Util.frameDelay by 10, so the matching key or pointer release
   * adds exactly 10 back, once.
   */
  private boolean boostQueued;

  /**
   * Runner with run, turn, death and glow sprites; its lane state lives in the static
   * Player2.state.
   */
  private Player2 player;
  /**
   * One train per lane; it also sets the length of each lanePatterns row and of laneTimers.
   */
  private int laneCount = 3;
  private Entity[] obstacles = new Entity[laneCount];
  /**
   * Number of coin tracks; reset staggers them over three screen heights and update wraps them by
   * the same span.
   */
  public int trackCount = 6;
  private Track[] tracks = new Track[trackCount];
  public ScoreBoard hud;
  /**
   * Skateboard rider drawn instead of the runner while onFoot is false; its lane state is the
   * static SpriteToggle.state.
   */
  private SpriteToggle skater;
  public Image pauseIcon;
  /**
   * Static, so shared by every PlayScreen; reset zeroes each of its three entries.
   */
  private static int[] laneTimers = {0, 0, 0};
  /**
   * One sheet for all trains; each lane draws the frame equal to its own index, so the three lanes
   * show different trains.
   */
  public Image trainImage;
  public int trainRows = 1;
  public int trainColumns = 3;
  /**
   * Sheet of eight square frames in one row, scaled like the coins.
   */
  public Image goodiesImage;
  public int goodiesRows = 1;
  public int goodiesColumns = 8;
  private Image gameOverImage;
  private int gameOverX;
  private int gameOverY;
  /**
   * Ticks counted after death; update switches to the results screen once it reaches 2000 /
   * Util.frameDelay.
   */
  private int endTimer;
  private Image smokeImage;
  /**
   * Three-frame smoke shown over the skater while crashed is true.
   */
  private Sprite smokeSprite;
  private int smokeColumns = 3;
  private int smokeRows = 1;
  private int[] frameOrder = {0, 1, 2};
  private int smokeTicks;
  /**
   * Ticks between smoke frames, 300 / Util.frameDelay, which is 6 at a delay of 50.
   */
  private int smokeInterval;
  private int smokeAnchorX;
  private int smokeAnchorY;
  /**
   * While true, smoke is drawn and a board hit on a train cannot start another crash; update
   * clears it when crashTimer reaches crashDuration.
   */
  private boolean crashed;
  private int crashTimer;
  /**
   * Crash length in ticks, 500 / Util.frameDelay taken at reset, so 10 ticks at a delay of 50.
   */
  private int crashDuration;
  private Image boostOnImage;
  /**
   * Set to the screen width and drawn with a RIGHT anchor, so the button sits flush with the right
   * edge.
   */
  private int boostButtonX;
  private int boostButtonY;
  /**
   * When true, the next boost press spends 50 coins and switches riding mode instead of speeding
   * up.
   */
  public boolean boostOn;
  /**
   * Counts spending presses; the handler that saw one clears boostOn and this count again, so each
   * enabled boost is spent once.
   */
  private int boostPresses;
  //if one entry is present in any of below, put in an obstacle to create lane pattern
  private int[][] lanePatterns = new int[][] {
      {0, 1, 0},
      {0, 0, 1},
      {1, 0, 0},
      {0, 1, 1},
      {1, 0, 1},
      {1, 1, 0}
  };
  /**
   * Row of lanePatterns chosen for the current train row; every row has at least one 0 and at
   * least one 1, so one lane is open and at least one is blocked.
   */
  private int lanePattern;
  //vertical position of the obstacle row
  private int obstacleY;
  /**
   * Drawn in the boost button's place while boostOn is false; it has the same size as
   * boostOnImage, whose size the tap tests use.
   */
  private Image boostOffImage;

  /**
   * Builds the helper objects and the three train holders at x = 0, width / 3 and 2 * width / 3,
   * one per lane third; no sprite exists until loadImages runs.
   */
  public PlayScreen(GameMidlet gameRef) {
    game = gameRef;
    background = new Background(game);

    player = new Player2(game);
    hud = new ScoreBoard(game);
    skater = new SpriteToggle(game);

    // With a screen height of 320 this starts at -80; reset and randomizeObstacles replace it
    // before play.
    obstacleY = -Util.screenHeight / 4;
    obstacles[0] = new Entity(0, game);
    obstacles[1] = new Entity((Util.screenWidth / 3), game);
    obstacles[2] = new Entity(2 * Util.screenWidth / 3, game);

    for (int i = 0; i < trackCount; i++) {
      tracks[i] = new Track(game);
    }
  }

  // Moves between the ad selections; play only runs in phase 2
  private void setPhase(int fromLimit, int toLimit, int delta) {
    // Up passes (1, phaseLimit, -1) and Down passes (phaseLimit, 1, 1), so the phase steps through
    // 1, 2, 3 and wraps at either end: from 2, Down gives 3 and a second Down gives 1.
    if (phase == fromLimit) phase = toLimit;
    else phase += delta;
    // Only phase 2 runs play: any other phase freezes update and stops sound 1, and returning to 2
    // unfreezes and plays it again.
    if (phase != 2) {
      frozen = true;
      game.midlet.sound.stop(1);
    } else {
      frozen = false;
      game.midlet.sound.play(1);
    }
  }

  // Loads the images for a run and builds the sprites
  public final void loadImages() {
    // The background is stretched to exactly one screen; paint stacks copies of it above one
    // another to fill the scroll.
    try {
      background.image = Util.scaleImage(Image.createImage("/page3/play/bg.png"), Util.screenWidth, Util.screenHeight);
    } catch (IOException ex) {
      ex.printStackTrace();
    }

    // Only selectedCharacter 0 and 1 build the runner sprites. Each frame is scaled to a square of
    // a quarter of the height in landscape or a third of the width in portrait, times the sheet's
    // columns and rows; for a 320 by 240 landscape screen a frame is 60 px, so a four-column sheet
    // becomes 240 by 60.
    if (CharacterSelect.selectedCharacter == 0) {
      Image runImage = null;
      try {
        if (Util.screenHeight < Util.screenWidth)
          runImage = Util.scaleImage(Image.createImage("/page3/play/player1.png"), (int) (0.25 * Util.screenHeight) * player.runColumns, (int) (0.25 * Util.screenHeight) * player.runRows);
        else
          runImage = Util.scaleImage(Image.createImage("/page3/play/player1.png"), (int) (0.3333333333333333 * Util.screenWidth) * player.runColumns, (int) (0.3333333333333333 * Util.screenWidth) * player.runRows);
      } catch (IOException ex) {
      }
      // Dividing the scaled sheet by its column and row counts gives back the square frame size;
      // the Sprite is built from whatever image the try produced, so this step depends on that
      // load having succeeded.
      player.runSprite = new Sprite(runImage, runImage.getWidth() / player.runColumns, runImage.getHeight() / player.runRows);
      player.runSprite.setFrameSequence(player.runFrames);

      Image turnImage = null;
      try {
        if (Util.screenHeight < Util.screenWidth)
          turnImage = Util.scaleImage(Image.createImage("/page3/play/player2.png"), (int) (0.25 * Util.screenHeight) * player.turnColumns, (int) (0.25 * Util.screenHeight) * player.turnRows);
        else
          turnImage = Util.scaleImage(Image.createImage("/page3/play/player2.png"), (int) (0.3333333333333333 * Util.screenWidth) * player.turnColumns, (int) (0.3333333333333333 * Util.screenWidth) * player.turnRows);
      } catch (IOException ex) {
        ex.printStackTrace();
      }
      player.turnSprite = new Sprite(turnImage, turnImage.getWidth() / player.turnColumns, turnImage.getHeight() / player.turnRows);

      Image deadImage = null;
      try {
        if (Util.screenHeight < Util.screenWidth)
          deadImage = Util.scaleImage(Image.createImage("/page3/play/playerdead.png"), (int) (0.25 * Util.screenHeight) * player.deadColumns, (int) (0.25 * Util.screenHeight) * player.deadRows);
        else
          deadImage = Util.scaleImage(Image.createImage("/page3/play/playerdead.png"), (int) (0.3333333333333333 * Util.screenWidth) * player.deadColumns, (int) (0.3333333333333333 * Util.screenWidth) * player.deadRows);
      } catch (IOException ex) {
        ex.printStackTrace();
      }
      player.deadSprite = new Sprite(deadImage, deadImage.getWidth() / player.deadColumns, deadImage.getHeight() / player.deadRows);
      player.deadSprite.setFrameSequence(player.deadFrames);
    } else if (CharacterSelect.selectedCharacter == 1) {
      Image runImage = null;
      try {
        if (Util.screenHeight < Util.screenWidth)
          runImage = Util.scaleImage(Image.createImage("/page3/play/playergirl1.png"), (int) (0.25 * Util.screenHeight) * player.runColumns, (int) (0.25 * Util.screenHeight) * player.runRows);
        else
          runImage = Util.scaleImage(Image.createImage("/page3/play/playergirl1.png"), (int) (0.3333333333333333 * Util.screenWidth) * player.runColumns, (int) (0.3333333333333333 * Util.screenWidth) * player.runRows);
      } catch (IOException ex) {
        ex.printStackTrace();
      }
      player.runSprite = new Sprite(runImage, runImage.getWidth() / player.runColumns, runImage.getHeight() / player.runRows);
      player.runSprite.setFrameSequence(player.runFrames);

      Image turnImage = null;
      try {
        if (Util.screenHeight < Util.screenWidth)
          turnImage = Util.scaleImage(Image.createImage("/page3/play/playergirl2.png"), (int) (0.25 * Util.screenHeight) * player.turnColumns, (int) (0.25 * Util.screenHeight) * player.turnRows);
        else
          turnImage = Util.scaleImage(Image.createImage("/page3/play/playergirl2.png"), (int) (0.3333333333333333 * Util.screenWidth) * player.turnColumns, (int) (0.3333333333333333 * Util.screenWidth) * player.turnRows);
      } catch (IOException ex) {
        ex.printStackTrace();
      }
      player.turnSprite = new Sprite(turnImage, turnImage.getWidth() / player.turnColumns, turnImage.getHeight() / player.turnRows);

      Image deadImage = null;
      try {
        if (Util.screenHeight < Util.screenWidth)
          deadImage = Util.scaleImage(Image.createImage("/page3/play/playergirldead.png"), (int) (0.25 * Util.screenHeight) * player.deadColumns, (int) (0.25 * Util.screenHeight) * player.deadRows);
        else
          deadImage = Util.scaleImage(Image.createImage("/page3/play/playergirldead.png"), (int) (0.3333333333333333 * Util.screenWidth) * player.deadColumns, (int) (0.3333333333333333 * Util.screenWidth) * player.deadRows);
      } catch (IOException ex) {
        ex.printStackTrace();
      }
      player.deadSprite = new Sprite(deadImage, deadImage.getWidth() / player.deadColumns, deadImage.getHeight() / player.deadRows);
      player.deadSprite.setFrameSequence(player.deadFrames);
    }

    // The glow sheet name takes the character number, such as glow0 or glow1, and uses the same
    // square frame size as the runner.
    Image glowImage = null;
    try {
      if (Util.screenHeight < Util.screenWidth)
        glowImage = Util.scaleImage(Image.createImage("/page3/play/glow" + CharacterSelect.selectedCharacter + ".png"), (int) (0.25 * Util.screenHeight) * player.glowColumns, (int) (0.25 * Util.screenHeight) * player.glowRows);
      else
        glowImage = Util.scaleImage(Image.createImage("/page3/play/glow" + CharacterSelect.selectedCharacter + ".png"), (int) (0.3333333333333333 * Util.screenWidth) * player.glowColumns, (int) (0.3333333333333333 * Util.screenWidth) * player.glowRows);
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    player.glowSprite = new Sprite(glowImage, glowImage.getWidth() / player.glowColumns, glowImage.getHeight() / player.glowRows);

    // The score board loads its own images here, before the skateboard sheets.
    hud.loadImages();

    // The skateboard sheets follow the same character choice and frame sizing as the runner.
    if (CharacterSelect.selectedCharacter == 0) {
      Image boardImage = null;
      try {
        if (Util.screenHeight < Util.screenWidth)
          boardImage = Util.scaleImage(Image.createImage("/page3/play/playerskateboard.png"), (int) (0.25 * Util.screenHeight) * skater.boardColumns, (int) (0.25 * Util.screenHeight) * skater.boardRows);
        else
          boardImage = Util.scaleImage(Image.createImage("/page3/play/playerskateboard.png"), (int) (0.3333333333333333 * Util.screenWidth) * skater.boardColumns, (int) (0.3333333333333333 * Util.screenWidth) * skater.boardRows);
      } catch (IOException ex) {
        ex.printStackTrace();
      }
      skater.boardSprite = new Sprite(boardImage, boardImage.getWidth() / skater.boardColumns, boardImage.getHeight() / skater.boardRows);
      skater.boardSprite.setFrameSequence(skater.frameSequence);

      Image jumpImage = null;
      try {
        if (Util.screenHeight < Util.screenWidth)
          jumpImage = Util.scaleImage(Image.createImage("/page3/play/playerskatejump.png"), (int) (0.25 * Util.screenHeight) * skater.jumpColumns, (int) (0.25 * Util.screenHeight) * skater.jumpRows);
        else
          jumpImage = Util.scaleImage(Image.createImage("/page3/play/playerskatejump.png"), (int) (0.3333333333333333 * Util.screenWidth) * skater.jumpColumns, (int) (0.3333333333333333 * Util.screenWidth) * skater.jumpRows);
      } catch (IOException ex) {
        ex.printStackTrace();
      }
      skater.jumpSprite = new Sprite(jumpImage, jumpImage.getWidth() / skater.jumpColumns, jumpImage.getHeight() / skater.jumpRows);
    } else if (CharacterSelect.selectedCharacter == 1) {
      Image boardImage = null;
      try {
        if (Util.screenHeight < Util.screenWidth)
          boardImage = Util.scaleImage(Image.createImage("/page3/play/playergirlskateboard.png"), (int) (0.25 * Util.screenHeight) * skater.boardColumns, (int) (0.25 * Util.screenHeight) * skater.boardRows);
        else
          boardImage = Util.scaleImage(Image.createImage("/page3/play/playergirlskateboard.png"), (int) (0.3333333333333333 * Util.screenWidth) * skater.boardColumns, (int) (0.3333333333333333 * Util.screenWidth) * skater.boardRows);
      } catch (IOException ex) {
        ex.printStackTrace();
      }
      skater.boardSprite = new Sprite(boardImage, boardImage.getWidth() / skater.boardColumns, boardImage.getHeight() / skater.boardRows);
      skater.boardSprite.setFrameSequence(skater.frameSequence);

      Image jumpImage = null;
      try {
        if (Util.screenHeight < Util.screenWidth)
          jumpImage = Util.scaleImage(Image.createImage("/page3/play/playergirlskatejump.png"), (int) (0.25 * Util.screenHeight) * skater.jumpColumns, (int) (0.25 * Util.screenHeight) * skater.jumpRows);
        else
          jumpImage = Util.scaleImage(Image.createImage("/page3/play/playergirlskatejump.png"), (int) (0.3333333333333333 * Util.screenWidth) * skater.jumpColumns, (int) (0.3333333333333333 * Util.screenWidth) * skater.jumpRows);
      } catch (IOException ex) {
        ex.printStackTrace();
      }
      skater.jumpSprite = new Sprite(jumpImage, jumpImage.getWidth() / skater.jumpColumns, jumpImage.getHeight() / skater.jumpRows);
    }

    // The pause icon is a square one eighth of the height in landscape or about one sixth of the
    // width in portrait; paint puts it in the bottom-left corner.
    try {
      if(Util.screenHeight<Util.screenWidth)
        pauseIcon = Util.scaleImage(Image.createImage
            ("/page3/play/pause.png"), (int)((1f / 8f) * Util.screenHeight), (int)((1f / 8f) * Util.screenHeight));
      else
        pauseIcon = Util.scaleImage(Image.createImage
            ("/page3/play/pause.png"), (int)(0.16666666666666663 * Util.screenWidth), (int)(0.16666666666666663 * Util.screenWidth));

    } catch (IOException ex) {
      ex.printStackTrace();
    }
    try {
      // Trains scale by a quarter of the height in both orientations: with a height of 240 each
      // frame is 60 px and the three-frame sheet is 180 by 60.
      trainImage = Util.scaleImage(Image.createImage("/page3/play/trains.png"), (int)((1f/4f)*Util.screenHeight)*trainColumns, (int)((1f/4f)* Util.screenHeight)*trainRows);
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    // Coin-sized goodies use 3/32 of the height in landscape or 1/8 of the width in portrait per
    // frame.
    try {
      if(Util.screenHeight<Util.screenWidth)
        goodiesImage = Util.scaleImage(Image.createImage("/page3/play/goodies.png"),(int)((3f/32f)*Util.screenHeight)*goodiesColumns,(int)((3f/32f)*Util.screenHeight)*goodiesRows);
      else
        goodiesImage = Util.scaleImage(Image.createImage("/page3/play/goodies.png"),(int)((1f/8f)*Util.screenWidth)*goodiesColumns,(int)((1f/8f)*Util.screenWidth)*goodiesRows);
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    // A single square sized 15/32 of the height or 5/8 of the width, drawn centred once the player
    // is dead.
    try {
      if(Util.screenHeight<Util.screenWidth)
        gameOverImage = Util.scaleImage(Image.createImage("/page3/play/gameover.png"),(int)((15f/32f)*Util.screenHeight),(int)((15f/32f)*Util.screenHeight));
      else
        gameOverImage = Util.scaleImage(Image.createImage("/page3/play/gameover.png"),(int)((5f/8f)*Util.screenWidth),(int)((5f/8f)*Util.screenWidth));
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    // Smoke frames are 5/16 of the height or about 5/12 of the width, which is wider than the
    // rider, so paint centres the smoke on the rider.
    try {
     if(Util.screenHeight<Util.screenWidth)
      smokeImage = Util.scaleImage(Image.createImage("/page3/play/smoke.png"),(int)((5f/16f)*Util.screenHeight)*smokeColumns, (int)((5f/16f)*Util.screenHeight)*smokeRows);
     else
      smokeImage = Util.scaleImage(Image.createImage("/page3/play/smoke.png"),(int)(0.4166666666666667*Util.screenWidth)*smokeColumns, (int)(0.4166666666666667* Util.screenWidth)*smokeRows);
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    smokeSprite = new Sprite(smokeImage,smokeImage.getWidth()/smokeColumns, smokeImage.getHeight()/smokeRows);

    // Each track loads its own coin sprites.
    for (int i = 0; i < trackCount; i++) {
      tracks[i].loadImages();
    }

    for (int i = 0; i < laneCount; i++) {
      // Each lane gets its own Sprite over the shared train sheet, cut into trainColumns by
      // trainRows frames.
      obstacles[i].sprite = new Sprite(
        trainImage,
        trainImage.getWidth() / trainColumns,
        trainImage.getHeight() / trainRows);
    }

    // Shown while a boost can be spent; its size also sets the tap area of the boost button in
    // both pointer handlers.
    try {
      if(Util.screenHeight<Util.screenWidth)
       boostOnImage = Util.scaleImage(Image.createImage("/page3/play/opaquebutton.png"),(int)((1f/8f)*Util.screenHeight),(int)((1f/8f)*Util.screenHeight));
      else
       boostOnImage = Util.scaleImage(Image.createImage("/page3/play/opaquebutton.png"),(int)(0.16666666666666663*Util.screenWidth),(int)(0.16666666666666663*Util.screenWidth));
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    try {
      if(Util.screenHeight<Util.screenWidth)
        boostOffImage =Util.scaleImage(Image.createImage("/page3/play/nos.png"),(int)((1f/8f)*Util.screenHeight),(int)((1f/8f)*Util.screenHeight));
      else
        boostOffImage =Util.scaleImage(Image.createImage("/page3/play/nos.png"),(int)(0.16666666666666663*Util.screenWidth),(int)(0.16666666666666663*Util.screenWidth));
    } catch (IOException ex) {
      ex.printStackTrace();
    }

  }

  /**
   * Drops image and sprite references so they can be collected while the menu shows; goToMenu
   * calls this, so loadImages must run again before the next reset or paint.
   */
  public final void releaseImages() {
    gameOverImage = null;
    goodiesImage = null;
    boostOffImage = null;
    pauseIcon = null;
    smokeImage = null;
    trainImage = null;

    background.image = null;
    player.runSprite = player.deadSprite = player.glowSprite = null;
    hud.releaseImages();
    skater.boardSprite = null;

    for (int i = 0; i < laneCount; i++) {
      obstacles[i].sprite = null;
    }

    //release images from track
    for (int t = 0; t < trackCount; t++) {
      // Clears each track's coin sprites up to maxCoins; reset calls setFrameSequence on every one
      // of them, so they must be rebuilt before the next reset.
      Track currentTrack = tracks[t];

      for (int i = 0; i < currentTrack.maxCoins; i++) {
        currentTrack.coins[i] = null;
      }
    }
  }

  /**
   * Starts a run from loaded images: it reads the runner, board, train and boost-button sizes, so
   * loadImages must come first. Both riders start bottom-centre, and background, tracks and trains
   * all fall by screenHeight / 30 per tick, which is 10 px at a height of 320.
   */
  public final void reset() {
    onFoot = true;
    boostQueued = false;
    background.x = 0;
    background.y = 0;
    background.speed = Util.screenHeight / 30;

    Player2.state = player.forwardState;
    // Centres the runner: on a 240 px wide screen with 60 px frames x is 120 - 30 = 90.
    player.x = Util.screenWidth / 2 - (player.runSprite.getWidth() / 2);
    player.y = Util.screenHeight - player.runSprite.getHeight();
    // paint tests trains against the sprite before it moves it, so it starts where the player is.
    player.runSprite.setPosition(player.x, player.y);
    player.frameTicks = 0;
    player.runSprite.setFrameSequence(player.runFrames);
    player.deadTicks = 0;
    // An interval of 1 makes update advance the death animation on every tick.
    player.deadInterval = 1;
    player.dying = false;
    // The runner rises by a sixteenth of its height per tick while in the forward state, until it
    // clears the bottom strip.
    player.riseStep = player.runSprite.getHeight() / 16;
    // Glow length in ticks, 100 / Util.frameDelay, so 2 at a delay of 50. Starting the timer equal
    // to it makes paint draw the glow on the first frame, before the first update moves the timer
    // past it.
    player.glowDuration = (100 / Util.frameDelay);
    player.glowTimer = player.glowDuration;
    // -1 keeps the glow frame counter idle in update, which only counts while it is 0 or above.
    player.glowFrameTimer = -1;
    player.glowFrameInterval = (100 / Util.frameDelay);
    player.turnSprite.setFrameSequence(player.turnFrames);
    player.applyState();
    player.deadSprite.setFrameSequence(player.deadFrames);

    hud.reset();

    // The skateboard gets the same start as the runner: centred, on the bottom edge, rising a
    // sixteenth of its height per tick.
    SpriteToggle.state = skater.forwardState;
    skater.x = (Util.screenWidth / 2) - (skater.boardSprite.getWidth() / 2);
    skater.y = Util.screenHeight - skater.boardSprite.getHeight();
    skater.frameTicks = 0;
    skater.boardSprite.setFrameSequence(skater.frameSequence);
    skater.riseStep = skater.boardSprite.getHeight() / 16;
    skater.jumpSprite.setFrameSequence(skater.altFrameSequence);
    skater.updateVisibility();

    // A new run starts in play, not on an ad, with update running.
    phase = 2;
    frozen = false;
    endTimer = 0;

    // Staggers the tracks over three screen heights: with a height of 320 and six tracks, t * -960
    // / 6 gives 0, -160, -320, -480, -640 and -800, half a screen apart.
    int[] trackGaps = new int[trackCount];
    for (int t = 0; t < trackCount; t++) {
      trackGaps[t] = t * (-3 * Util.screenHeight) / trackCount;
    }

    for (int t = 0; t < trackCount; t++) {
      Track track = tracks[t];
      track.frameTicks = 0;
      // Unlike the riders' intervals, this coin animation interval is set only here, from the
      // delay in effect at reset.
      track.frameInterval = (200 / Util.frameDelay);
      track.speed = Util.screenHeight / 30;
      track.y = trackGaps[t];
      // Lane centres at a sixth, a half and five sixths of the width: 40, 120 and 200 on a 240 px
      // screen.
      track.leftLaneX = Util.screenWidth / 6;
      track.middleLaneX = Util.screenWidth / 2;
      track.rightLaneX = (Util.screenWidth / 2) + (Util.screenWidth / 3);
      track.respawn();
      for (int j = 0; j < track.maxCoins; j++) {
        track.coins[j].setFrameSequence(track.frames);
      }
    }

    for (int i = 0; i < laneCount; i++) {
      laneTimers[i] = 0;
    }

    gameOverX = Util.screenWidth / 2;
    gameOverY = Util.screenHeight / 2;
    // The boost button sits at the bottom-right corner, one button height above the bottom edge.
    boostButtonX = Util.screenWidth;
    boostButtonY = Util.screenHeight - boostOnImage.getHeight();
    boostOn = false;
    boostPresses = 0;
    smokeSprite.setFrameSequence(frameOrder);
    smokeAnchorX = skater.x;
    smokeAnchorY = skater.y;
    smokeTicks = 0;
    smokeInterval = 300 / Util.frameDelay;
    crashed = false;
    // crashTimer starts at crashDuration and update only increases it, so the equality test in
    // update cannot clear crashed until a crash resets the timer to 0.
    crashDuration = 500 / Util.frameDelay;
    crashTimer = crashDuration;
    // Overwritten at once by randomizeObstacles, which puts the row one train height above the
    // screen.
    obstacleY = -Util.screenHeight;
    randomizeObstacles();
    // The stored best time and coin count are loaded before the music starts.
    ScoreBoard.loadHighScoreTime();
    ScoreBoard.loadHighScoreCoin();
    game.midlet.sound.play(1);
  }

  /**
   * Puts a new train row just above the top edge, one sprite height up, so it slides in, and shows
   * a train only in the lanes whose entry in the chosen pattern is 1.
   */
  private void randomizeObstacles() {
    obstacleY = -obstacles[0].sprite.getHeight();
    lanePattern = Util.random(0, 6);// pick one of the lane patterns

    for (int i = 0; i < laneCount; i++) {
      if (lanePatterns[lanePattern][i] == 1) {
        obstacles[i].sprite.setVisible(true);
        Util.random(0, 3);

        // Frame i of the train sheet goes to lane i, so each lane keeps its own train look.
        obstacles[i].sprite.setFrame(i);
      } else {
        obstacles[i].sprite.setVisible(false);
      }

      // Entity.speed is the row's fall per tick: with a height of 320 that is 10 px.
      Entity.speed = Util.screenHeight / 30;
    }
  }

  /**
   * Draws background, coins, trains, the rider, smoke, both ad banners, the boost button, the
   * score board, the pause icon and, after death, the game over image, in that order. Coin pickup,
   * coin hiding under trains, crashes and death are also decided here, from sprite positions set
   * in this call or the previous one.
   */
  public final void paint(Graphics g) {
    // background is drawn three times to cover the scroll
    g.drawImage(background.image, 0, background.y, Graphics.TOP | Graphics.LEFT);
    g.drawImage(background.image, 0, background.y - background.image.getHeight(), Graphics.TOP | Graphics.LEFT);
    g.drawImage(background.image, 0, background.y - 2 * background.image.getHeight(), Graphics.TOP | Graphics.LEFT);

    //puts coins and also tracks track collision with coins tracks with obstacle collision
    for (int i = 0; i < trackCount; i++) {
      // Stacks a track's coins upward from the track's y by one coin height each: with 30 px coins
      // and y = 100 they sit at 100, 70 and 40.
      for (int j = 0; j < tracks[i].coinCount; j++) {
        tracks[i].coins[j].setPosition(tracks[i].x, tracks[i].y - tracks[i].coins[j].getHeight() * j);
        tracks[i].coins[j].paint(g);
      }

      for (int z = 0; z < tracks[i].coinCount; z++) {
        // A coin is taken by the turn sprite in any mode, by the run sprite on foot, or by the
        // board or jump sprite while riding. MIDP collidesWith reports no hit when either sprite
        // is hidden, so a coin that was taken cannot be taken again until update shows it.
        if (player.turnSprite.collidesWith(tracks[i].coins[z], true)
            || (onFoot && player.runSprite.collidesWith(tracks[i].coins[z], true))
            || (!onFoot && skater.boardSprite.collidesWith(tracks[i].coins[z], true))
            || (!onFoot && skater.jumpSprite.collidesWith(tracks[i].coins[z], true))) {
          // Restarting the glow timer makes paint draw the glow again once update has counted it
          // back up to glowDuration.
          player.glowTimer = 0;
          tracks[i].coins[z].setVisible(false);
          hud.addCoin(1);
          game.midlet.sound.play(2);
        }

        for (int w = 0; w < laneCount; w++) {
          // A coin covered by any train is hidden, so coins are never shown inside a train.
          if (obstacles[w].sprite.collidesWith(tracks[i].coins[z], true)) {
            tracks[i].coins[z].setVisible(false);
          }
        }
      }
    }

    for (int i = 0; i < laneCount; i++) {
      // All three trains share obstacleY, so a row moves as one; hidden trains in open lanes
      // cannot collide.
      obstacles[i].sprite.setPosition(obstacles[i].x, obstacleY);
      obstacles[i].sprite.paint(g);

      // On foot, touching a train is fatal: the death state starts the animation in update, and
      // the music and sound 5 stop.
      if (onFoot && obstacles[i].sprite.collidesWith(player.runSprite, true)) {
        player.dying = true;

        Player2.state = player.deadState;
        game.midlet.sound.play(3);
        game.midlet.sound.stop(1);
        game.midlet.sound.stop(5);
      }

      // While riding, a board hit counts only when no crash is in progress, and a jump-sprite hit
      // only while steering left or right. A crash hides that train, shows smoke for crashDuration
      // ticks, sets Util.frameDelay to ScoreBoard.crashDelay and puts the player back on foot, so
      // the board absorbs one hit.
      if ((!crashed && !onFoot && obstacles[i].sprite.collidesWith(skater.boardSprite, true))
          || (!onFoot && skater.jumpSprite.collidesWith(obstacles[i].sprite, true) && Player2.state != player.forwardState)) {
        obstacles[i].sprite.setVisible(false);
        crashed = true;
        crashTimer = 0;
        game.midlet.sound.play(4);
        Util.frameDelay = ScoreBoard.crashDelay;
        toggleRiding();
      }

      //turning into an obstacle on foot is fatal as well
      if (onFoot && player.turnSprite.collidesWith(obstacles[i].sprite, true)) {
        player.dying = true;

        Player2.state = player.deadState;
        game.midlet.sound.play(3);
        game.midlet.sound.stop(1);
        game.midlet.sound.stop(5);
      }
    }

    // The smoke follows the skater's position every frame, including after the player has gone
    // back on foot.
    smokeAnchorX = skater.x;
    smokeAnchorY = skater.y;

    if (!onFoot) {
      skater.boardSprite.setPosition(
          skater.x,
          skater.y);
      skater.boardSprite.paint(g);
      skater.jumpSprite.setPosition(skater.x, skater.y);
      // The jump sprite uses the same frame choice as the player: 1 for left and 0 for right.
      if (SpriteToggle.state == 0) {
        skater.jumpSprite.setFrame(1);
      } else if (skater.rightState == SpriteToggle.state) {
        skater.jumpSprite.setFrame(0);
      }

      skater.jumpSprite.paint(g);
    } else {
      player.runSprite.setPosition(player.x, player.y);
      player.runSprite.paint(g);

      //player collision
      if (player.dying) {
        player.runSprite.setVisible(false);
        player.deadSprite.setPosition(player.x, player.y);
        player.deadSprite.paint(g);

        // Frame 5 of the death sequence ends the run. Clearing alive makes update start the
        // countdown to the results screen and makes paint draw the game over image.
        if (player.deadSprite.getFrame() == 5) {
          player.dying = false;
          player.runSprite.setVisible(false);
          player.turnSprite.setVisible(false);
          GameMidlet.alive = false;
        }
      }

      player.turnSprite.setPosition(player.x, player.y);
      // State 0 is left and shows frame 1; the right state shows frame 0; in the forward state the
      // frame is left as it was.
      if (Player2.state == 0) {
        player.turnSprite.setFrame(1);
      } else if (player.rightState == Player2.state) {
        player.turnSprite.setFrame(0);
      }
      player.turnSprite.paint(g);

      // glow effect, timed from the last coin pickup
      if (player.glowTimer == player.glowDuration) {
        player.glowSprite.setPosition(player.x, player.y);
        player.glowSprite.paint(g);
      }
    }

    // The smoke is centred on the runner's width at the skater's position, whichever sprite is
    // shown.
    if (crashed) {
      smokeSprite.setPosition(
        smokeAnchorX + (player.runSprite.getWidth() / 2) - (smokeSprite.getWidth() / 2), smokeAnchorY);
      smokeSprite.paint(g);
    }

    // Bottom & top sticky ads
    // Both banners are always drawn. The blue fill goes first so it frames the selected banner:
    // the top one in phase 1 and the bottom one in phase 3.
    if (AdBanner.banner != null) {
      // The blue frame starts 5 px left of the banner and is 20 px wider, so it sticks out 15 px
      // on the right: a 200 by 30 banner on a 240 px screen gets a fill from x = 15, 220 wide. The
      // top frame adds 5 px below; the bottom one starts 5 px above and runs past the screen edge.
      if (phase == 1) {
        // Top ad touchable area
        g.setColor(0, 0, 255);
        g.fillRect(
            (Util.screenWidth / 2) - (AdBanner.banner.getWidth() / 2) - 5, 0,
            AdBanner.banner.getWidth() + 20, AdBanner.banner.getHeight() + 5);
      } else if (phase == 3) {
        // Bottom ad touchable area
        g.setColor(0, 0, 255);
        g.fillRect(
            (Util.screenWidth / 2) - (AdBanner.banner.getWidth() / 2) - 5, Util.screenHeight - AdBanner.banner.getHeight() - 5,
            AdBanner.banner.getWidth() + 20, AdBanner.banner.getHeight() + 20);
      }
      g.drawImage(AdBanner.banner, Util.screenWidth / 2, Util.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
      g.drawImage(AdBanner.banner, Util.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
    } else {
      // Without a fetched banner, Util.defaultBanner fills both slots with the same framing; the
      // pointer handlers use its height for the banner strips either way.
      if (phase == 1) {
        // Top ad touchable area
        g.setColor(0, 0, 255);
        g.fillRect(
            (Util.screenWidth / 2) - (Util.defaultBanner.getWidth() / 2) - 5, 0,
            Util.defaultBanner.getWidth() + 20, Util.defaultBanner.getHeight() + 5);
      } else if (phase == 3) {
        // Bottom ad touchable area
        g.setColor(0, 0, 255);
        g.fillRect(
            (Util.screenWidth / 2) - (Util.defaultBanner.getWidth() / 2) - 5, Util.screenHeight - Util.defaultBanner.getHeight() - 5,
            Util.defaultBanner.getWidth() + 20, Util.defaultBanner.getHeight() + 20);
      }
      g.drawImage(Util.defaultBanner, Util.screenWidth / 2, Util.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
      g.drawImage(Util.defaultBanner, Util.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
    }

    // The button shows whether the next press spends a boost (boostOnImage) or only speeds up
    // while held (boostOffImage).
    if (boostOn) {
      g.drawImage(boostOnImage, boostButtonX, boostButtonY, Graphics.TOP|Graphics.RIGHT);
    } else {
      g.drawImage(boostOffImage, boostButtonX, boostButtonY, Graphics.TOP|Graphics.RIGHT);
    }

    // The pause icon sits in the bottom-left corner, where a pointer release inside
    // Util.cornerSize returns to the menu.
    hud.paint(g);
    g.drawImage(pauseIcon, 0, Util.screenHeight - pauseIcon.getHeight(), Graphics.TOP|Graphics.LEFT);

    //paint game over image
    if (!GameMidlet.alive) {
      g.drawImage(gameOverImage, gameOverX, gameOverY, Graphics.VCENTER|Graphics.HCENTER);
    }
  }

  /**
   * Keys act only while the player is alive; after death every key is ignored until the screen
   * changes. The negative codes are the common MIDP device values for the soft keys, select and
   * the four directions.
   */
  public final void keyPressed(int keyCode) {
    if (GameMidlet.alive) {
      switch (keyCode) {
        // BUTTON FOR NOS BOOST
        case -7: // Soft key 2 (right one)
          // Spending a boost costs 50 coins, runs the crash effect (smoke, crash timer, slower
          // speed through ScoreBoard.reduceSpeed) and flips riding mode; crashed being set also
          // keeps the board from crashing into a train straight away.
          if (boostOn) {
                game.midlet.sound.play(4);
                ScoreBoard.coinCount -= 50;
                boostPresses++;
                crashed = true;
                crashTimer = 0;
                ScoreBoard.reduceSpeed();
                toggleRiding();
            }

            //speed up while held, restored on release
            if (!boostOn && Util.frameDelay >= ScoreBoard.speedLimit) {
                boostQueued = true;
                Util.frameDelay -= 10;
            }
            // Clears a spent boost at once, so the next press only speeds up again.
            if(boostPresses > 0) {
                boostOn = false;
                boostPresses = 0;
            }
            break;
        case -6: // Soft key 1 (left one)
          goToMenu();
          break;
        // Select opens the ad only while one of the two banners is selected with Up or Down.
        case -5: // Select: open ad
          if(phase == 1 || phase == 3)
          game.midlet.Advertisement();
          break;
        case -4: // Right
            // Both the runner and the skateboard switch to the right state together, so changing
            // mode later keeps the lane move.
            Player2.state = player.rightState;

            player.applyState();

            SpriteToggle.state = skater.rightState;

            skater.updateVisibility();
          break;
        case -3: // Left
            Player2.state = 0;

            player.applyState();

            SpriteToggle.state = 0;

            skater.updateVisibility();
          break;
        // Down and Up cycle the phase; leaving phase 2 this way freezes the run until the phase
        // comes back to 2.
        case -2: // Down
          setPhase(phaseLimit, 1, 1);
          break;
        case -1: // Up
          setPhase(1, phaseLimit, -1);
          break;
      }
    }
  }

  /**
   * Releases act only while alive. The right soft key gives back a held speed-up and falls through
   * into the left soft key's empty case; releasing Left or Right returns both riders to the
   * forward state.
   */
  public final void keyReleased(int keyCode) {
    if (GameMidlet.alive) {
      switch (keyCode) {
        case -7: // Soft key 2 (right one)
          //restore normal speed
          if(boostQueued) {
            Util.frameDelay += 10;
            boostQueued = false;
          }
        case -6: // Soft key 1 (left one)
          break;
        case -5: // Select

          break;
        case -4: // Right
            Player2.state = player.forwardState;

            player.applyState();

            SpriteToggle.state = skater.forwardState;

            skater.updateVisibility();
          break;
        // No break, so Left falls through into the empty Down case.
        case -3: // Left
            Player2.state = player.forwardState;

            player.applyState();

            SpriteToggle.state = skater.forwardState;

            skater.updateVisibility();
        case -2: // Down
          break;
        case -1: // Up
          break;
      }
    }
  }

  /**
   * Taps, like keys, act only while alive. A tap between the banners and outside the pause corner
   * steers; a tap on the boost button spends or speeds up exactly as the right soft key does.
   */
  public final void pointerPressed(int x, int y) {
    if (GameMidlet.alive) {
      // LEFT AND RIGHT BUTTONS, outside the pause corner and the ad banners
      if ((x >= Util.cornerSize || y <= Util.screenHeight - Util.cornerSize) && y <= Util.screenHeight-Util.defaultBanner.getHeight() && y >= Util.defaultBanner.getHeight()) {
        // The left half steers left and the right half steers right, both only above the bottom
        // tenth; a tap exactly at the middle or lower down keeps the state, but applyState still
        // runs.
        if (x > 0 && x < Util.screenWidth / 2 && y > 0 && y < (9 * Util.screenHeight) / 10) {
          Player2.state = 0;
        } else if (x > Util.screenWidth / 2 && x < Util.screenWidth && y > 0 && y < (9 * Util.screenHeight) / 10) {
          Player2.state = player.rightState;
        }

        player.applyState();


        if (x > 0 && x < Util.screenWidth / 2 && y > 0 && y < (9 * Util.screenHeight) / 10) {
          SpriteToggle.state = 0;
        } else if (x > Util.screenWidth / 2 && x < Util.screenWidth && y > 0 && y < (9 * Util.screenHeight) / 10) {
          SpriteToggle.state = skater.rightState;
        }

        skater.updateVisibility();
      }

      // BOOST BUTTON ON TAP DOWN
      if (x > Util.screenWidth - boostOnImage.getWidth()
          && x < Util.screenWidth
          && y > Util.screenHeight - boostOnImage.getHeight()
          && y < Util.screenHeight) {
        if (boostOn) {
          game.midlet.sound.play(4);
          ScoreBoard.coinCount -= 50;
          boostPresses++;
          crashed = true;
          crashTimer = 0;
          ScoreBoard.reduceSpeed();
          toggleRiding();
        }

        //speed up while held, restored on release
        if (!boostOn && Util.frameDelay >= ScoreBoard.speedLimit) {
          boostQueued = true;
          Util.frameDelay -= 10;
        }
      }
      // Clears a spent boost in the same tap, so one enabled boost is spent by one tap.
      if(boostPresses > 0) {
        boostOn = false;
        boostPresses = 0;
      }
    }
  }

  /**
   * Checks in order: the pause corner leaves for the menu, any release gives back a held speed-up,
   * a release on the boost button stops there, a release on a banner strip opens the ad and goes
   * to the menu, and any other release returns both riders to the forward state.
   */
  public final void pointerReleased(int x, int y) {
    if (GameMidlet.alive) {
      if (x < Util.cornerSize && y > ((Util.screenHeight- Util.cornerSize))) {
        goToMenu();
        return;
      }

      // Any release undoes a held speed-up; releasing on the boost button does nothing more and
      // does not reset the lane state.
      if (boostQueued) {
        Util.frameDelay += 10;

        boostQueued = false;
      }
      if (x > Util.screenWidth - boostOnImage.getWidth() && x < Util.screenWidth && y > Util.screenHeight - boostOnImage.getHeight() && y < Util.screenHeight) {
        return;
      }

      //Going straight again on release
      if (y>Util.screenHeight-Util.defaultBanner.getHeight()||y<Util.defaultBanner.getHeight()) {
        game.midlet.Advertisement();
        goToMenu();
      } else {
        Player2.state = player.forwardState;

        player.applyState();

        SpriteToggle.state = skater.forwardState;

        skater.updateVisibility();
      }
    }
  }

  // Leaves the run for the menu screen; the next run loads the images again
  public final void goToMenu() {
    // Switching the current screen first means the next tick goes to the menu.
    GameMidlet.currentScreen = GameMidlet.menuScreen;
    game.midlet.sound.stop(1);
    game.midlet.full();
    releaseImages();
  }

  /**
   * Advances one tick: scrolling, animations, lane moves, coin tracks, the train row and the crash
   * timer while alive, or the countdown to the results screen after death. A frozen run changes
   * nothing.
   */
  public final void update() {
    if (frozen) return;

    if (GameMidlet.alive) {
      // scroll the background
      background.y = background.y + background.speed;
      // This wrap keeps background.y bounded so the three copies in paint never leave a gap.
      if (background.y - background.image.getHeight() > Util.screenHeight) {
        background.y -= background.image.getHeight();
      }

      // The interval is recomputed every tick because boosts and crashes change Util.frameDelay.
      // With a delay of 50 it is 200 / 50 = 4 ticks per frame. The >= test also ends a frame whose
      // ticks already passed an interval that a change of delay shortened.
      player.frameInterval = 200 / Util.frameDelay;
      player.glowTimer++;
      player.frameTicks++;
      if (player.frameTicks >= player.frameInterval) {
        player.runSprite.nextFrame();
        player.frameTicks = 0;
      }
      // Left slides the runner by an eighth of its width per tick while x is above 0, and the
      // state returns to forward once x equals 0.
      if (Player2.state == 0) {
        if (player.x > 0) {
          player.x -= player.runSprite.getWidth() / 8;
        }
        if (player.x == 0 && Player2.state == 0) {
          Player2.state = player.forwardState;
          player.applyState();
        }
      } else if (Player2.state == player.rightState) {
        // Right slides toward a stop one eighth of a width short of the right edge and returns to
        // forward once x equals that stop.
        if (player.x < Util.screenWidth - player.runSprite.getWidth() - player.runSprite.getWidth() / 8) {
          player.x += player.runSprite.getWidth() / 8;
        }
        if (player.x == Util.screenWidth - player.runSprite.getWidth() - player.runSprite.getWidth() / 8 && Player2.state == player.rightState) {
          Player2.state = player.forwardState;
          player.applyState();
        }
      } else if (Player2.state == player.forwardState) {
        // Forward lifts the runner by riseStep while its bottom is below the strip as tall as the
        // pause icon, so it settles just above that strip; at y equal to half the screen width the
        // step grows to a fifth of its height.
        if (player.y + player.runSprite.getHeight() > Util.screenHeight - pauseIcon.getHeight()) {
          player.y -= player.riseStep;
          if (player.y == Util.screenWidth / 2) {
            player.riseStep = player.runSprite.getHeight() / 5;
          }
        }
      } else if (Player2.state == player.deadState) {
        // During death, every deadInterval ticks the next death frame shows and the runner drops
        // by a thirtieth of the height; paint ends the run at frame 5.
        player.deadTicks++;
        if (player.deadTicks == player.deadInterval) {
          player.deadSprite.nextFrame();
          player.deadTicks = 0;
          player.y += Util.screenHeight / 30;
        }
      }
      // Counts only from 0 upward; at glowFrameInterval it advances the glow frame and goes idle
      // again at -1.
      if (player.glowFrameTimer == player.glowFrameInterval) {
        player.glowSprite.nextFrame();
        player.glowFrameTimer = -1;
      } else if (player.glowFrameTimer >= 0) {
        player.glowFrameTimer++;
      }

      // The score board advances its own counters once per tick.
      hud.tick();

      // The skateboard moves like the runner in every lane state, with its own sprite size and
      // steps, but has no death state.
      skater.frameInterval = 200 / Util.frameDelay;
      skater.frameTicks++;
      if (skater.frameTicks >= skater.frameInterval) {
        skater.boardSprite.nextFrame();
        skater.frameTicks = 0;
      }
      if (SpriteToggle.state == 0) {
        if (skater.x > 0) {
          skater.x -= skater.boardSprite.getWidth() / 8;
        }
        if (skater.x == 0 && SpriteToggle.state == 0) {
          SpriteToggle.state = skater.forwardState;
          skater.updateVisibility();
        }
      } else if (SpriteToggle.state == skater.rightState) {
        if (skater.x < Util.screenWidth - skater.boardSprite.getWidth() - skater.boardSprite.getWidth() / 8) {
          skater.x += skater.boardSprite.getWidth() / 8;
        }
        if (skater.x == Util.screenWidth - skater.boardSprite.getWidth() - skater.boardSprite.getWidth() / 8 && SpriteToggle.state == skater.rightState) {
          SpriteToggle.state = skater.forwardState;
          skater.updateVisibility();
        }
      } else if (SpriteToggle.state == skater.forwardState) {
        if (skater.y + skater.boardSprite.getHeight() > Util.screenHeight - pauseIcon.getHeight()) {
          skater.y -= skater.riseStep;
          if (skater.y == Util.screenWidth / 2) {
            skater.riseStep = skater.boardSprite.getHeight() / 5;
          }
        }
      }

      for (int i = 0; i < trackCount; i++) {
        Track track = tracks[i];
        track.frameTicks = track.frameTicks + 1;
        // Coins animate every frameInterval ticks, counted separately for each track.
        if (track.frameTicks == track.frameInterval) {
          for (int j = 0; j < track.coinCount; j++) {
            track.coins[j].nextFrame();
          }
          track.frameTicks = 0;
        }
        track.y += track.speed;
        for (int j = 0; j < track.coinCount; j++) {
          // Once any coin on the track is more than two screen heights down, the track jumps back
          // by the three screen heights the tracks are staggered over, so it comes back above the
          // screen in its place among them, and then refills.
          if (track.y - track.coins[j].getHeight() * j > 2 * Util.screenHeight) {
            track.y -= 3 * Util.screenHeight;
            track.respawn();
          }
        }
        // Coins become visible again only while above a quarter of the height, which includes
        // everywhere above the screen, so a coin taken lower down stays hidden until its track
        // wraps.
        for (int j = 0; j < track.coinCount; j++) {
          if (track.y - track.coins[j].getHeight() * j < Util.screenHeight / 4) {
            track.coins[j].setVisible(true);
          }
        }
      }

      // Smoke advances every smokeInterval ticks, counted whether or not it is drawn.
      smokeTicks++;

      if (smokeTicks == smokeInterval) {
        smokeSprite.nextFrame();
        smokeTicks = 0;
      }

      // The train row falls by Entity.speed; once its top reaches the bottom edge a new pattern
      // starts above the screen.
      obstacleY += Entity.speed;
      if (obstacleY >= Util.screenHeight) {
        randomizeObstacles();
      }
      // The equality test ends a crash exactly crashDuration ticks after it began: at a delay of
      // 50 that is 10 ticks.
      crashTimer++;

      if (crashTimer == crashDuration) {
        crashed = false;
      }
    } else {
      // After death, waits 2000 / Util.frameDelay ticks (40 at a delay of 50) and then shows the
      // results screen, resetting the count for the next run.
      int interval = (2000 / Util.frameDelay);

      if (endTimer >= interval) {
        endTimer = 0;
        GameMidlet.currentScreen = GameMidlet.resultScreen;
        game.midlet.full();
      } else {
        endTimer++;
      }
    }
  }

  /**
   * Switches between on foot and riding; a crash while riding puts the player on foot, and a boost
   * spend switches from whichever mode is current.
   */
  private void toggleRiding() {
     if (onFoot) {
          onFoot = false;
      } else {
          onFoot = true;
      }
  }
}
