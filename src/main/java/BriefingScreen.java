/*
 * Holds the paged dialogue shown at level start, after a level and at game end, draws the current
 * page over the HUD background with a flag and portrait, and turns pages on key presses. One of
 * the three load methods must run first: each resets the page index, fills messages from
 * game.level or the player's lives, and records the state to request once the last page is passed.
 * handleKey writes that state to game.pendingState and leaves the actual switch to the canvas.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BriefingScreen
{
    private GameCanvas game;//游戏主引用
    private int pageIndex;//消息分页索引
    private int nextState;//完成简报后要进入的状态

    /**
     * Each inner array is one page; its first entry is the speaker label that drawBriefing matches
     * for flag and portrait, and its length sets the box height.
     */
    private String[][] messages;//简报文本页组
    private String[] cityNames = {
        "英国首都伦敦","法国首都巴黎","美国城市纽约",
        "澳大利亚悉尼","德国首都柏林","加拿大渥太华",
        "埃及首都开罗","俄罗斯莫斯科"
    };

    private Image avatarImage;//头像图片
    private Image flagImage;//国旗图片

    public BriefingScreen(GameCanvas g)
    {
        game = g;
        if(avatarImage == null)
            avatarImage = GameAssets.loadImage("/images/avatal.png");
        if(flagImage == null)
            flagImage = GameAssets.loadImage("/images/flag.png");
    }

    /**
     * Pages end by requesting state 2; a level outside 1 to 4 leaves messages as it was.
     */
    public void loadStartBriefing()
    {
        pageIndex = 0;
        nextState = 2;
        switch(game.level)
        {
            case 1:
                messages = new String[][]{
                    {"将军：", "国际安全局获悉，", "阿富汗的基地分", "子，将在近期发", "动一场大规模的", "恐怖活动。"},
                    {"将军：", "为了阻止该恐怖", "活动的发生，总", "部命你潜入恐怖", "基地，截获该恐", "怖活动的计划书！"},
                    {"杰克：", "遵命，长官！"},
                    {"将军：", "为了不过早惊动", "敌人，在基地外", "围你只能使用匕", "首作为防身武器。"},
                    {"杰克：", "遵命，长官！"}
                };
                break;
            case 2:
                messages = new String[][]{
                    {"T总部无线电", "干得好，杰克！", "请按原计划执行", "任务！"}
                };
                break;
            case 3:
                messages = new String[][]{
                    {"T总部无线电", "恐怖分子已经被", "惊动！他们增设", "了许多暗堡和机", "关，你要格外小", "心！"}
                };
                break;
            case 4:
                messages = new String[][]{
                    {"T总部无线电", "现在你已经深入", "到恐怖基地的腹", "部。"},
                    {"能否阻止此次恐", "怖活动的发生，", "关键就在此一举", "了！"}
                };
                break;
        }
    }

    public void loadWeaponBriefing()
    {
        pageIndex = 0;
        nextState = 3;
        switch(game.level)
        {
            case 1:
                messages = new String[][]{
                    {"T武器升级", "", "缴获一部自动步枪"}
                };
                break;
            case 2:
                messages = new String[][]{
                    {"T武器升级", "", "缴获一部机关枪"}
                };
                break;
            case 3:
                messages = new String[][]{
                    {"T武器升级", "", "缴获一部霰弹枪"}
                };
                break;
            case 4:
                messages = new String[][]{
                    {"T完成任务", "", "成功截获恐怖活", "动的绝密计划书"}
                };
                break;
        }
    }

    public void loadResultBriefing()
    {
        // Math.abs of a remainder keeps each pick in 0..n-1: nextInt() = -1234 gives -1234 % 8 =
        // -2, so the city is cityNames[2].
        Random random = new Random();
        pageIndex = 0;
        nextState = 4;
        // No lives left selects the two-page headline with 500 to 799 dead and 1000 to 1299
        // injured; otherwise the six-page dialogue runs.
        if(game.player.lives <= 0)
        {
            messages = new String[][]{
                {"T环球周刊头条",
                 cityNames[Math.abs(random.nextInt()%cityNames.length)]+"发生",
                 "特大恐怖袭击事件。",
                 (500+Math.abs(random.nextInt()%300))+"人死亡爆炸，"},
                {(1000+Math.abs(random.nextInt()%300))+"受伤，这是",
                 "继美国恐怖袭击",
                 "以来最大的一次",
                 "恐怖袭击..."}
            };
        }
        else
        {
            messages = new String[][]{
                {"将军：", "你成功阻止了一场", "将在"+
                 cityNames[Math.abs(random.nextInt()%cityNames.length)],
                 "的恐怖袭击。"},
                {"杰克：", "职责所在。"},
                {"将军：", "总部决定授予你一", "级荣誉勋章。"},
                {"杰克：", "谢谢，长官！"},
                {"将军：", "以后还会有更艰巨", "的任务需要你去完", "成！"},
                {"杰克：", "是，长官！"}
            };
        }
    }

    /**
     * y is the box's bottom edge: with 4 lines and a 12 px font, boxHeight is 48, text starts at
     * y-48 and the box extends 10 px past it on both sides; width SX-2*x leaves equal margins.
     */
    public void drawTextBox(Graphics g, int x, int y)
    {
        g.setColor(0);
        int boxHeight = messages[pageIndex].length*GameAssets.font.getHeight();
        y = y-boxHeight;
        g.fillRoundRect(x, y-10, game.SX-2*x, boxHeight+20, 10, 10);
        GameAssets.drawText(g, messages[pageIndex], 0,
                            messages[pageIndex].length, 2, y);
    }
    //绘制完整简报界面
    public void drawBriefing(Graphics g, int x, int y)
    {
        // Resets the clip to the whole screen before drawing the background that HudView.reset
        // loaded.
        g.setClip(0,0,game.SX,game.SY);
        g.drawImage(game.hud.backgroundImage, 0, 0, 0);
        g.setColor(0);
        int boxHeight = messages[pageIndex].length*GameAssets.font.getHeight();
        // Unlike drawTextBox, the box sits a further 10 px above y, leaving room below for the
        // flag and portrait.
        y = y-boxHeight-10;
        g.fillRoundRect(x, y-10, game.SX-2*x, boxHeight+20, 10, 10);
        //绘制旗帜
        if(messages[pageIndex][0].indexOf("将军") != -1 ||
           messages[pageIndex][0].indexOf("总部") != -1 ||
           messages[pageIndex][0].indexOf("杰克") != -1)
        {
            g.drawImage(flagImage, x+20, y+boxHeight+10, 0);
        }
        GameAssets.drawText(g, messages[pageIndex], 0,
                            messages[pageIndex].length, 1, y);
        //绘制头像
        if(messages[pageIndex][0].indexOf("将军") != -1 ||
           messages[pageIndex][0].indexOf("总部") != -1)
        {
            // The portrait sits under the flag and uses the left half of avatarImage; the else-if
            // uses the right half, and a label matching both tests gets the left half.
            GameAssets.drawRegion(
                g, avatarImage, x-5, y+boxHeight+flagImage.getHeight()+8,
                0, 0, avatarImage.getWidth()/2, avatarImage.getHeight()
            );
        }
        else if(messages[pageIndex][0].indexOf("杰克") != -1)
        {
            GameAssets.drawRegion(
                g, avatarImage, x-5, y+boxHeight+flagImage.getHeight()+8,
                avatarImage.getWidth()/2,0, avatarImage.getWidth()/2,
                avatarImage.getHeight()
            );
        }
    }
    //处理简报按键交互
    public void handleKey(int keyCode)
    {
        // Only keys 8 and 21 act: they advance a page, and on the last page they request nextState
        // while pageIndex stays put until a load method resets it.
        if(keyCode == 8 || keyCode == 21)
        {
            if(pageIndex < messages.length-1)
                pageIndex++;
            else
                game.pendingState = nextState;
        }
    }
}
