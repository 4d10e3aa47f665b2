/*
 * Runs the four enemy types of a side-scrolling game as small state machines. spawn sets size,
 * position and state. update advances one tick and reaches the shared GameCanvas to fire, score,
 * explode and drop items. render picks a sprite-sheet region from type, variant, state and frame,
 * and checkCollision damages the player. Images, the canvas, the Random and the difficulty values
 * are static and shared by every instance. A constructor must run before applyDifficulty, which
 * reads game.level, and applyDifficulty before spawn, which copies maxHp into hp.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Enemy extends Entity {
    /**
     * Ticks each type stays in state 1 before attacking. The static block gives defaults, and
     * applyDifficulty lowers them for all enemies at once.
     */
    private static int type1Frames;
    private static int type2Frames;
    private static int type3Frames;
    private static int type4Frames;


    /**
     * Only 1 to 4 are handled. Any other value gets no size and is neither updated nor drawn.
     */
    public int type;
    /**
     * Used only by type 1: 0 and 1 pick between two sheets, and 2 is a fast walker drawn from the
     * shot sheet. spawn sets -1 for other types.
     */
    public int variant; // 哪个变种
    /**
     * Types 2 to 4 only cycle between 1 and 2. State 4 is never assigned in this class, so it must
     * arrive from outside.
     */
    public byte state; // 状态: 1 移动/待机, 2 攻击, 3 死亡, 4 受击
    /**
     * Starts at 1. Its range depends on type and state: 1 to 2 while walking, up to 8 or 9 in
     * attack and death animations.
     */
    private int frame; // 帧计数

    /**
     * In state 1 it counts idle ticks. In type-1 attacks it runs 1, 2 and the shot fires at 1. It
     * is not saved.
     */
    public int timer;
    /**
     * Scratch slot shared by all type-1 enemies, reassigned from variant on each render.
     */
    private static Image currentImage;
    private static Image enemy1Image;
    private static Image enemy1AltImage;
    private static Image enemy1ShotImage;
    private static Image enemy2Image;
    private static Image enemy3Image;
    private static Image enemy4Image;
    private static GameCanvas game;
    /**
     * Only spawn of type 1 sets it, so other types keep whatever value the object held before.
     */
    public int hp;
    /**
     * Default is 0 until applyDifficulty sets it for levels 1 to 4. It is the divisor of the
     * type-1 health bar.
     */
    private static int maxHp;
    private static Random random;

    static {
        Enemy.type1Frames = 20;
        Enemy.type2Frames = 20;
        Enemy.type3Frames = 20;
        Enemy.type4Frames = 15;
    }

    /**
     * Loads each image only while its static field is still null, so later enemies reuse the same
     * images. Only the first GameCanvas passed in is kept.
     */
    public Enemy(final GameCanvas gameRef) {
        if (Enemy.game == null) {
            Enemy.game = gameRef;
        }
        if (Enemy.enemy1AltImage == null) {
            Enemy.enemy1AltImage = GameAssets.loadImage("/images/enemy1_2.png");
        }
        if (Enemy.enemy2Image == null) {
            Enemy.enemy2Image = GameAssets.loadImage("/images/enemy2.png");
        }
        if (Enemy.enemy3Image == null) {
            Enemy.enemy3Image = GameAssets.loadImage("/images/enemy3.png");
        }
        if (Enemy.enemy4Image == null) {
            Enemy.enemy4Image = GameAssets.loadImage("/images/enemy4.png");
        }
        if (Enemy.enemy1Image == null) {
            Enemy.enemy1Image = GameAssets.loadImage("/images/enemy1_1.png");
        }
        if (Enemy.enemy1ShotImage == null) {
            Enemy.enemy1ShotImage = GameAssets.loadImage("/images/enemy1_3.png");
        }
        if (Enemy.random == null) {
            Enemy.random = new Random();
        }
    }

    /**
     * Writes after the Entity fields, in the order load reads them. Exceptions are printed and
     * swallowed, so a failed write can leave a partial record.
     */
    public void save(final DataOutputStream dos) {
        super.save(dos);
        try {
            dos.writeInt(this.type);
            // The byte state is widened to a full int here, and load narrows it back.
            dos.writeInt(this.state);
            dos.writeInt(this.variant);
            dos.writeInt(this.hp);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void load(final DataInputStream dis) {
        super.load(dis);
        try {
            this.type = dis.readInt();
            this.state = (byte)dis.readInt();
            this.variant = dis.readInt();
            // resetSprite needs type and variant, so it must come after they are read. It rebuilds
            // width and height and restarts frame at 1.
            if (this.active) {
                this.resetSprite();
            }
            // Read after resetSprite only because save wrote it last; the field order must match
            // save exactly.
            this.hp = dis.readInt();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Higher levels shorten idle time and raise type-1 hp. At level 2 a fresh type-1 enemy's timer
     * goes 1 to 14 before exceeding 13, so it walks 14 ticks before its first shot. A level
     * outside 1 to 4 leaves the previous values in place.
     */
    public static void applyDifficulty() {
        switch (Enemy.game.level) {
            case 1: {
                Enemy.type1Frames = 15;
                Enemy.type2Frames = 15;
                Enemy.type3Frames = 15;
                Enemy.type4Frames = 15;
                Enemy.maxHp = 2;
                break;
            }
            case 2: {
                Enemy.type1Frames = 13;
                Enemy.type2Frames = 13;
                Enemy.type3Frames = 13;
                Enemy.type4Frames = 12;
                Enemy.maxHp = 3;
                break;
            }
            case 3: {
                Enemy.type1Frames = 11;
                Enemy.type2Frames = 11;
                Enemy.type3Frames = 11;
                Enemy.type4Frames = 11;
                Enemy.maxHp = 4;
                break;
            }
            case 4: {
                Enemy.type1Frames = 10;
                Enemy.type2Frames = 10;
                Enemy.type3Frames = 10;
                Enemy.type4Frames = 10;
                Enemy.maxHp = 4;
                break;
            }
        }
    }

    /**
     * Type 1 sits at py, while types 2 to 4 sit 3 px lower. pvar matters only for type 1.
     */
    public void spawn(final int px, final int py, final int pt, final int pvar) {
        this.x = px;
        this.type = pt;
        this.variant = -1;
        switch (this.type) {
            case 1: {
                this.width = 30;
                this.height = 32;
                this.y = py;
                this.hp = Enemy.maxHp;
                this.variant = pvar;
                if (this.variant == 2) {
                    this.width = 29;
                    this.height = 30;
                    break;
                }
                break;
            }
            case 2: {
                this.width = 20;
                this.height = 47;
                this.y = py + 3;
                break;
            }
            case 3: {
                this.width = 16;
                this.height = 30;
                this.y = py + 3;
                break;
            }
            case 4: {
                this.width = 16;
                this.height = 29;
                this.y = py + 3;
                break;
            }
        }
        // Every type starts in state 1 with timer 0 and frame 1, whatever the object held before
        // reuse.
        this.state = 1;
        this.timer = 0;
        this.active = true;
        this.frame = 1;
    }

    /**
     * Same sizes as spawn, but position, hp, state and timer are left as they were, which suits a
     * reload.
     */
    public void resetSprite() {
        switch (this.type) {
            case 1: {
                this.width = 30;
                this.height = 32;
                if (this.variant == 2) {
                    this.width = 29;
                    this.height = 30;
                    break;
                }
                break;
            }
            case 2: {
                this.width = 20;
                this.height = 47;
                break;
            }
            case 3: {
                this.width = 16;
                this.height = 30;
                break;
            }
            case 4: {
                this.width = 16;
                this.height = 29;
                break;
            }
        }
        this.frame = 1;
    }

    /**
     * Advances one tick per call. Movement is leftward in x, and only type 1 moves.
     */
    public void update() {
        switch (this.type) {
            case 1: {
                // Variant 2 skips the state machine: it moves 3 px per tick and toggles frame
                // between 1 and 2. It is removed only after being hit with no hp left, scoring 20
                // and spawning an explosion.
                if (this.variant == 2) {
                    ++this.frame;
                    if (this.frame >= 3) {
                        this.frame = 1;
                    }
                    this.x -= 3;
                    if (this.state == 4 && this.hp <= 0) {
                        Enemy.game.score += 20;
                        Enemy.game.spriteManager.spawnExplosion(this.x - 5);
                        this.active = false;
                    }
                    return;
                }
                switch (this.state) {
                    case 1: {
                        // Walks 2 px per tick with frame alternating 1, 2. Once timer passes
                        // type1Frames it enters the attack with timer 1.
                        ++this.timer;
                        if (this.timer > Enemy.type1Frames) {
                            this.state = 2;
                            this.timer = 1;
                        }
                        ++this.frame;
                        if (this.frame >= 3) {
                            this.frame = 1;
                        }
                        this.x -= 2;
                        break;
                    }
                    case 2: {
                        // Fires only on the first attack tick. On the second tick timer reaches 3,
                        // so the attack lasts two ticks before walking resumes with timer 1.
                        if (this.timer == 1) {
                            Enemy.game.fireBullet(this.x, this.y, 5, 2);
                        }
                        ++this.timer;
                        if (this.timer == 3) {
                            this.timer = 1;
                            this.state = 1;
                        }
                        break;
                    }
                    case 3: {
                        // Death animation: frame counts from 1 until it reaches 9, eight ticks,
                        // and then the enemy is deactivated.
                        ++this.frame;
                        if (this.frame >= 9) {
                            // Drops the level item only once the player's scroll offset has passed
                            // the HUD's level length.
                            if (Enemy.game.player.scrollOffset > Enemy.game.hud.levelLength) {
                                int sx = this.x;
                                // Keeps the level-end item at least 30 pixels inside either edge of
                                // the 176-pixel width; for example, x = 160 becomes 146.
                                if (sx < 30) {
                                    sx = 30;
                                }
                                if (sx > Enemy.game.SX - 30) {
                                    sx = Enemy.game.SX - 30;
                                }
                                Enemy.game.spriteManager.spawnLevelItem(sx);
                            }
                            this.active = false;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        // A hit is resolved in a single tick: with no hp left it scores 10 and
                        // starts dying, otherwise it goes back to walking.
                        if (this.hp <= 0) {
                            Enemy.game.score += 10;
                            this.state = 3;
                            this.frame = 1;
                        }
                        else {
                            this.state = 1;
                            this.frame = 1;
                        }
                        break;
                    }
                }
                break;
            }
            case 2: {
                switch (this.state) {
                    case 1: {
                        // Types 2 to 4 stand still while idle. Once timer passes their frame
                        // count, the attack animation restarts at frame 1.
                        ++this.timer;
                        if (this.timer > Enemy.type2Frames) {
                            this.frame = 1;
                            this.state = 2;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        ++this.frame;
                        // Attack frames 1 to 7 each show for one tick. When frame reaches 8 the
                        // enemy returns to idle with timer 1, so later idle spells are one tick
                        // shorter than the first, which starts from 0.
                        if (this.frame > 7) {
                            this.timer = 1;
                            this.frame = 1;
                            this.state = 1;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case 3: {
                switch (this.state) {
                    case 1: {
                        ++this.timer;
                        if (this.timer > Enemy.type3Frames) {
                            this.frame = 1;
                            this.state = 2;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        ++this.frame;
                        if (this.frame > 7) {
                            this.timer = 1;
                            this.frame = 1;
                            this.state = 1;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case 4: {
                switch (this.state) {
                    case 1: {
                        ++this.timer;
                        if (this.timer > Enemy.type4Frames) {
                            this.frame = 1;
                            this.state = 2;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        ++this.frame;
                        // Type 4's attack runs one frame longer than types 2 and 3: frames 1 to 8.
                        if (this.frame > 8) {
                            this.timer = 1;
                            this.frame = 1;
                            this.state = 1;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Every sprite is drawn with its top at y - height + 183, so its bottom edge lands at screen
     * row y + 183.
     */
    public void render(final Graphics g) {
        switch (this.type) {
            case 1: {
                if (this.variant == 2) {
                    // Variant 2 frames sit side by side from column 0, each one width wide.
                    GameAssets.drawRegion(g, Enemy.enemy1ShotImage, this.x, this.y - this.height + 183, (this.frame - 1) * this.width, 0, this.width, this.height);
                }
                else {
                    // Only variants 0 and 1 assign the image. Any other value reuses whatever the
                    // last type-1 render left here.
                    if (this.variant == 0) {
                        Enemy.currentImage = Enemy.enemy1Image;
                    }
                    if (this.variant == 1) {
                        Enemy.currentImage = Enemy.enemy1AltImage;
                    }
                    switch (this.state) {
                        case 1: {
                            // Walk frames start at column 95. With width 30, frame 1 reads from 95
                            // and frame 2 from 125.
                            GameAssets.drawRegion(g, Enemy.currentImage, this.x, this.y - this.height + 183, 95 + (this.frame - 1) * this.width, 0, this.width, this.height);
                            break;
                        }
                        case 2: {
                            // Attack pose is the fourth cell after column 95: 95 + 3 * 30 = 185
                            // for width 30.
                            GameAssets.drawRegion(g, Enemy.currentImage, this.x, this.y - this.height + 183, 95 + 3 * this.width, 0, this.width, this.height);
                            if (this.timer == 1 || this.timer == 2) {
                                // Draws a 7 by 5 region of the bullet sheet 6 px left of and 15 px
                                // below the sprite's top on both attack ticks.
                                GameAssets.drawRegion(g, Projectile.bulletImage, this.x - 6, this.y - this.height + 183 + 15, 11, 4, 7, 5);
                                break;
                            }
                            break;
                        }
                        case 3: {
                            // Frames 5 to 8 of the death count match no case, so the sprite
                            // vanishes for its last four ticks before update deactivates it.
                            switch (this.frame) {
                                case 1:
                                case 2: {
                                    GameAssets.drawRegion(g, Enemy.currentImage, this.x + 3, this.y - this.height + 183, 32, 0, this.width, this.height);
                                    break;
                                }
                                case 3:
                                case 4: {
                                    GameAssets.drawRegion(g, Enemy.currentImage, this.x, this.y - this.height + 183, 0, 0, this.width, this.height);
                                    break;
                                }
                            }
                            break;
                        }
                        case 4: {
                            GameAssets.drawRegion(g, Enemy.currentImage, this.x, this.y - this.height + 183, 62, 0, this.width, this.height);
                            break;
                        }
                    }
                }
                // Bar is 10 by 2 px, 5 px above the sprite: white background, red width hp * 10 /
                // maxHp. For example, hp 3 of maxHp 4 gives 30 / 4 = 7 px.
                if (this.state != 3) {
                    g.setClip(this.x + 10, this.y - this.height + 183 - 5, 10, 2);
                    g.setColor(16777215);
                    g.fillRect(this.x + 10, this.y - this.height + 183 - 5, 10, 2);
                    g.setColor(16711680);
                    g.fillRect(this.x + 10, this.y - this.height + 183 - 5, this.hp * 10 / Enemy.maxHp, 2);
                    break;
                }
                break;
            }
            case 2: {
                switch (this.state) {
                    case 1: {
                        // Type 2 ignores width and height here and uses fixed regions 47 px tall.
                        // Attack frames mirror 1/7, 2/6 and 3/5 around frame 4, the widest at 29
                        // px, which is shifted 5 px left.
                        GameAssets.drawRegion(g, Enemy.enemy2Image, this.x, this.y - 47 + 183, 7, 0, 22, 47);
                        break;
                    }
                    case 2: {
                        switch (this.frame) {
                            case 1:
                            case 7: {
                                GameAssets.drawRegion(g, Enemy.enemy2Image, this.x, this.y - 47 + 183, 37, 0, 22, 47);
                                break;
                            }
                            case 2:
                            case 6: {
                                GameAssets.drawRegion(g, Enemy.enemy2Image, this.x, this.y - 47 + 183, 66, 0, 24, 47);
                                break;
                            }
                            case 3:
                            case 5: {
                                GameAssets.drawRegion(g, Enemy.enemy2Image, this.x - 1, this.y - 47 + 183, 95, 0, 25, 47);
                                break;
                            }
                            case 4: {
                                GameAssets.drawRegion(g, Enemy.enemy2Image, this.x - 5, this.y - 47 + 183, 121, 0, 29, 47);
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case 3: {
                switch (this.state) {
                    case 1: {
                        // update keeps frame at 1 during state 1, so the first column is the one
                        // shown.
                        switch (this.frame) {
                            case 1:
                            case 2: {
                                GameAssets.drawRegion(g, Enemy.enemy3Image, this.x, this.y - this.height + 183, 0, 0, this.width, this.height);
                                break;
                            }
                            case 3:
                            case 4: {
                                GameAssets.drawRegion(g, Enemy.enemy3Image, this.x, this.y - this.height + 183, this.width, 0, this.width, this.height);
                                break;
                            }
                        }
                        break;
                    }
                    case 2: {
                        switch (this.frame) {
                            // Same mirrored order as type 2, but each cell is a multiple of width:
                            // columns 1 to 4 with the peak at frame 4.
                            case 1:
                            case 7: {
                                GameAssets.drawRegion(g, Enemy.enemy3Image, this.x, this.y - this.height + 183, 1 * this.width, 0, this.width, this.height);
                                break;
                            }
                            case 2:
                            case 6: {
                                GameAssets.drawRegion(g, Enemy.enemy3Image, this.x, this.y - this.height + 183, 2 * this.width, 0, this.width, this.height);
                                break;
                            }
                            case 3:
                            case 5: {
                                GameAssets.drawRegion(g, Enemy.enemy3Image, this.x, this.y - this.height + 183, 3 * this.width, 0, this.width, this.height);
                                break;
                            }
                            case 4: {
                                GameAssets.drawRegion(g, Enemy.enemy3Image, this.x, this.y - this.height + 183, 4 * this.width, 0, this.width, this.height);
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case 4: {
                switch (this.state) {
                    case 1: {
                        switch (this.frame) {
                            case 1: {
                                GameAssets.drawRegion(g, Enemy.enemy4Image, this.x, this.y - this.height + 183, 0, 0, this.width, this.height);
                                break;
                            }
                        }
                        break;
                    }
                    case 2: {
                        // Frames pair up into columns 1 to 3. Frames 7 and 8 fall to the default,
                        // column 4.
                        switch (this.frame) {
                            case 1:
                            case 2: {
                                GameAssets.drawRegion(g, Enemy.enemy4Image, this.x, this.y - this.height + 183, 1 * this.width, 0, this.width, this.height);
                                break;
                            }
                            case 3:
                            case 4: {
                                GameAssets.drawRegion(g, Enemy.enemy4Image, this.x, this.y - this.height + 183, 2 * this.width, 0, this.width, this.height);
                                break;
                            }
                            case 5:
                            case 6: {
                                GameAssets.drawRegion(g, Enemy.enemy4Image, this.x, this.y - this.height + 183, 3 * this.width, 0, this.width, this.height);
                                break;
                            }
                            default: {
                                GameAssets.drawRegion(g, Enemy.enemy4Image, this.x, this.y - this.height + 183, 4 * this.width, 0, this.width, this.height);
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * A blinking player and a dying enemy never collide. Type 1 hurts on overlap in any other
     * state unless the player is in state 5. Types 2 to 4 hurt only while attacking.
     */
    public final void checkCollision(final Player p) {
        if (p.blinkTimer > 0) {
            return;
        }
        if (this.state == 3) {
            return;
        }
        if (this.type == 1) {
            if (p.state == 5) {
                return;
            }
            // Requires horizontal overlap with the player's hit box. The vertical test subtracts
            // the player's hitHeight here, whereas the other types subtract the enemy's own
            // height.
            if (this.x < p.hitX + p.hitWidth && this.x + this.width > p.hitX && this.y - p.hitHeight < p.hitY) {
                if (this.variant == 2) {
                    // Variant 2 empties the player's health at once and is destroyed with an
                    // explosion. Other variants cost one point.
                    p.health = 0;
                    Enemy.game.spriteManager.spawnExplosion(this.x - 5);
                    this.active = false;
                }
                else {
                    // Setting blinkTimer makes later checks return early until the player's timer
                    // runs down.
                    p.blinkTimer = 10;
                    --p.health;
                }
            }
        }
        else if (this.state == 2 && this.x < p.hitX + p.hitWidth && this.x + this.width > p.hitX && this.y - this.height < p.hitY) {
            p.blinkTimer = 10;
            --p.health;
        }
    }
}
