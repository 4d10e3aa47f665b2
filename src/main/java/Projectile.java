/*
 * Moves a short-lived knife or bullet, draws its sprite region chosen by weaponType, and damages a
 * player or enemy it overlaps. Images and the game reference are static, so loadAssets fills them
 * once for all projectiles. Each updateAndDraw call moves the projectile and may clear active, as
 * do hitPlayer and hitEnemy on a hit.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Projectile extends Entity {
	public byte weaponType;//1=knife, 2-5 use regions of the bullet sheet
	public int velocityX,velocityY;
	public int direction;
	private int frameCount=0;
	public static Image bulletImage;
	private static Image knifeImage;
	/**
	 * A projectile draws on at most five calls, since the sixth raises frameCount to 6 and clears
	 * active before drawing.
	 */
	private final int maxFrames=6;
	private static GameCanvas game;
	public int damage;

	public Projectile() {
		active = true;
	}

	public static void loadAssets(GameCanvas s) {
		if(game == null) game = s;
		if(bulletImage == null) bulletImage = GameAssets.loadImage("/images/bullet.png");
		// The knife image is loaded only on level 1; levels 2 to 4 drop it, and other levels leave
		// it unchanged.
		switch(s.level) {
			case 1:
				if(knifeImage == null) knifeImage = GameAssets.loadImage("/images/knife.png");
				break;
			case 2:
			case 3:
			case 4: knifeImage=null;
				break;
		}
	}

	//sprites are drawn 183 pixels below the projectile's y position
	private final void drawWeapon(Graphics g) {
		switch(weaponType) {
			case 1: if(direction == 1) {
						GameAssets.drawRegion(g, knifeImage, x, y+183, 0, 0, 23, 4);
					} else {
						GameAssets.drawRegionFlipped(g, knifeImage, x, y+183, 0, 0, 23, 4);
					}
					break;
			case 2: if(direction == 1) {
						GameAssets.drawRegion(g, bulletImage, x, y+183, 21, 1, 11, 3);
					} else {
						GameAssets.drawRegionFlipped(g, bulletImage, x, y+183, 21, 1, 11, 3);
					}
					break;
			case 3: if(direction == 1) {
						GameAssets.drawRegion(g, bulletImage, x, y+183, 0, 9, 13, 5);
					} else {
						GameAssets.drawRegionFlipped(g, bulletImage, x, y+183, 0, 9, 13, 5);
					}
					break;
			case 4: if(direction == 1) {
						GameAssets.drawRegion(g, bulletImage, x, y+183, 29, 5, 18, 9);
					} else {
						GameAssets.drawRegionFlipped(g, bulletImage, x, y+183, 29, 5, 18, 9);
					}
					break;
			// Type 5 ignores direction and is never flipped.
			case 5: GameAssets.drawRegion(g, bulletImage, x, y+183, 35, 1, 11, 3);
					break;
		}
	}

	public final void updateAndDraw(Graphics g) {
		x += velocityX;
		if(x < -10)
			active=false;
		y += velocityY;
		frameCount++;
		if(frameCount >= maxFrames)
			active = false;
		if(active) drawWeapon(g);
	}

	public void hitPlayer(Player p) {
		// The projectile is treated as 10 pixels wide, and hitY is the bottom of the player box,
		// with hitHeight extending upward.
		if((x<p.hitX+p.hitWidth)&&((x+10)>p.hitX)&&((y+height)>(p.hitY-p.hitHeight))&&(y<(p.hitY))) {
			active=false;
			if(p.state==4) return;
			// While blinkTimer is positive, a hit removes the projectile but deals no damage.
			if(p.blinkTimer<=0) {
				p.blinkTimer=5;
				p.health-=damage;
			}
		}
	}

	public void hitEnemy(Enemy e) {
		if((x+10) > e.x && (x) < e.x+20 && y > e.y-30 && y < e.y) {
				e.hp -= damage;
				e.state = 4;
				active = false;
		}
	}
}
