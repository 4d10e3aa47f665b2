/*
 * Drives the player character of a side-scrolling stage: key events change its action state,
 * facing and speeds, and each tick `updateAndDraw` advances the physics and animation, scrolls the
 * world through `baseX`, recomputes the hit box and draws the sprite. `onKeyRelease` starts
 * walking, jumping, squatting and attacking, while `onKeyPress` stops or turns those moves.
 * `loadImages` and `initState` read `game.stage`, so that value must be set before they run.
 * `save` and `load` write and read the same eight ints after the `Entity` data, in the same order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlayerSprite extends Entity {

	/**
	 * Ticks left before another attack is accepted. A fire sets it to `cooldownTime`, and
	 * `updateAndDraw` counts it down only while the player is not dead.
	 */
	private int cooldown;	

	private final int gravity = 3;
	/**
	 * `grounded` is true only when `posY` did not change since the previous tick, which `lastY`
	 * records. A jump starts only while `grounded` is true.
	 */
	private int lastY;
	private boolean grounded;

	/**
	 * Counts the drawn frames of an attack: the knife is fired on frame 1 and the attack ends on
	 * frame 2.
	 */
	private int attackFrames;
	
	/**
	 * Blink ticks: `respawn` sets it to 20, and it falls by one per tick.
	 */
	public int timer;
	public int hits;
	public int lives;
	/**
	 * Hit box, recomputed each tick by `updateHitbox`. `hitY` copies `posY`, which is 0 on the
	 * ground and negative in the air.
	 */
	public int hitX;
	public int hitY;
	public int hitW;
	public int hitH;
	
	/**
	 * World scroll offset. It grows when the player walks right past a third of the 128-pixel
	 * width while the camera is unlocked.
	 */
	public int baseX;	
	private byte level;
	private Game game;
	
	public Image standImage;
	private Image dieImage;
	private Image squatImage;
	
	public int actionState; // 1 = idle, 2 = walk, 3 = jump, 4 = squat, 5 = dead
	public int facing; // 1 = right, 2 = left
	public int speedX;
	public int speedY;
	
	private int cooldownTime; // ticks
	private int frame; // animation frame number

	private boolean attacking; // attack state
	
	public PlayerSprite(Game game) {
		this.game = game;
	}

	/**
	 * Exceptions are printed and swallowed, so a failed write can leave a partial record.
	 */
	public void save(DataOutputStream stream) {
		super.save(stream);
		try {
			stream.writeInt(actionState);
			stream.writeInt(facing);
			stream.writeInt(timer);
			stream.writeInt(frame);
			stream.writeInt(hits);
			stream.writeInt(lives);
			stream.writeInt(baseX);
			stream.writeInt(speedY);
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * If reading fails, the fields read so far keep their new values and the rest keep their old
	 * ones.
	 */
	public void load(DataInputStream stream) {
		super.load(stream);
		try {
			actionState = stream.readInt();
			facing = stream.readInt();
			timer = stream.readInt();
			frame = stream.readInt();
			hits = stream.readInt();
			lives = stream.readInt();
			baseX = stream.readInt();
			speedY = stream.readInt();
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	public void reset() {
		hits = 2;
		lives = 2;
	}
	
	public void gainLife() {
		// Lives are capped at 2.
		lives++;
		if (lives > 2)
			lives = 2;
	}
	
	public void loadImages() {
		// The images are cleared first, so a stage outside 1 to 4 leaves all three null. Stages 2
		// to 4 share the same sheets.
		standImage = null;
		squatImage = null;
		dieImage = null;
		switch (game.stage) {
			case 1:
				standImage = ImageUtil.loadImage("/images/stayRunLev1.png");
				squatImage = ImageUtil.loadImage("/images/squatLev1.png");
				dieImage = ImageUtil.loadImage("/images/dieLev1.png");
				break;
			case 2:
			case 3:
			case 4:
				standImage = ImageUtil.loadImage("/images/stayRun.png");
				squatImage = ImageUtil.loadImage("/images/squat.png");
				dieImage = ImageUtil.loadImage("/images/die.png");
				break;
		}
	}
	
	public void initState() {
		// Higher stages shorten the attack cooldown: 10, 8, 6 and 5 ticks. Any other stage keeps
		// the previous `level` and `cooldownTime`.
		switch (game.stage) {
			case 1:
				level = 1;
				cooldownTime = 10;
				break;
			case 2:
				level = 2;
				cooldownTime = 8;
				break;
			case 3:
				level = 3;
				cooldownTime = 6;
				break;
			case 4:
				level = 4;
				cooldownTime = 5;
				break;
		}
		actionState = 1;
		facing = 1;
		speedX = 0;
		speedY = 0;
		// 128 / 3 is 42 in integer division, the scroll threshold used in `updateAndDraw`.
		baseX = 128 / 3;
		posY = 0;
		attacking = false;
		frame = 1;
		posX = 128 / 3;
	}
	
	// STATE + FRAME = SPRITE ACTION; MAP TO IMAGES
	private final void drawPlayer(Graphics g) {
		
		// blink while the spawn timer runs
		if (timer > 0 && timer % 3 == 0)
			return;
		
		// In level 1 an attack draws the first squat cell as the throwing pose and returns,
		// skipping the normal pose. Other levels draw a flash from the bullet sheet, then fall
		// through to the normal pose.
		if (level == 1) {
			if (attacking) {
				switch (actionState) {
					case 1:
					case 2:
					case 3:
						switch (facing) {
							case 1:
								// A y of 118 + `posY` - 32 puts the bottom of the 32-pixel sprite
								// on row 118. For example, `posY` -17 in a jump gives y = 69.
								ImageUtil.drawRegion(g, squatImage, posX, 118 + posY - 32, 0, 0, 31, 32);
								break;
							case 2:
								ImageUtil.drawRegionFlipped(g, squatImage, posX, 118 + posY - 32, 0, 0, 31, 32);
								break;
						}
						break;
				}
				// An attack spans two drawn frames: the knife is fired on the first, and
				// `attacking` is cleared on the second.
				if (attackFrames == 1)
					game.fireKnife(posX, posY, level, facing);
				if (attackFrames == 2)
					attacking = false;
				attackFrames++;
				return;
			}
		} else {
			if (attacking) {
				switch (actionState) {
					case 1:
					case 2:
					case 3:
						switch (facing) {
							case 1:
								ImageUtil.drawRegion(g, Bullet.bulletImage, posX + 30, 118 + posY - 32 + 15, 1, 4, 7, 5);
								break;
							case 2:
								ImageUtil.drawRegionFlipped(g, Bullet.bulletImage, posX - 8, 118 + posY - 32 + 15, 1, 4, 7, 5);
								break;
						}
						break;
					case 4:
						switch (facing) {
							case 1:
								ImageUtil.drawRegion(g, Bullet.bulletImage, posX + 42, 118 + posY - 32 + 21 + 4, 1, 4, 7, 5);
								break;
							case 2:
								ImageUtil.drawRegionFlipped(g, Bullet.bulletImage, posX - 14, 118 + posY - 32 + 21 + 4, 1, 4, 7, 5);
								break;
						}
						break;
				}
				if (attackFrames == 1)
					game.fireKnife(posX, posY, level, facing);
				if (attackFrames == 2)
					attacking = false;
				attackFrames++;
			}
		}
			
		switch (actionState) {
			case 1:
				switch (facing) {
					case 1:
						ImageUtil.drawRegion(g, standImage, posX, 118 + posY - 32, 0, 0, 30, 32);
						break;
					case 2:
						ImageUtil.drawRegionFlipped(g, standImage, posX, 118 + posY - 32, 0, 0, 30, 32);
						break;
				}
				break;
			case 2:
				switch (facing) {
					case 1:
						// Walking uses columns 30 * (`frame` + 1): `frame` 1 gives x = 60 and
						// `frame` 2 gives x = 90. Column 0 is the idle pose and column 30 the jump
						// pose.
						ImageUtil.drawRegion(g, standImage, posX, 118 + posY - 32, 30 * (frame + 1), 0, 30, 32);
						break;
					case 2:
						ImageUtil.drawRegionFlipped(g, standImage, posX, 118 + posY - 32, 30 * (frame + 1), 0, 30, 32);
						break;
				}
				break;
			case 3:
				switch (facing) {
					case 1:
						ImageUtil.drawRegion(g, standImage, posX, 118 + posY - 32, 30, 0, 30, 32);
						break;
					case 2:
						ImageUtil.drawRegionFlipped(g, standImage, posX, 118 + posY - 32, 30, 0, 30, 32);
						break;
				}
				break;
			case 4:
				// Squat `frame`s 1 to 3 crouch down, and `frame` 4 alternates with 3 while
				// crawling. Stage 1 cells are narrower, and in later stages the left-facing draws
				// shift `posX` back by 5 to 14 pixels so the flipped wider cells stay anchored.
				if (game.stage == 1) {
					switch (facing) {
						case 1:
							switch (frame) {
								case 1:
									ImageUtil.drawRegion(g, squatImage, posX, 118 + posY - 32 + 4, 4, 0, 17, 32);
									break;
								case 2:
									ImageUtil.drawRegion(g, squatImage, posX, 118 + posY - 32 + 4, 50, 0, 20, 32);
									break;
								case 3:
									ImageUtil.drawRegion(g, squatImage, posX, 118 + posY - 32 + 4, 84, 0, 30, 32);
									break;
								case 4:
									ImageUtil.drawRegion(g, squatImage, posX + 3, 118 + posY - 32 + 4, 128, 0, 27, 32);
									break;
							}
							break;
						case 2:
							switch (frame) {
								case 1:
									ImageUtil.drawRegionFlipped(g, squatImage, posX, 118 + posY - 32 + 4, 4, 0, 17, 32);
									break;
								case 2:
									ImageUtil.drawRegionFlipped(g, squatImage, posX, 118 + posY - 32 + 4, 50, 0, 20, 32);
									break;
								case 3:
									ImageUtil.drawRegionFlipped(g, squatImage, posX, 118 + posY - 32 + 4, 84, 0, 30, 32);
									break;
								case 4:
									ImageUtil.drawRegionFlipped(g, squatImage, posX + 3, 118 + posY - 32 + 4, 128, 0, 27, 32);
									break;
							}
							break;
					}
				} else {
					switch (facing) {
						case 1:
							switch (frame) {
								case 1:
									ImageUtil.drawRegion(g, squatImage, posX, 118 + posY - 32 + 4, 4, 0, 29, 32);
									break;
								case 2:
									ImageUtil.drawRegion(g, squatImage, posX, 118 + posY - 32 + 4, 50, 0, 34, 32);
									break;
								case 3:
									ImageUtil.drawRegion(g, squatImage, posX, 118 + posY - 32 + 4, 84, 0, 42, 32);
									break;
								case 4:
									ImageUtil.drawRegion(g, squatImage, posX + 4, 118 + posY - 32 + 4, 128, 0, 38, 32);
									break;
							}
							break;
						case 2:
							switch (frame) {
								case 1:
									ImageUtil.drawRegionFlipped(g, squatImage, posX - 12, 118 + posY - 32 + 4, 4, 0, 29, 32);
									break;
								case 2:
									ImageUtil.drawRegionFlipped(g, squatImage, posX - 14, 118 + posY - 32 + 4, 50, 0, 34, 32);
									break;
								case 3:
									ImageUtil.drawRegionFlipped(g, squatImage, posX - 12, 118 + posY - 32 + 4, 84, 0, 42, 32);
									break;
								case 4:
									ImageUtil.drawRegionFlipped(g, squatImage, posX + 4 - 9, 118 + posY - 32 + 4, 128, 0, 38, 32);
									break;
							}
							break;
					}
				}
				break;
			case 5:
				// Each death cell is held for three `frame`s (x = 0, 35, 68), and each is shifted
				// further left: 10, 15 and 20 pixels.
				switch (frame) {
					case 1:
					case 2:
					case 3:
						ImageUtil.drawRegion(g, dieImage, posX - 10, 118 + posY - 32, 0, 0, 31, 32);
						break;
					case 4:
					case 5:
					case 6:
						ImageUtil.drawRegion(g, dieImage, posX - 15, 118 + posY - 32, 35, 0, 33, 32);
						break;
					case 7:
					case 8:
					case 9:
						ImageUtil.drawRegion(g, dieImage, posX - 20, 118 + posY - 32, 68, 0, 32, 32);
						break;
				}
				break;
		}		
	}
	
	// STATE CHANGE FUNC
	public void idle() {
		// `speedX` is always zeroed, but squatting and dead players keep their state and `frame`.
		speedX = 0;
		if (actionState == 4 ||
		    actionState == 5) {
			// do nothing
		} else {
			actionState = 1;
			frame = 1;
		}		
	}
	
	/**
	 * In a walk, a press turns the player and returns to idle. In a jump it sets `facing` and
	 * stops the horizontal drift. In a squat it stops crawling only once crouched (`frame` 3 or
	 * more) and facing that way.
	 */
	public void onKeyPress(int gameAction) {
		if (actionState == 5)
			return;
		
		switch (gameAction) { 
			case Canvas.LEFT:
			case Canvas.KEY_NUM4:
				switch (actionState) {
					case 2:
						facing = 2;
						speedX = 0;
						actionState = 1;
						frame = 1;
						break;
					case 3:
						facing = 2;
						speedX = 0;
						break;
					case 4:
						if (facing == 2 && frame >= 3)
							speedX = 0;
						break;
				}
				break;
			case Canvas.RIGHT:
			case Canvas.KEY_NUM6:
				switch (actionState) {
					case 2:
						facing = 1;
						speedX = 0;
						actionState = 1;
						frame = 1;
						break;
					case 3:
						facing = 1;
						speedX = 0;
						break;
					case 4:
						if (facing == 1 && frame >= 3)
							speedX = 0;
						break;
				}
				break;
		}
	}

	public void onKeyRelease(int gameAction) {
		if (actionState == 5)
			return;
		
		switch (gameAction) {
			case Canvas.LEFT:
			case Canvas.KEY_NUM4:
				switch (actionState) {
					case 1:
						// Turning from right to left also moves `posX` by 10. Walking speed is 8,
						// in-air steering 7 and crawling 5.
						speedX = -8;
						if (facing == 1)
							posX -= 10;
						facing = 2;
						actionState = 2;
						frame = 1;
						break;
					case 3:
						speedX = -7;
						facing = 2;
						break;
					case 4:
						if (facing == 2)
							speedX = -5;
						break;
				}
				break;
			case Canvas.RIGHT:
			case Canvas.KEY_NUM6:
				switch (actionState) {
					case 1:
						speedX = 8;
						actionState = 2;
						frame = 1;
						if (facing == 2)
							posX += 10;
						facing = 1;
						break;
					case 3:
						speedX = 7;
						facing = 1;
						break;
					case 4:
						if (facing == 1)
							speedX = 5;
						break;
				}
				break;
			case Canvas.UP:
			case Canvas.KEY_NUM2:
				// Up while squatting stands the player up instead of jumping.
				if (actionState == 4) {
					actionState = 1;
					frame = 1;
					speedX = 0;
					return;
				}
				if (grounded &&
					actionState != 3) {
					actionState = 3;
					// With gravity 3, `speedY` goes -14, -11, -8, -5, -2, 1, ..., so `posY` peaks
					// at -40 on tick 5 and passes 0 on tick 11, where the landing check ends the
					// jump.
					speedY = -17;
					frame = 1;
				}
				break;
			case Canvas.DOWN:
			case Canvas.KEY_NUM8:
				if (actionState == 3 ||
					actionState == 4)
					return;
				actionState = 4;
				frame = 1;
				speedX = 0;
				break;
			case Canvas.KEY_NUM5:
			case Canvas.FIRE:
				if (actionState == 5)
					return;
				// Stage 1 refuses to throw while squatting. Every stage starts an attack only when
				// `cooldown` is 0.
				if (game.stage == 1) {
					if (actionState == 4)
						return;
					if (cooldown == 0) {
						cooldown = cooldownTime;
						attacking = true;
						attackFrames = 1;
					}
				} else {
					if (cooldown == 0) {
						cooldown = cooldownTime;
						attacking = true;
						attackFrames = 1;
					}
				}
				break;
		}
	}
	
	/**
	 * Steps run in this order: animation and vertical physics, the death check, horizontal
	 * movement, the grounded test, the blink timer, landing, then the hit box and the draw.
	 */
	public void updateAndDraw(Graphics g) {
		switch (actionState) {
			case 1:
				break;
			case 2:
				frame++;
				if (frame >= 3)
					frame = 1;
				break;
			case 3:
				speedY += gravity;
				posY += speedY;
				break;
			case 4:
				// While crawling, `frame` toggles between 3 and 4. Otherwise it advances to 3 and
				// holds there.
				if (speedX != 0) {
					if (frame == 4)
						frame = 3;
					else if (frame == 3)
						frame = 4;
				} else {
					if (frame < 3)
						frame++;
				}
				break;
			case 5:
				// the fall steps through the nine death frames and holds the last
				if (frame < 9)
					frame++;
				// A player who dies in the air drops 10 pixels per tick until clamped at 0.
				if (posY < 0) {
					posY += 10;
					if (posY > 0)
						posY = 0;
				}
				break;
		}

		if (actionState != 5) {
			// Entering state 5 skips this block on later ticks, so `gameOver` is called once per
			// death.
			if (lives <= 0) {
				game.gameOver();
				frame = 1;
				speedX = 0;
				actionState = 5;
			}			
			if (cooldown > 0)
				cooldown--;
		}
		
		if (speedX > 0) {
			// With the camera unlocked the player stops at x 42 and the rest of the step scrolls
			// `baseX`. For example, `posX` 40 plus 8 gives `posX` 42 and `baseX` += 8. With the
			// camera locked, a step reaching 103 or more is dropped whole.
			if (!game.camera.locked) {
				if (posX + speedX < 128 / 3)
					posX += speedX;
				else {
					posX = 128 / 3;
					baseX += speedX;
				}
			} else {
				if (posX + speedX < 128 - 25)
					posX += speedX;
			}
		} else {
			// Leftward and zero speeds clamp `posX` at 0.
			if (posX + speedX >= 0)
				posX += speedX;
			else
				posX = 0;
		}
		
		if (posY != lastY) {
			grounded = false;			
		} else {
			grounded = true;
		}
		lastY = posY;
		
		// The timer falls before the draw, so after a respawn the values 19 down to 1 are drawn,
		// and `frame`s 18, 15, 12, 9, 6 and 3 are skipped. That is six blinks.
		if (timer > 0)
			timer--;
		
		// A positive `posY` means the player fell below the ground line, so it snaps back to 0 and
		// returns to idle.
		if (posY > 0) {
			speedX = 0;
			speedY = 0;
			posY = 0;
			actionState = 1;
			frame = 1;
		}
		
		updateHitbox();
		drawPlayer(g);
	}
	
	/**
	 * Restores `lives` to 2 but leaves `hits`, `baseX` and `posX` unchanged.
	 */
	public void respawn() {
		frame = 1;
		facing = 1;
		actionState = 1;
		timer = 20;		
		posY = 0;
		speedY = 0;
		speedX = 0;
		lives = 2;
	}
	
	private final void updateHitbox() {
		// Standing, walking and jumping use a 16 by 27 box, moved 14 pixels right when facing
		// left. Squatting uses 28 by 15 whatever the facing. State 5 leaves the previous box in
		// place.
		switch (actionState) {
			case 3:
			case 1:
				switch (facing) {
					case 2:
						hitX = posX + 14;
						hitY = posY;
						hitW = 16;
						hitH = 27;
						break;
					case 1:
						hitX = posX;
						hitY = posY;
						hitW = 16;
						hitH = 27;
						break;
				}
				break;
			case 2:
				switch (facing) {
					case 2:
						hitX = posX + 14;
						hitY = posY;
						hitW = 16;
						hitH = 27;
						break;
					case 1:
						hitX = posX;
						hitY = posY;
						hitW = 16;
						hitH = 27;
						break;
				}
				break;
			case 4:
				switch (facing) {
					case 2:
						hitX = posX;
						hitY = posY;
						hitW = 28;
						hitH = 15;
						break;
					case 1:
						hitX = posX;
						hitY = posY;
						hitW = 28;
						hitH = 15;
						break;
				}
				break;
		}
	}
}
