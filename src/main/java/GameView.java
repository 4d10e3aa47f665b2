/*
 * Draws the in-game screen for one level: a tiled background that scrolls horizontally, a railing
 * strip on levels 3 and 4, and a HUD with a red life bar, the hit count, the score and a per-level
 * icon. reset must run first, because it sets the target score and loads the images that drawing
 * uses. Each frame, scrollAndDraw advances scrollX and draws the background, then render draws the
 * overlays on top. saveState and loadState keep scrollX and the pause flag in the same order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameView
{

  public Image background;                       // 背景图像
  private Image elementImage;           // 游戏界面元素图像
  private Image numberImage;           // 数字字符图像
  private Image laneImage;            // 栏杆图像
  private Game game;                   // 主窗体对象
  private PlayerSprite player;             // 玩家对象
  /**
   * Pixels scrolled so far. It only grows in scrollAndDraw, and its remainder modulo 128 positions
   * the background tiles.
   */
  public int scrollX;             // 画布卷动位移量
  public int targetScore;          // 当前关胜利条件
  /**
   * While true, scrolling halts, but the background is still drawn.
   */
  public boolean stopped;                       // 暂停标记
  private final int initialScrollX = 0;               // 初始画布卷动位移量
  private final int initialCount = 0;
  private final int scoreX = 40;                       // 得分
  private final int scoreY = 7;
  private final int barX = 15;                       // 生命条
  private final int barY = 19;
  private final int barMaxWidth = 42;
  private final int timerX = 78;                       // 计时器
  private final int timerY = 13;
  private final int initialLevel = 1;                       // 关卡
  private final int hudMargin = 15;                           // 游戏界面元素
  private final int roomY = 50;           // 游戏界面元素y坐标


  public GameView(Game g)
  {
    game = g;
    player = game.player;
  }


  public void saveState(DataOutputStream out)
  {
    try
    {
      // The write order (int, then boolean) must match the read order in loadState.
      out.writeInt(scrollX);
      out.writeBoolean(stopped);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }


  public void loadState(DataInputStream in)
  {
    try
    {
      // On a read error the exception is only printed, so fields read before the failure keep
      // their new values.
      scrollX = in.readInt();
      stopped = in.readBoolean();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }


  public void reset()
  {
    scrollX = initialScrollX;
    background = null;
    stopped = false;
    // Any other level keeps the previous targetScore.
    switch (game.level)
    {
      case 1:
        targetScore = 10000;
        break;
      case 2:
        targetScore = 15000;
        break;
      case 3:
      case 4:
        targetScore = 20000;
        break;
    }
    if(game.level == 1 || game.level == 2)
      background = ImageUtil.load("/images/back12.png");
    else
      background = ImageUtil.load("/images/back34.png");
    // These images are loaded once and kept across resets, while the background is reloaded on
    // every reset.
    if(elementImage == null)                  // 如果皮肤图像为空
      elementImage = ImageUtil.load("/images/element.png");      // 加载皮肤图像
    if(numberImage == null)                  // 如果数字图像为空
      numberImage = ImageUtil.load("/images/number.png");      // 加载数字图像
    if(laneImage == null)
      laneImage = ImageUtil.load("/images/lanGan.png");
  }


  private final void drawBackground(Graphics g)
  {
    // Two 128-pixel-wide copies are drawn side by side to cover the screen; for example, scrollX
    // 300 gives p 44, with tiles at -44 and 84.
    int p = scrollX % 128;

    g.drawImage(background, -p, 0, 0);
    g.drawImage(background, 128 - p, 0, 0);
  }


  /**
   *  绘制游戏画面方法
   */
  public final void render(Graphics g)
  {
    int p = scrollX % 128;

    if(game.level == 3 || game.level == 4)
    {
      g.drawImage(laneImage, -p, roomY, 0);
      g.drawImage(laneImage, 128 - p, roomY, 0);
    }
    // 绘制器件背景图
    g.drawImage(elementImage, 0, 0, 0);
    // 绘制生命条
    g.setColor(0xff0000);
    // Each life adds 21 pixels, so 2 lives fill the full 42-pixel bar.
    g.fillRect(barX, barY, player.lives * barMaxWidth / 2, 3);
    // 绘制得分和通关积分
    drawNumber(g, player.hits, 1, scoreX, scoreY);
    // The score is shown as four digits with leading zeros; for hits, only the lowest digit is
    // shown.
    drawNumber(g, game.score, 4, timerX, timerY);
    drawStatusIcon(g);
  }


  private final void drawStatusIcon(Graphics g)
  {
    // Levels 1 and any other values draw no icon.
    switch (game.level)
    {
      case 2:
        ImageUtil.drawRegion( g,Hazard.toolImage,1, hudMargin, 60, 3, 13, 11);
        break;
      case 3:
        ImageUtil.drawRegion(g,Hazard.toolImage,1, hudMargin, 79, 3, 13, 11);
        break;
      case 4:
        ImageUtil.drawRegion(g,Hazard.toolImage,1, hudMargin, 136, 3, 13, 11);
        break;
    }
  }


  public void scrollAndDraw(Graphics g)
  {
    // 如果主角已经跑过屏幕宽度的三分之一，则画面向左卷动
    if(player.speedX > 0 && player.baseX - scrollX >= 128 / 3 && !stopped)
    {
      scrollX += player.speedX;
      // Shifting sprites and enemies by the same step keeps them fixed against the scrolling
      // background.
      game.spriteManager.update(player.speedX);           // 所有器件同步向左移动
      game.enemyManager.moveEnemies(player.speedX);
    }
    drawBackground(g);            // 绘制背景
  }


  private final void drawDigit(Graphics g, int x, int y, int i)
  {
    // Digit cells are 8 pixels wide, so digit i starts at column i * 8.
    ImageUtil.drawRegion(g, numberImage,
                         x, y, i * 8, 0, 8, 10);
  }


  private final void drawNumber(Graphics g, int i, int n,
                                int x, int y)
  {
    // Digits are stored least significant first, and places not filled show 0; for example, i=57
    // with n=4 gives {7,5,0,0}, which is drawn as 0057 at 9-pixel steps.
    int[] a = new int[n];
    int c = 0, s = i;

    for (int j = a.length - 1; j >= 0; j--) a[j] = 0;
    while (s != 0 && c < a.length)
    {
      a[c++] = s % 10;
      s = s / 10;
    }
    // Digits beyond n are dropped; the loop draws from the highest index so the most significant
    // digit lands leftmost.
    for (c = a.length - 1; c >= 0; c--)
      drawDigit(g, x + 9 * (a.length - 1 - c), y, a[c]);
  }
}
