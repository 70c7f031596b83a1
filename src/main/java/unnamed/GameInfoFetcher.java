/*
 * Background thread that sends an HTTP GET for game info, identifies the game in the User-Agent,
 * and on a 200 reply reads the whole body. A body that is non-empty and does not begin with "R:"
 * sets MainMenu.moreGamesAvailable and is passed to SplashScreen.applyConfig. Whatever the
 * outcome, the splash screen is marked loaded at the end.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import Core.GameMain;

/**
 * Background HTTP request for game info. Every exception is caught, so setLoaded always runs at
 * the end.
 */
final class GameInfoFetcher extends Thread {
    private final SplashScreen owner;

    GameInfoFetcher(SplashScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        HttpConnection httpc = null;
        InputStream is = null;
        String url = "http://hs.scores.example/highscore/?ctrl=gameinfo";
        try {
            httpc = (HttpConnection) Connector.open(url, Connector.READ);
            // The User-Agent has the form "J2ME;<gameTitle>-<version>;<token>".
            httpc.setRequestProperty(
                    "User-Agent",
                    new StringBuffer()
                            .append("J2ME;")
                            .append(ScoreEntryScreen.gameTitle)
                            .append("-")
                            .append(GameMain.instance.version)
                            .append(";")
                            .append(SplashScreen.getToken(owner)).toString());
            if (httpc.getResponseCode() == 200) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                is = httpc.openInputStream();
                int ch;
                // Reads one byte at a time until end of stream.
                while ((ch = is.read()) != -1) {
                    baos.write(ch);
                }
                byte[] data = baos.toByteArray();
                // Decoded with the platform default charset.
                String response = new String(data);
                // For example, "R:..." or an empty body leaves the menu flag and the config
                // unchanged.
                if (!response.startsWith("R:") && !response.equals("")) {
                    MainMenu.moreGamesAvailable = true;
                    SplashScreen.applyConfig(owner, response);
                }
                baos.close();
            }
        } catch (SecurityException se) {
        } catch (IOException ioe) {
        } catch (Exception e) {
        } finally {
            // The stream is closed before the connection; neither is touched when the connection
            // never opened.
            if (httpc != null) {
                try {
                    if (is != null) {
                        is.close();
                    }
                    httpc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        SplashScreen.setLoaded(owner, true);
    }
}
