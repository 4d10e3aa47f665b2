/*
 * Static helpers shared by the canvas and the sprites: loading images from resource paths, drawing
 * sub-regions of an image inside the 176 by 204 play area, and drawing arrays of text lines. Text
 * is laid out one line per height of the medium system font. The only state is the two fonts, so
 * any screen can call these helpers at any time.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Images, fonts and text drawing shared by the screens. In every text array a line that starts
 * with 'T' is a heading: it is drawn without the 'T', centered and in yellow.
 */
public class GameAssets
{
    public static final Font defaultFont = Font.getDefaultFont();
    /**
     * Every text call sets this font, so line spacing and centering widths come from its metrics
     * and not from defaultFont.
     */
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    // The about screen's lines, eight to a page.
    public static final String[] aboutText = {
        "T关于游戏", "为阻止一场恐怖袭击", "的发生，“反恐特别", "行动小组”派出专门",
        "的“突击小分队”，", "他们的任务是潜入恐", "怖基地内部，获取“", "绝密计划书”。",
        "T游戏目标", "获取绝密计划书，", "游戏胜利。"
    };

    public static Image loadImage(String path)
    {
        // A missing or unreadable resource prints its stack trace and returns null instead of
        // throwing, so callers get no exception at load time.
        try {
            return Image.createImage(path);
        } catch ( IOException ex ) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Draws the w x h region at srcX, srcY of img with its top left corner at x, y. The clip is
     * reset to the whole screen first, since an earlier drawing may have narrowed it.
     */
    public static void drawRegion(Graphics g, Image img, int x, int y, int srcX, int srcY,
                                  int w, int h)
    {
        drawRegion(g, img, x, y, srcX, srcY, w, h, javax.microedition.lcdui.game.Sprite.TRANS_NONE);
    }

    // The same region mirrored left to right, for sprites facing left.
    public static void drawRegionFlipped(Graphics g, Image img, int x, int y, int srcX, int srcY,
                                         int w, int h)
    {
        drawRegion(g, img, x, y, srcX, srcY, w, h, javax.microedition.lcdui.game.Sprite.TRANS_MIRROR);
    }

    private static void drawRegion(Graphics g, Image img, int x, int y, int srcX, int srcY,
                                   int w, int h, int transform)
    {
        // This is the same 176 by 204 as GameCanvas.SX and SY, written here as literals, so a
        // change of screen size must change both.
        g.setClip(0, 0, 176, 204);
        // MIDP applies the transform to the source region before anchoring, so a mirrored region
        // still fills the same box starting at x, y.
        g.drawRegion(img, srcX, srcY, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws lines from..to-1, one per font row from y, centered; a page past the end of the array
     * stops at its last line.
     */
    public static void drawLines(Graphics g, String[] lines, int from, int to, int y)
    {
        drawText(g, lines, from, to, 2, y);
    }

    public static void drawLines(Graphics g, String[] lines, int y)
    {
        drawText(g, lines, 0, lines.length, 2, y);
    }

    /**
     * Like drawLines, with align placing the lines that are not headings: 1 from the left margin,
     * 2 centered.
     */
    public static void drawText(Graphics g, String[] lines, int from, int to, int align, int y)
    {
        g.setFont(font);
        // The loop ends at to or at the end of the array, whichever comes first, so a from past
        // the end draws nothing.
        for ( int i = from; i < to && i < lines.length; i++ ) {
            String line = lines[i];
            // A line holding only "T" becomes an empty heading. An empty line is not a heading and
            // draws nothing visible, but it still uses up a row.
            boolean heading = line.startsWith("T");
            if ( heading ) {
                line = line.substring(1);
            }
            g.setColor(heading ? 0xFFFF00 : 0xFFFFFF);
            // Example: a heading 100 pixels wide starts at (176 - 100) / 2 = 38. Body lines with
            // any align other than 2 start at x 16.
            int x = heading || align == 2 ? (176 - font.stringWidth(line)) / 2 : 16;
            g.drawString(line, x, y + (i - from) * font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }
}
