/*
 * Static helpers for resources and request text: loading caches an image and sets the score
 * screen's title by decrypting a built-in string, while the string helpers split, percent-encode
 * and build encrypted tokens.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ResourceLoader {
   private static Image numbersImage = null;

   public static void load() {
      try {
         numbersImage = Image.createImage("/img/numbers.png");
         numbersImage.getHeight();
         numbersImage.getWidth();
      } catch (IOException e) {
         e.printStackTrace();
      }

      try {
         ScoreEntryScreen.gameTitle = new String((new Core.Cipher()).decrypt("AAAABudBIPbBM88A".getBytes("UTF-8")), "UTF-8");
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      }
   }

   public static void unload() {
      numbersImage = null;
   }

   public static String[] split(String str, String delim) {
      Vector result = new Vector();

      // Each pass keeps the text before the delimiter and continues on the rest, and the tail is
      // always added: "a,,b" gives a, an empty string and b. delim must not be empty, or the loop
      // never advances.
      for (int idx = str.indexOf(delim); idx >= 0; idx = (str = str.substring(idx + delim.length())).indexOf(delim)) {
         result.addElement(str.substring(0, idx));
      }

      result.addElement(str);
      String[] parts = new String[result.size()];
      if (result.size() > 0) {
         for (int i = 0; i < result.size(); i++) {
            parts[i] = (String)result.elementAt(i);
         }
      }

      return parts;
   }

   /**
    * Percent-encodes the UTF-8 bytes of s for a URL query; CLDC has no URLEncoder.
    */
   public static String encode(String s) {
      StringBuffer sb = new StringBuffer();
      try {
         byte[] bytes = s.getBytes("UTF-8");
         for (int i = 0; i < bytes.length; i++) {
            // Masking maps the byte to 0 to 255 so the hex lookup works on non-ASCII bytes; for
            // example é, UTF-8 C3 A9, becomes %C3%A9.
            int b = bytes[i] & 0xff;
            if (b >= 'a' && b <= 'z' || b >= 'A' && b <= 'Z' || b >= '0' && b <= '9' || b == '-' || b == '_' || b == '.' || b == '~') {
               sb.append((char)b);
            } else {
               sb.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
            }
         }
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      }
      return sb.toString();
   }

   /**
    * Plain text is time,0,challenge,value|secret|challenge, encrypted with a key from
    * RequestQueue.readEncoded.
    */
   public static String buildToken(String secret, String challenge, int value) {
      // Starts with the current time in milliseconds, so two calls normally produce different
      // text.
      String plain = (new StringBuffer()).append(System.currentTimeMillis()).append(",").append(0L).append(",").append(challenge).append(",").append(value).toString();
      plain = (new StringBuffer()).append(plain).append("|").append(secret).append("|").append(challenge).toString();
      Core.Cipher cipher = new Core.Cipher(RequestQueue.readEncoded().getBytes());
      // getBytes and new String here use the platform default encoding, not UTF-8.
      return new String(cipher.encrypt(plain.getBytes()));
   }
}
