/*
 * Draws a one-line message centred on a white rounded panel with a fixed hint below, and on any
 * key returns control to the game canvas; setText must run before render.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class PromptScreen {
   private String text = null;
   private Font font;
   private GameCanvas game;

   public PromptScreen(GameCanvas gameRef) {
      this.font = GameAssets.font;
      this.game = gameRef;
   }

   public void setText(String newText) {
      this.text = newText;
   }

   public void render(Graphics g) {
      // Centres within 128 pixels: a 60-pixel string gives textX 34 and a 70-wide panel at 29.
      int textX = (128 - this.font.stringWidth(this.text)) / 2;
      int panelWidth = this.font.stringWidth(this.text) + 10;
      int textY = 54;
      this.drawPanel(g, textX - 5, textY - 5, panelWidth, 30 + this.font.getHeight());
      // Red (0xFF0000) text.
      g.setColor(16711680);
      g.setFont(this.font);
      g.drawString(this.text, textX, textY, 0);
      g.drawString("按任意键返回", (128 - this.font.stringWidth("按任意键返回")) / 2, 74, 0);
   }

   private void drawPanel(Graphics g, int x, int y, int width, int height) {
      // White (0xFFFFFF) fill.
      g.setColor(16777215);
      g.fillRoundRect(x, y, width, height, 10, 10);
   }

   public void handleKey(int keyCode) {
      // The key code is ignored, so every key does the same thing.
      this.game.showScreen("保存进度返回");
   }
}
