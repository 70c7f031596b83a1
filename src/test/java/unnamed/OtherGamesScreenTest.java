/*
 * Covers the other-games list: paging, search, the SMS actions, popup wrapping and a failed
 * request. These run against a Python stub started once for the class, and the game's HTTP traffic
 * reaches it through the http.proxyHost and http.proxyPort system properties. Pages and messages
 * are handled off the tick loop, so the helpers poll with short sleeps between ticks.
 */
package unnamed;

import static Core.GameDriver.*;
import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import harness.EmulatorRunner;

/** The "other games" screen (screen 6) against stubs/server.py (20 games, 8 a page) as the HTTP proxy. */
@RunWith(EmulatorRunner.class)
public class OtherGamesScreenTest {
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Binding port 0 lets the system pick a free port, which is closed again so the stub can
        // bind it.
        ServerSocket s = new ServerSocket(0);
        String port = "" + s.getLocalPort();
        s.close();
        // createTempFile followed by delete gives a unique path that does not exist yet, for the
        // stub's score file.
        File scores = File.createTempFile("scores", ".json");
        scores.delete();
        server = new ProcessBuilder("python3", "stubs/server.py", port, scores.getPath()).start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        // Waits up to 50 × 100 ms (5 s) for the stub to accept a connection.
        for (int i = 0; i < 50 && !open(port); i++)
            Thread.sleep(100);
    }

    private static boolean open(String port) {
        try {
            new java.net.Socket("127.0.0.1", Integer.parseInt(port)).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    /**
     * The list being shown: the search results while showingSearch is set, otherwise the paged
     * game list.
     */
    private static java.util.Vector rows(OtherGamesScreen h) {
        return h.showingSearch ? OtherGamesScreen.getFound(h) : OtherGamesScreen.getGames(h);
    }

    /** The menu's 'other games' item (index 3 once game info came), waiting for the first page. */
    private static OtherGamesScreen openScreen(int rows) throws Exception {
        toMenu();
        return openFromMenu(rows);
    }

    private static OtherGamesScreen openFromMenu(int rows) throws Exception {
        // Item 3 is "other games" only when moreGamesAvailable is set; otherwise three right
        // presses would land on some other item.
        assertTrue(MainMenu.moreGamesAvailable);
        for (int i = 0; i < 3; i++)
            press(-4);
        press(-5);
        // The screen has to appear on the very first tick after fire.
        OtherGamesScreen h = (OtherGamesScreen) runUntil("OtherGamesScreen", 1);
        waitFor(h, rows);
        return h;
    }

    private static void waitFor(OtherGamesScreen h, int rows) throws Exception {
        // Ticks up to 300 times, about 3 s, until the list shown has the expected row count and
        // busy is not Boolean.TRUE. A busy value of null or FALSE ends the wait.
        for (int i = 0; i < 300 && (rows(h).size() != rows || get(h, "busy") == Boolean.TRUE); i++) {
            Thread.sleep(10);
            tick(1);
        }
        assertEquals(rows, rows(h).size());
    }

    private static String sms(OtherGamesScreen h) throws Exception {
        // Polls while the message box still shows the sending text. The SMS stub throws after one
        // second, so the result text arrives well inside the 3 s limit.
        for (int i = 0; i < 300 && "Đang gửi tin nhắn...".equals(get(h.messageBox, "message")); i++) {
            Thread.sleep(10);
            tick(1);
        }
        return (String) get(h.messageBox, "message");
    }

    private static void answer(OtherGamesScreen h, TextBox box, String text) {
        box.setString(text);
        // Submits the text box by calling commandAction with the screen's private OK command, as
        // pressing OK would.
        h.commandAction((Command) get(h, "okCommand"), box);
        tick(1);
    }

    @Test
    public void listPagesInToTheTotalAndBackGoesToMenu() throws Exception {
        // A page holds 8 of the 20 games. Moving down past the loaded rows fetches the next page,
        // so the row count goes 8, then 16, then all 20, the total. The right soft key returns to
        // the menu.
        OtherGamesScreen h = openScreen(8);
        assertEquals(20, OtherGamesScreen.getGamesTotal(h));
        for (int i = 0; i < 7; i++)
            press(-2);
        waitFor(h, 16);
        swipe(120, 250, 120, 60);
        for (int i = 0; i < 9; i++)
            press(-2);
        waitFor(h, 20);
        assertEquals("Cờ Caro", ((GameEntry) rows(h).elementAt(19)).title);
        press(-7);
        runUntil("MainMenu", 1);
    }

    @Test
    public void searchShowsMatchesAndBlankDoesNothing() throws Exception {
        OtherGamesScreen h = openScreen(8);
        // -6 opens search. A query of only spaces leaves the list as it was, while the query in
        // capitals finds 3 games, with a mixed-case title among them.
        press(-6);
        answer(h, h.searchField, "   ");
        assertFalse(h.showingSearch);
        press(-6);
        answer(h, h.searchField, "BẮN");
        waitFor(h, 3);
        assertTrue(h.showingSearch);
        assertEquals(3, OtherGamesScreen.getFoundTotal(h));
        assertEquals("Bắn Máy Bay", ((GameEntry) rows(h).elementAt(2)).title);
    }

    @Test
    public void downloadAndSendToFriendAnswerUnpaid() throws Exception {
        OtherGamesScreen h = openScreen(8);
        // Fire asks to download the selected game by SMS, and the stub connection always fails. A
        // second fire and a right press lead to the phone-number box for sending to a friend, and
        // that send fails too.
        press(-5);
        assertEquals("Gửi tin nhắn để download game không thành công.", sms(h));
        press(-5);
        press(-4);
        answer(h, h.phoneField, "0912345678");
        assertEquals("Không gửi được tin nhắn. Vui lòng kiểm tra lại.", sms(h));
    }

    @Test
    public void popupWrapKeepsAOneLetterLastWord() throws Exception {
        OtherGamesScreen h = openScreen(8);
        String text = "Bạn xếp hạng 1 trên 120 người chơi ở màn 9";
        // The popup splits the text into lines. Joined with single spaces they must give back the
        // whole text, so no word is lost or broken, not even the one-letter last word.
        h.errorPopup.show(text);
        String joined = "";
        String[] lines = (String[]) get(h.errorPopup, "lines");
        for (int i = 0; i < lines.length; i++)
            joined += (i > 0 ? " " : "") + lines[i];
        assertEquals(text, joined);
    }

    @Test
    public void serverDownShowsErrorPopup() throws Exception {
        String port = System.getProperty("http.proxyPort");
        toMenu();
        // Nothing listens on port 1, so the first page request fails. The finally block restores
        // the stub's port for later tests in this class.
        System.setProperty("http.proxyPort", "1");
        try {
            OtherGamesScreen h = openFromMenu(0);
            // With no rows loaded, the error popup shows with visibleTicks -1 and the access-error
            // message.
            assertEquals(-1, h.errorPopup.visibleTicks);
            assertEquals("Lỗi truy cập! Vui lòng thử lại sau!", get(h.errorPopup, "message"));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
