/*
 * Draws the scrolling level background, the railing on levels 3 and 4, and the HUD layer with
 * health bar, lives, score and level icon, and drives world scrolling. Each frame updateAndDraw
 * may advance scrollX and shift sprites and obstacles by the same amount before painting the
 * background; render then paints the overlay. reset must run after game.level is set, to load that
 * level's background and length.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//游戏界面视图
public class HudView
{
    private GameCanvas game;
    /**
     * Captured once in the constructor, so game.player must exist before HudView is built.
     */
    private Player player;

    public Image backgroundImage;//背景图片
    private Image elementImage;//UI装饰图片
    private Image numberImage;//数字生成图
    private Image railingImage;

    public int scrollX = 0;
    public int levelLength;//关卡长度

    /**
     * Set by SpriteManager.spawnLevelItem; while true updateAndDraw no longer scrolls.
     */
    public boolean done;//停止卷屏？

    private final int livesX = 40;//生命数水平位置
    private final int livesY = 7;//生命数垂直位置

    private final int barX = 15;//进度条水平位置
    private final int barY = 19;//进度条垂直位置
    private final int barMaxWidth = 42;//进度条最大宽度

    private final int scoreX = 78;//得分水平位置
    private final int scoreY = 13;//得分垂直位置

    private final int iconY = 15;
    private final int railingY = 50;

    public HudView(GameCanvas g)
    {
        game = g;
        player = g.player;
    }

    public void save( DataOutputStream out ) {
        try {
            out.writeInt(scrollX);
            out.writeBoolean(done);
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
    }
    public void load( DataInputStream in ) {
        try {
            scrollX = in.readInt();
            done = in.readBoolean();
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
    }

    public void reset()
    {
        scrollX = 0;
        backgroundImage = null;
        done = false;
        // Levels outside 1 to 4 keep the previous levelLength.
        switch(game.level) {
        case 1:
            levelLength = 10000;
            break;
        case 2:
            levelLength = 15000;
            break;
        case 3:
            levelLength = 20000;
            break;
        case 4:
            levelLength = 20000;
            break;
        }
        // The background depends on the level, so it reloads on every reset; the other three
        // images load once and are kept.
        backgroundImage = GameAssets.loadImage(
            "/images/back"+game.level+".png");
        if(elementImage == null)
            elementImage = GameAssets.loadImage("/images/element.png");
        if(numberImage == null)
            numberImage = GameAssets.loadImage("/images/number.png");
        if(railingImage == null) {
            railingImage = GameAssets.loadImage("/images/lanGan.png");
        }
    }

    private final void drawBackground(Graphics g)
    {
        // Two copies tile the screen: with SX = 176 and scrollX = 400, xOffset is 48, so copies go
        // at -48 and 128.
        int xOffset = scrollX%game.SX;
        g.drawImage(backgroundImage, -xOffset, 0, 0);
        g.drawImage(backgroundImage, -xOffset+game.SX, 0,
                    0);
    }

    public final void render(Graphics g)
    {
        int xOffset = scrollX%game.SX;
        // Only levels 3 and 4 draw the railing, and it scrolls in step with the background.
        if ( game.level == 3 || game.level == 4 ) {
            g.drawImage(railingImage, -xOffset, railingY,
                    0);
            g.drawImage(railingImage, -xOffset+game.SX, railingY,
                        0);
        }
        g.drawImage(elementImage, 0, 0, 0);
        //绘制进度条
        g.setColor(0xff0000);
        // Width is health*42/2 in integer steps, so health 2 fills the 42 px bar and health 1
        // fills 21 px.
        g.fillRect(barX, barY,
                    player.health*barMaxWidth/2,3);
        //绘制标签
        drawNumber(g, player.lives, 1, livesX, livesY);
        drawNumber(g, game.score, 4, scoreX, scoreY);
        drawIcons(g);
    }

    /**
     * Level 1 draws no icon; levels 2 to 4 each copy a 13x11 region of Sprite.toolImage at a
     * different source x.
     */
    private final void drawIcons(Graphics g) {
        switch(game.level) {
        case 2:
            GameAssets.drawRegion(g, Sprite.toolImage, 1,
                                       iconY, 60, 3,
                                       13, 11);
            break;
        case 3:
            GameAssets.drawRegion(g, Sprite.toolImage, 1,
                                       iconY, 79, 3,
                                       13, 11);
            break;
        case 4:
            GameAssets.drawRegion(g, Sprite.toolImage, 1,
                                       iconY, 136, 3,
                                       13, 11);
            break;
        }
    }

    public void updateAndDraw(Graphics g)
    {
        // Scrolls only while the player moves right, is at least a third of the screen ahead of
        // scrollX (58 px when SX is 176) and done is false.
        if(player.moveSpeed > 0 &&
           player.scrollOffset-scrollX >= game.SX/3 &&
           !done )
        {
            scrollX += player.moveSpeed;
            // The same distance moves the sprites and the obstacles, so they keep their place
            // against the scrolling ground.
            game.spriteManager.update(player.moveSpeed);
            game.obstacles.moveObstacles(player.moveSpeed);
        }
        drawBackground(g);
    }

    /**
     * Glyphs sit side by side in numberImage, 8x10 each, so digit d starts at x = d*8.
     */
    private final void drawDigit(Graphics g, int px, int py, int digit)
    {
        GameAssets.drawRegion(
            g, numberImage, px, py, digit*8, 0, 8, 10
        );
    }

    private final void drawNumber(Graphics g, int number, int width,
                                  int px, int py)
    {
        // Fixed width with leading zeros, higher digits dropped: score 37 in width 4 gives digits
        // {7,3,0,0}, drawn leftmost-first as 0037 in 9 px steps; 12345 would show 2345, and lives
        // in width 1 show only the last digit.
        int[] digits = new int[width];
        for(int i=digits.length-1; i>=0; --i)
        {
            digits[i] = 0;
        }
        int bit = 0;
        while(number != 0 && bit < digits.length)
        {
            digits[bit++] = number%10;
            number = number/10;
        }
        for(int i=digits.length-1; i>=0; --i)
        {
            drawDigit(g, px+9*(digits.length-1-i), py, digits[i]);
        }
    }
}
