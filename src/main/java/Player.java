/*
 * Models the controllable hero as a small numeric state machine driven by key events and a
 * per-frame tick. onKeyPress and onKeyRelease set state, direction, moveSpeed and the attack
 * flags. updateAndDraw, called once per frame, advances animation frames and jump physics, handles
 * death, applies horizontal movement or level scrolling against the GameCanvas, refreshes the hit
 * rectangle and finally draws. A shot is armed on a key press but only fired from drawPlayer, so
 * bullets appear only while drawing runs. initForLevel and loadImages both switch on game.level,
 * and save and load stream fields in one shared order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Player extends Entity
{
  	/**
  	 * State codes as the code uses them: 1 stands still, 2 cycles the run frames, 3 is airborne
  	 * under gravity, 4 draws from squatImage, and 5 is entered when health reaches zero and
  	 * ignores input.
  	 */
  	public int state;
  	/**
  	 * 1 draws sprites as stored and 2 draws them mirrored; the left keys set 2 and the right keys
  	 * set 1.
  	 */
  	public int direction;
  	/**
  	 * Set by the fire key and cleared by drawPlayer after the second attack frame.
  	 */
  	private boolean attacking;
  	/**
  	 * Animation index whose range depends on state: 1 to 2 while running, 1 to 4 in state 4, 1 to
  	 * 9 while dying.
  	 */
  	private int frame;
  	public int moveSpeed;
  	/**
  	 * Added to y each frame in state 3; negative values move up, because y is 0 on the ground and
  	 * negative above it.
  	 */
  	public int verticalSpeed;
  	private byte tier;
  	/**
  	 * Frames left before another shot; set to cooldownTime on firing and counted down only while
  	 * not in state 5.
  	 */
  	private int cooldown;
  	/**
  	 * Frames of flicker left after a respawn, counted down once per update.
  	 */
  	public int blinkTimer;
  	public int lives;
  	private GameCanvas game;
  	public Image standImage;
  	private Image dieImage;
  	private Image squatImage;
  	private final int screenDivisor = 3;
  	/**
  	 * Hits left before death; updateAndDraw switches to state 5 once this is zero or below.
  	 */
  	public int health;
  	private int cooldownTime;
  	/**
  	 * The y of the previous update, compared each frame to derive onGround.
  	 */
  	private int lastY;
  	private boolean onGround;
  	/**
  	 * Counts draws of the current attack: the bullet is spawned on 1 and attacking ends on 2, so
  	 * one press spawns one bullet.
  	 */
  	private int attackFrames;
  	/**
  	 * Distance the level has scrolled; grows by moveSpeed whenever the player is pinned at a third
  	 * of the screen width.
  	 */
  	public int scrollOffset;
  	/**
  	 * Hit rectangle in player coordinates (hitY mirrors y, so it is relative to the ground line),
  	 * refreshed by updateHitbox each frame and left unchanged in state 5.
  	 */
  	public int hitX;
  	public int hitY;
  	public int hitWidth;
  	public int hitHeight;
  	
  	public Player(GameCanvas game)
  	{
  		super();
    	this.game = game;
  	}
  
  	/**
  	 * Writes the Entity fields first, then eight ints in the order load reads them; a stream error
  	 * is printed and the remaining writes are skipped.
  	 */
  	public void save(DataOutputStream out)
  	{
    	super.save(out);
    
    try
    {
      out.writeInt(state);
      out.writeInt(direction);
      out.writeInt(blinkTimer);
      out.writeInt(frame);
      out.writeInt(lives);
      out.writeInt(health);
      out.writeInt(scrollOffset);
      out.writeInt(verticalSpeed);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Must read in the same order save writes; if reading fails part-way, every field after the
   * failure keeps its previous value.
   */
  public void load(DataInputStream in)
  {
    super.load(in);
    try
    {
      state = in.readInt();
      direction = in.readInt();
      blinkTimer = in.readInt();
      frame = in.readInt();
      lives = in.readInt();
      health = in.readInt();
      scrollOffset = in.readInt();
      verticalSpeed = in.readInt();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
	
  public void resetHealth()
  {
    // Starts with two lives and full health, which is also 2.
    lives = 2;
    health = lives;
  }
  
  /**
   * The cap is 2, full health, whatever the lives.
   */
  public void recoverHealth()
  {
    health += 1;
    if (health > 2) {
      health = 2;
    }
  }
  
  public void loadImages()
  {
  	standImage = null;
    squatImage = null;
    dieImage = null;
    
    // Level 1 has its own sprite sheets, levels 2 to 4 share one set, and any other level leaves
    // all three images null.
    switch (game.level)
    {
      case 1: 
        standImage = GameAssets.loadImage("/images/stayRunLev1.png");
        squatImage = GameAssets.loadImage("/images/squatLev1.png");
        dieImage = GameAssets.loadImage("/images/dieLev1.png");
        return;
      case 2: 
      case 3: 
      case 4: 
        standImage = GameAssets.loadImage("/images/stayRun.png");
        squatImage = GameAssets.loadImage("/images/squat.png");
        dieImage = GameAssets.loadImage("/images/die.png");
        return;
    }
  }
  
  /**
   * cooldownTime is the number of frames between shots: 10 on level 1, falling to 5 on level 4.
   * tier is passed to fireBullet.
   */
  public void initForLevel()
  {
    switch (game.level)
    {
      case 1: 
        tier = 1;
        cooldownTime = 10;
        break;
      case 2: 
        tier = 2;
        cooldownTime = 8;
        break;
      case 3: 
        tier = 3;
        cooldownTime = 6;
        break;
      case 4: 
        tier = 4;
        cooldownTime = 5;
        break;
    }
    // A level outside 1 to 4 keeps the previous tier and cooldownTime but still resets the pose
    // below.
    state = 1;
    direction = 1;
    moveSpeed = 0;
    verticalSpeed = 0;
    // The player starts pinned at the scroll point; with an SX of 176, both x and scrollOffset
    // begin at 58.
    scrollOffset = game.SX / screenDivisor;
    y = 0;
    attacking = false;
    frame = 1;
    x = game.SX / screenDivisor;
  }
  
  /**
   * Draws the current pose and advances any running attack; the early return while blinking also
   * pauses attackFrames, so a shot is delayed rather than lost.
   */
  private final void drawPlayer(Graphics g)
  {
    // every third frame is skipped while blinking, making the sprite flicker
    if ((blinkTimer > 0) && (blinkTimer % 3 == 0)) {
      return;
    }
    
    // Tier 1 replaces the pose with the squat frame while attacking and returns early; higher
    // tiers draw a muzzle piece of the bullet image beside the sprite and then fall through to the
    // normal pose.
    if (tier == 1)
    {
      if (attacking)
      {
        switch (state)
        {
          case 1: 
          case 2: 
          case 3: 
            switch (direction)
            {
              case 1: 
                // Screen y is 183 + y - 32, so the bottom of the 32-pixel frame rests on row 183
                // when y is 0.
                GameAssets.drawRegion(g, squatImage, x, 183 + y - 32, 0, 0, 31, 32);
                break;
              case 2: 
                GameAssets.drawRegionFlipped(g, squatImage, x, 183 + y - 32, 0, 0, 31, 32);
                break;
            }
            break;
        }
        if (attackFrames == 1) {
          game.fireBullet(x, y, tier, direction);
        }
        if (attackFrames == 2) {
          attacking = false;
        }
        attackFrames += 1;
        return;
      }
    }
    else if (attacking)
    {
      switch (state)
      {
        case 1: 
        case 2: 
        case 3: 
          switch (direction)
          {
            case 1: 
              // The flash sits 30 pixels right of x when facing 1, or 8 pixels left when mirrored,
              // 15 pixels below the sprite top.
              GameAssets.drawRegion(g, Projectile.bulletImage, x + 30, 183 + y - 32 + 15, 1, 4, 7, 5);
              break;
            case 2: 
              GameAssets.drawRegionFlipped(g, Projectile.bulletImage, x - 8, 183 + y - 32 + 15, 1, 4, 7, 5);
              break;
          }
          break;
        // Crouching lowers the flash to 25 pixels below the sprite top and pushes it further out.
        case 4: 
          switch (direction)
          {
            case 1: 
              GameAssets.drawRegion(g, Projectile.bulletImage, x + 31 + 11, 183 + y - 32 + 21 + 4, 1, 4, 7, 5);
              break;
            case 2: 
              GameAssets.drawRegionFlipped(g, Projectile.bulletImage, x - 11 - 3, 183 + y - 32 + 21 + 4, 1, 4, 7, 5);
              break;
          }
          break;
      }
      if (attackFrames == 1) {
        game.fireBullet(x, y, tier, direction);
      }
      if (attackFrames == 2) {
        attacking = false;
      }
      attackFrames += 1;
    }
    
    switch (state)
    {
      case 1: 
        switch (direction)
        {
          case 1: 
            GameAssets.drawRegion(g, standImage, x, 183 + y - 32, 0, 0, 30, 32);
            break;
          case 2: 
            GameAssets.drawRegionFlipped(g, standImage, x, 183 + y - 32, 0, 0, 30, 32);
            break;
        }
        break;
      case 2: 
        switch (direction)
        {
          case 1: 
            // Run frames are 30-pixel columns picked by frame: frame 1 reads from x 60 and frame 2
            // from x 90.
            GameAssets.drawRegion(g, standImage, x, 183 + y - 32, 30 * (frame + 1), 0, 30, 32);
            break;
          case 2: 
            GameAssets.drawRegionFlipped(g, standImage, x, 183 + y - 32, 30 * (frame + 1), 0, 30, 32);
            break;
        }
        break;
      case 3: 
        switch (direction)
        {
          case 1: 
            // Airborne uses the single column at x 30.
            GameAssets.drawRegion(g, standImage, x, 183 + y - 32, 30, 0, 30, 32);
            break;
          case 2: 
            GameAssets.drawRegionFlipped(g, standImage, x, 183 + y - 32, 30, 0, 30, 32);
            break;
        }
        break;
      case 4: 
        // Level 1 crouch frames are narrower and need no x correction when mirrored; the later
        // sheet shifts mirrored frames left by 5 to 14 pixels.
        if (game.level == 1) {
          switch (direction)
          {
            case 1: 
              switch (frame)
              {
                case 1: 
                  GameAssets.drawRegion(g, squatImage, x, 183 + y - 32 + 4, 4, 0, 17, 32);
                  break;
                case 2: 
                  GameAssets.drawRegion(g, squatImage, x, 183 + y - 32 + 4, 50, 0, 20, 32);
                  break;
                case 3: 
                  GameAssets.drawRegion(g, squatImage, x, 183 + y - 32 + 4, 84, 0, 30, 32);
                  break;
                case 4: 
                  GameAssets.drawRegion(g, squatImage, x + 3, 183 + y - 32 + 4, 128, 0, 27, 32);
                  break;
              }
              break;
            case 2: 
              switch (frame)
              {
                case 1: 
                  GameAssets.drawRegionFlipped(g, squatImage, x, 183 + y - 32 + 4, 4, 0, 17, 32);
                  break;
                case 2: 
                  GameAssets.drawRegionFlipped(g, squatImage, x, 183 + y - 32 + 4, 50, 0, 20, 32);
                  break;
                case 3: 
                  GameAssets.drawRegionFlipped(g, squatImage, x, 183 + y - 32 + 4, 84, 0, 30, 32);
                  break;
                case 4: 
                  GameAssets.drawRegionFlipped(g, squatImage, x + 3, 183 + y - 32 + 4, 128, 0, 27, 32);
                  break;
              }
              break;
          }
        } else {
          switch (direction)
          {
            case 1: 
              switch (frame)
              {
                case 1: 
                  GameAssets.drawRegion(g, squatImage, x, 183 + y - 32 + 4, 4, 0, 29, 32);
                  break;
                case 2: 
                  GameAssets.drawRegion(g, squatImage, x, 183 + y - 32 + 4, 50, 0, 34, 32);
                  break;
                case 3: 
                  GameAssets.drawRegion(g, squatImage, x, 183 + y - 32 + 4, 84, 0, 42, 32);
                  break;
                case 4: 
                  GameAssets.drawRegion(g, squatImage, x + 4, 183 + y - 32 + 4, 128, 0, 38, 32);
                  break;
              }
              break;
            case 2: 
              switch (frame)
              {
                case 1: 
                  GameAssets.drawRegionFlipped(g, squatImage, x - 12, 183 + y - 32 + 4, 4, 0, 29, 32);
                  break;
                case 2: 
                  GameAssets.drawRegionFlipped(g, squatImage, x - 14, 183 + y - 32 + 4, 50, 0, 34, 32);
                  break;
                case 3: 
                  GameAssets.drawRegionFlipped(g, squatImage, x - 12, 183 + y - 32 + 4, 84, 0, 42, 32);
                  break;
                case 4: 
                  GameAssets.drawRegionFlipped(g, squatImage, x + 4 - 9, 183 + y - 32 + 4, 128, 0, 38, 32);
                  break;
              }
              break;
          }
        }
        break;
      // Nine death frames map onto three columns, three draws each, each drawn further left of x.
      case 5: 
        switch (frame)
        {
          case 1: 
          case 2: 
          case 3: 
            GameAssets.drawRegion(g, dieImage, x - 10, 183 + y - 32, 0, 0, 31, 32);
            break;
          case 4: 
          case 5: 
          case 6: 
            GameAssets.drawRegion(g, dieImage, x - 15, 183 + y - 32, 35, 0, 33, 32);
            break;
          case 7: 
          case 8: 
          case 9: 
            GameAssets.drawRegion(g, dieImage, x - 20, 183 + y - 32, 68, 0, 32, 32);
            break;
        }
        break;
    }
  }
  
  /**
   * Halts motion; in states 4 and 5 the pose and frame are kept.
   */
  public void stop()
  {
    moveSpeed = 0;
    if ((state == 4) || (state == 5)) {
      return;
    }
    state = 1;
    frame = 1;
  }
  
  /**
   * Codes 2 and 52 are MIDP's LEFT game action and the 4 key; 5 and 54 are RIGHT and the 6 key.
   */
  public void onKeyRelease(int keyCode)
  {
    if (state == 5) {
      return;
    }
    switch (keyCode)
    {
      case 2: 
      case 52: 
        switch (state)
        {
          // Releasing while running returns to standing, facing the released direction.
          case 2: 
            direction = 2;
            moveSpeed = 0;
            state = 1;
            frame = 1;
            break;
          // In the air only horizontal drift stops; the jump itself continues.
          case 3: 
            direction = 2;
            moveSpeed = 0;
            break;
          case 4: 
            // A crawl stops only once the crouch has reached frame 3, and only for the direction
            // being faced.
            if ((direction == 2) && (frame >= 3)) {
              moveSpeed = 0;
            }
            break;
        }
        break;
      case 5: 
      case 54: 
        switch (state)
        {
          case 2: 
            direction = 1;
            moveSpeed = 0;
            state = 1;
            frame = 1;
            break;
          case 3: 
            direction = 1;
            moveSpeed = 0;
            break;
          case 4: 
            if ((direction == 1) && (frame >= 3)) {
              moveSpeed = 0;
            }
            break;
        }
        break;
    }
  }
  
  /**
   * Codes 1/50, 2/52, 5/54, 6/56 and 8/53 pair the MIDP UP, LEFT, RIGHT, DOWN and FIRE game
   * actions with the 2, 4, 6, 8 and 5 keys.
   */
  public void onKeyPress(int keyCode)
  {
    if (state == 5) {
      return;
    }
    switch (keyCode)
    {
      case 1: 
      case 50: 
        // Up from a crouch stands the player up instead of jumping.
        if (state == 4)
        {
          state = 1;
          frame = 1;
          moveSpeed = 0;
          return;
        }
        
        // A jump needs y unchanged since the last frame. With gravity 3, a speed of -17 gives y of
        // -14, -25, -33, -38, -40, then back down, landing on the eleventh frame when y passes 0.
        if ((onGround) && (state != 3))
        {
          state = 3;
          verticalSpeed = -17;
          frame = 1;
        }
        break;
      case 2: 
      case 52: 
        switch (state)
        {
          case 1: 
            moveSpeed = -8;
 
            // Turning around from direction 1 moves x 10 pixels left; the right key reverses this
            // with +10.
            if (direction == 1) {
              x -= 10;
            }
            direction = 2;
            state = 2;
            frame = 1;
            break;
          case 3: 
            moveSpeed = -7;
            direction = 2;
            break;
          // While crouched, the crawl starts only if already facing that way, at speed 5.
          case 4: 
            if (direction == 2) {
              moveSpeed = -5;
            }
            break;
        }
        break;
      case 5: 
      case 54: 
        switch (state)
        {
          case 1: 
            moveSpeed = 8;
            state = 2;
            frame = 1;
            if (direction == 2) {
              x += 10;
            }
            direction = 1;
            break;
          case 3: 
            moveSpeed = 7;
            direction = 1;
            break;
          case 4: 
            if (direction == 1) {
              moveSpeed = 5;
            }
            break;
        }
        break;
      case 6: 
      case 56: 
        // Crouching is refused while airborne or already crouched.
        if ((state == 3) || (state == 4)) {
          return;
        }
        state = 4;
        frame = 1;
        moveSpeed = 0;
        break;
      case 8: 
      case 53: 
        if (state == 5) {
          return;
        }
        // On level 1 no shot can start from a crouch; on later levels any non-dying state may fire
        // once cooldown is zero.
        if (game.level == 1)
        {
          if ((state != 4) && (cooldown == 0))
          {
            cooldown = cooldownTime;
            attacking = true;
            attackFrames = 1;
          }
        }
        else if (cooldown == 0)
        {
          cooldown = cooldownTime;
          attacking = true;
          attackFrames = 1;
        }
        break;
    }
  }
  
  /**
   * Per-frame tick: the state step runs first, then death and cooldown, horizontal movement,
   * ground detection, blink, landing, hitbox and drawing, in that order.
   */
  public void updateAndDraw(Graphics g)
  {
    switch (state)
    {
      case 2: 
        frame += 1;
        if (frame >= 3) {
          frame = 1;
        }
        break;
      case 3: 
        verticalSpeed += 3;
        y += verticalSpeed;
        break;
      // Moving while crouched alternates frames 3 and 4; standing still advances the crouch to
      // frame 3 and holds it there.
      case 4: 
        if (moveSpeed != 0)
        {
          if (frame == 4)
          {
            frame = 3;
            break;
          }
          
          if (frame != 3) {
            break;
          }
          frame = 4;
        } else {
          if (frame < 3) {
            frame += 1;
          }
        }
        break;
      case 5: 
        // the fall steps through the nine death frames and holds the last
        if (frame < 9) {
          frame += 1;
        }
        // A player who dies in the air drops 10 pixels per frame until y clamps to 0.
        if (y < 0)
        {
          y += 10;
          if (y > 0) {
            y = 0;
          }
        }
        break;
    }
    
    if (state != 5)
    {
      // State 5 is set right after this, so onPlayerDead runs once per death.
      if (health <= 0)
      {
        game.onPlayerDead();
        
        frame = 1;
        moveSpeed = 0;
        state = 5;
      }
      
      if (cooldown > 0) {
        cooldown -= 1;
      }
    }
    if (moveSpeed > 0)
    {
      // Example: with an SX of 176 the pin is at 58; from x 54 at speed 8, x becomes 58 and
      // scrollOffset still grows by the full 8.
      if (!game.hud.done)
      {
        // the player stays at a third of the screen while the level scrolls
        if (x + moveSpeed < game.SX / screenDivisor)
        {
          x += moveSpeed;
        }
        else
        {
          x = game.SX / screenDivisor;
          scrollOffset += moveSpeed;
        }
      }
      else
      {
        // Once the HUD reports done, scrolling stops and the player may walk up to 25 pixels short
        // of the right edge.
        if (x + moveSpeed < game.SX - 25) {
          x += moveSpeed;
        }
      }
    }
    else if (x + moveSpeed >= 0) {
      x += moveSpeed;
    } else {
      x = 0;
    }
    // onGround is true only when y did not change this frame, so it lags one frame behind a
    // landing.
    if (y != lastY) {
      onGround = false;
    } else {
      onGround = true;
    }
    lastY = y;
    if (blinkTimer > 0) {
      blinkTimer -= 1;
    }
    // Passing below the ground line ends a jump: the player is put back at y 0, standing still.
    if (y > 0)
    {
      moveSpeed = 0;
      verticalSpeed = 0;
      y = 0;
      state = 1;
      frame = 1;
    }
    updateHitbox();
    drawPlayer(g);
  }
  
  /**
   * Restores full health and 20 frames of flicker; lives and x are left as they were.
   */
  public void respawn()
  {
    frame = 1;
    direction = 1;
    state = 1;
    blinkTimer = 20;
    y = 0;
    verticalSpeed = 0;
    moveSpeed = 0;
    health = 2;
  }
  
  /**
   * Direction 2 shifts the 16 by 27 box 14 pixels right, and state 4 uses a wider, lower 28 by 15
   * box; state 5 keeps the previous rectangle.
   */
  private final void updateHitbox()
  {
    switch (state)
    {
      case 1: 
      case 3: 
        switch (direction)
        {
          case 1: 
            hitX = x;
            hitY = y;
            hitWidth = (12 + 4);
            hitHeight = (23 + 4);
            break;
          case 2: 
            hitX = (x + 14);
            hitY = y;
            hitWidth = (12 + 4);
            hitHeight = (23 + 4);
        }
        break;
      case 2: 
        switch (direction)
        {
          case 1: 
            hitX = x;
            hitY = y;
            hitWidth = (12 + 4);
            hitHeight = (23 + 4);
            break;
          case 2: 
            hitX = (x + 14);
            hitY = y;
            hitWidth = (12 + 4);
            hitHeight = (23 + 4);
        }
        break;
      case 4: 
        switch (direction)
        {
          case 1: 
            hitX = x;
            hitY = y;
            hitWidth = 28;
            hitHeight = 15;
            break;
          case 2: 
            hitX = x;
            hitY = y;
            hitWidth = 28;
            hitHeight = 15;
        }
        break;
    }
  }
}
