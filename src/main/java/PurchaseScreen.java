/*
 * Shows a single full-screen payment prompt and sends the matching text message through the
 * Wireless Messaging API. show stores a code and marks the screen visible. draw paints a black
 * panel with the lines chosen by that code plus two soft-key labels, and onKeyPressed either
 * reopens the screen with code "07" or hides it. sendPurchase puts the stored code into the
 * message body and sends it to a fixed destination, and one shared instance is obtained through
 * getInstance.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class PurchaseScreen
{
  private static PurchaseScreen instance;
  private boolean visible = false;
  private final String[] lifeHint = { "按7键增加生命" };
  
  private final String[] buyItems = { "发送短信买命", "", "资费:1元", "确定键:发送", "右软键:返回" };
  /**
   * Set by show and read by drawItems and sendPurchase; drawItems needs it non-null, so show must
   * run before draw.
   */
  private String code;
  private final String[] nextLevelItems = { "进入精彩下一关", "", "资费:1元", "确定键:发送", "右软键:返回" };
  private final String[] exitItems = { "游戏退出", "", "发送消息失败!", "游戏即将退出" };
  
  public boolean isVisible()
  {
    return visible;
  }
  
  public String getCode()
  {
    return code;
  }
  
  private PurchaseScreen() {}
  
  public static PurchaseScreen getInstance()
  {
    if (instance == null) {
      instance = new PurchaseScreen();
    }
    return instance;
  }
  
  /**
   * Wraps the code between a fixed prefix and a trailing 0; with code "07" the result is "203070".
   */
  private String buildAddress(String s)
  {
    StringBuffer stringbuffer = new StringBuffer();
    appendPrefix(stringbuffer);
    stringbuffer.append(s);
    stringbuffer.append("0");
    return stringbuffer.toString();
  }
  
  private void appendPrefix(StringBuffer stringbuffer)
  {
    stringbuffer.append("203");
  }
  
  private String buildKeyword()
  {
    StringBuffer stringbuffer = new StringBuffer();
    stringbuffer.append("JH");
    stringbuffer.append("03");
    stringbuffer.append("013");
    stringbuffer.append("0");
    return stringbuffer.toString();
  }
  
  public boolean sendPurchase()
  {
    Object obj = null;
    Object obj1 = null;
    String s = "000000000";
	//短信通道	
    String s1 = buildAddress(code);
    String s2 = buildKeyword();
  
    // The body is the address part followed by the keyword, sent to the fixed destination s.
    boolean ok = sendSms(s, (new StringBuffer()).append(s1).append(s2).toString());
    return ok;
  }
  
  /**
   * Returns true only when the message was sent and the connection closed. An IOException or a
   * null new message starts the whole attempt again recursively, and any other Throwable makes the
   * result false.
   */
  private boolean sendSms(String address, String content)
  {
    MessageConnection messageconnection = null;
    boolean flag = true;
    try
    {
      String s = (new StringBuffer()).append("sms://").append(address).toString();

      messageconnection = (MessageConnection)Connector.open(s);

      // retry until a text message can be created
      if (messageconnection.newMessage("text") == null)
      {
        return sendSms(address, content);
      }

      TextMessage textmessage = (TextMessage)messageconnection.newMessage("text");

      textmessage.setAddress(s);
      textmessage.setPayloadText((new StringBuffer()).append("").append(content).toString());
      messageconnection.send(textmessage);
    }
    catch (IOException ioexception)
    {
      return sendSms(address, content);
    }
    catch (Throwable e)
    {
      flag = false;
    }
    if (messageconnection == null) {
      return false;
    }
    try
    {
      messageconnection.close();
    }
    catch (Exception e)
    {
      return false;
    }
    return flag;
  }
  
  public void show(String code)
  {
    this.code = code;
    visible = true;
  }
  
  public void draw(Graphics g)
  {
    g.setColor(0);
    // The panel and the soft-key row assume a 176 by 204 screen.
    g.fillRect(0, 0, 176, 204);
    drawItems(g);
    g.setColor(16777215);
    g.drawString("确定", 0, 204 - GameAssets.font.getHeight(), 0);
    // The right label is right-aligned by subtracting its width from 176.
    g.drawString("返回", 176 - GameAssets.font.stringWidth("返回"), 204 - GameAssets.font
      .getHeight(), 
      0);
  }
  
  public void onKeyPressed(int keyCode)
  {
    switch (keyCode)
    {
    default: 
      break;
    // 55 and 35 are the MIDP key codes for 7 and #; 21 and 22 hide the screen.
    case 55: 
    case 35: 
      show("07");
      break;
    case 21: 
    case 22: 
      visible = false;
      break;
    }
  }
  
  private void drawItems(Graphics g)
  {
    // Each text block is centred vertically: with 5 lines and a 16-pixel font, oy is (204 - 80) /
    // 2 = 62.
    if (code.equals("01"))
    {
      int oy = (204 - nextLevelItems.length * GameAssets.font
        .getHeight()) / 2;
      GameAssets.drawLines(g, nextLevelItems, oy);
    }
    else if (code.equals("07"))
    {
      int oy = (204 - buyItems.length * GameAssets.font.getHeight()) / 2;
      GameAssets.drawLines(g, buyItems, oy);
    }
    else if (code.equals("07"))
    {
      int oy = (204 - exitItems.length * GameAssets.font.getHeight()) / 2;
      GameAssets.drawLines(g, exitItems, oy);
    }
  }
  
  public void drawBackground(Graphics g)
  {
    // Draws a translucent strip just tall enough for the hint lines along the bottom of the
    // 204-pixel screen, then draws the hint on top of it.
    fillRectAlpha(g, 0, 204 - lifeHint.length * GameAssets.font
      .getHeight(), 176, 
      lifeHint.length * GameAssets.font.getHeight(), -2013265920);
    GameAssets.drawLines(g, lifeHint, 204 - lifeHint.length * GameAssets.font.getHeight());
  }
  
  /**
   * Opaque colours use fillRect, a zero alpha draws nothing, and any other alpha is drawn as a
   * per-pixel ARGB buffer with alpha processing on.
   */
  public static void fillRectAlpha(Graphics g, int rectX, int rectY, int rectWidth, int rectHeight, int color)
  {
    if ((rectWidth <= 0) || (rectHeight <= 0)) {
      return;
    }
    if ((color & 0xFF000000) == -16777216)
    {
      g.setColor(color);
      g.fillRect(rectX, rectY, rectWidth, rectHeight);
    }
    else if ((color & 0xFF000000) != 0)
    {
      int[] colors = new int[rectWidth * rectHeight];
      
      // fill the buffer by repeatedly doubling the already filled part
      colors[0] = color;
      // Each pass copies the filled prefix onto the rest, doubling it: for 6 pixels the filled
      // length goes 1, 2, 4, 6 in three copies.
      for (int i = 1; i < colors.length;)
      {
        int copyLength = i;
        if (i + copyLength > colors.length) {
          copyLength = colors.length - i;
        }
        System.arraycopy(colors, 0, colors, i, copyLength);
        i += copyLength;
      }
      g.drawRGB(colors, 0, rectWidth, rectX, rectY, rectWidth, 
        rectHeight, true);
    }
  }
}
