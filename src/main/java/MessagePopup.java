/*
 * Draws a message centred on a white rounded box with a fixed red prompt below it. Any key press
 * sends the canvas to a fixed screen. setText must supply text before render, since render
 * measures it.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MessagePopup
{
    private String text;
    private Font font;
    private GameCanvas game;

    public MessagePopup(final GameCanvas g) {
        this.text = null;
        this.font = GameAssets.font;
        this.game = g;
    }

    public void setText(final String t) {
        this.text = t;
    }

    public void render(final Graphics g) {
        // The box pads the text by 5 px on each side: width is text width + 10, height is font
        // height + 30.
        final int sx = (this.game.SX - this.font.stringWidth(this.text)) / 2;
        final int sw = this.font.stringWidth(this.text) + 10;
        final int sy = 92;
        this.fillRoundedBox(g, sx - 5, sy - 5, sw, 30 + this.font.getHeight());
        g.setColor(16711680);
        g.setFont(this.font);
        g.drawString(this.text, sx, sy, 0);
        g.drawString("按任意键返回", (this.game.SX - this.font.stringWidth("按任意键返回")) / 2, 112, 0);
    }

    private void fillRoundedBox(final Graphics g, final int x, final int y, final int w, final int h) {
        g.setColor(16777215);
        g.fillRoundRect(x, y, w, h, 10, 10);
    }

    /**
     * The key code is ignored, so every key behaves the same.
     */
    public void onKeyPressed(final int keyCode) {
        this.game.showScreen("保存进度返回");
    }
}
