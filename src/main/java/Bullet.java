import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Bullet extends Entity {
    public byte type; // selects the sprite drawn in drawSprite
    public int speedX;
    public int speedY;
    public int facing; 
    
    private int frameCount = 0;
    private final int maxFrames = 6; // bullet expires after this many frames

    // Images
    public static Image bulletImage; 
    private static Image knifeImage; 
    private static Game stage;

    public int damage;

    public Bullet() {
        active = true; 
    }

    /**
     * Only the first Game passed is kept as stage. Later calls still use their own stageNumber,
     * but only to load or free the knife image.
     */
    public static void setStage(Game g) {
        if (stage == null) stage = g;

        // Always load bullet.png for Ranged Weapons
        if (bulletImage == null)
            bulletImage = ImageUtil.loadImage("/images/bullet.png");

        // Load knife.png ONLY for Stage 1
        switch (g.stageNumber) {
            case 1:
                if (knifeImage == null)
                    knifeImage = ImageUtil.loadImage("/images/knife.png");
                break;
            // Stages 2 to 4 drop the knife image. Any other stage number leaves it as it was, so
            // type 1 needs a stage 1 call first.
            case 2:
            case 3:
            case 4:
                knifeImage = null; // Free memory
                break;
        }
    }

    /* ---------------- DRAW ---------------- */
    private final void drawSprite(Graphics g) {
        // y is relative to the floor, so stage.floorY is added. Facing 1 draws unflipped and any
        // other value draws mirrored. A type outside 1 to 5 draws nothing.
        switch (type) { 
            //use case to render respective weapon  type
            case 1: // Knife
                // src: x=0, y=0, w=23, h=4
                if (facing == 1)
                    ImageUtil.drawRegion(g, knifeImage, x, y + stage.floorY, 0, 0, 23, 4);
                else
                    ImageUtil.drawRegionFlipped(g, knifeImage, x, y + stage.floorY, 0, 0, 23, 4);
                break;

            case 2:
                // src: x=21, y=1, w=11, h=3
                if (facing == 1)
                    ImageUtil.drawRegion(g, bulletImage, x, y + stage.floorY, 21, 1, 11, 3);
                else
                    ImageUtil.drawRegionFlipped(g, bulletImage, x, y + stage.floorY, 21, 1, 11, 3);
                break;

            case 3:
                // src: x=0, y=9, w=13, h=5
                if (facing == 1)
                    ImageUtil.drawRegion(g, bulletImage, x, y + stage.floorY, 0, 9, 13, 5);
                else
                    ImageUtil.drawRegionFlipped(g, bulletImage, x, y + stage.floorY, 0, 9, 13, 5);
                break;
            
            case 4:
                // src: x=29, y=5, w=18, h=9
                if (facing == 1)
                    ImageUtil.drawRegion(g, bulletImage, x, y + stage.floorY, 29, 5, 18, 9);
                else
                    ImageUtil.drawRegionFlipped(g, bulletImage, x, y + stage.floorY, 29, 5, 18, 9);
                break;
            case 5:
                // src: x=35, y=1, w=11, h=3 (never flipped)
                ImageUtil.drawRegion(g, bulletImage, x, y + stage.floorY, 35, 1, 11, 3);
                break;
        }
    }

    /* ---------------- LOGIC ---------------- */
    public final void updateAndDraw(Graphics g) {
        // Movement
        x += speedX;

        // Deactivate once past the left edge
        if (x < -10) active = false;
        y += speedY;

        // Lifetime timer
        frameCount++;
        // frameCount is increased before this check, so a bullet is drawn on updates 1 to 5 and
        // expires on the 6th. At speedX 4 that is 20 pixels drawn.
        if (frameCount >= maxFrames){
            active = false;
        } 

        // Draw
        if (active) {
            drawSprite(g);
        }
    }

    /* ---------------- COLLISION ---------------- */
    // Bullet : PlayerSprite collision
    public void hitTarget(PlayerSprite target) {
        // Box Collision
        if (x < target.hitX + target.hitW && x + 10 > target.hitX &&
                y + height > target.hitY - target.hitH && y < target.hitY) {

            // The bullet breaks on contact even when no damage is dealt.
            active = false; // Bullet breaks

            // No damage in action state 4
            if (target.actionState == 4) return;
            // While timer is above zero, further hits do no damage. Each hit that lands sets a
            // 5-tick window.
            if (target.timer <= 0) {
                target.timer = 5;
                target.lives -= damage;
            }
        }
    }

    // Bullet : Enemy collision
    public void hitPlayer(Enemy e){
        // The enemy box is 20 wide and 30 tall above e.y. The bullet is treated as 10 wide.
        if(x + 10 > e.x && x < e.x + 20 &&
            y > e.y - 30 && y < e.y){
            e.health -= damage;
            e.state = 4;
            active = false;
        }
    }
}
