/*
 * Tests score entry: skipping, saving a name, sending it through the HTTP proxy, and the order of
 * the local table. open() points the proxy at a chosen port, changes straight to screen 7 from the
 * main menu and sets the stats. A free port with nothing listening makes the send fail, a bound
 * socket that never answers keeps it pending, and the Python stub gives a real answer.
 */
package unnamed;

import static Core.GameDriver.*;
import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.junit.runner.RunWith;

import harness.EmulatorRunner;

/** Score entry (screen 7): skip, name and save, submit, the high-score table. */
@RunWith(EmulatorRunner.class)
public class ScoreEntryScreenTest {
    /** Screen 7 over a fresh game, 4 deaths, 2 stars, stage 9; the score server at port. */
    private static ScoreEntryScreen open(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        toMenu();
        game.changeState((short) 7, false);
        ScoreEntryScreen s = (ScoreEntryScreen) screen();
        s.setLevelStats(0, 4, 2, 9);
        return s;
    }

    private static int freePort() throws Exception {
        // Binding port 0 gives a free port, and closing the socket leaves nothing listening there,
        // so connections to it are refused.
        ServerSocket free = new ServerSocket(0);
        free.close();
        return free.getLocalPort();
    }

    /** Saves with the right soft key, a name and OK; returns the answer shown once sent. */
    private static String send(ScoreEntryScreen s, String name) throws Exception {
        // The right soft key opens the name box, and commandAction with okCommand submits it.
        press(-7);
        s.textBox.setString(name);
        s.commandAction(s.okCommand, s.textBox);
        // leaveTicks turns non-zero once the send has an answer. It is polled by real time rather
        // than by ticks, up to 100 × 50 ms, because sending runs on its own thread.
        for (int i = 0; ((Integer) get(s, "leaveTicks")).intValue() == 0; i++) {
            assertTrue("no answer", i < 100);
            Thread.sleep(50);
        }
        return (String) get(s.popup, "message");
    }

    @Test
    public void skipLeavesToTheMainMenu() throws Exception {
        open(freePort());
        // A tap at the bottom-left skips, and the screen changes at once with no ticks.
        tap(15, 310);
        assertEquals("MainMenu", screen().getClass().getSimpleName());
    }

    @Test
    public void blankNameIsRefusedAndANameIsKeptWhenTheServerIsDown() throws Exception {
        ScoreEntryScreen s = open(freePort());
        press(-7);
        s.textBox.setString("  ");
        // A name of only spaces shows an Alert holding the prompt text instead of being saved.
        s.commandAction(s.okCommand, s.textBox);
        assertEquals(s.promptText, ((Alert) Display.getDisplay(Core.GMain.gMidlet).getCurrent()).getString());
        assertTrue(send(s, "Lan Anh").startsWith("Không gửi được"));
        // The name is saved locally even though sending failed. After reloading it comes first,
        // with stage 9 and 4 deaths.
        HighScoreData.load();
        assertEquals("Lan Anh", HighScoreData.names[0]);
        assertEquals(9, HighScoreData.stages[0]);
        assertEquals(4, HighScoreData.scores[0]);
        // After the answer the screen leaves on its own, within 80 ticks.
        runUntil("MainMenu", 80);
    }

    @Test
    public void sendingStaysUntilASlowServerAnswers() throws Exception {
        // This socket listens but is never read or answered, so the request hangs: after 150 ticks
        // the popup still shows the sending message.
        ServerSocket silent = new ServerSocket(0);
        try {
            ScoreEntryScreen s = open(freePort());
            System.setProperty("http.proxyPort", "" + silent.getLocalPort());
            press(-7);
            s.textBox.setString("Lan Anh");
            s.commandAction(s.okCommand, s.textBox);
            tick(150);
            assertEquals(Boolean.TRUE, get(s.popup, "visible"));
            assertEquals("Đang gửi điểm...", get(s.popup, "message"));
        } finally {
            silent.close();
        }
    }

    @Test
    public void submitShowsTheServerAnswer() throws Exception {
        int port = freePort();
        File scores = File.createTempFile("scores", ".json");
        scores.delete();
        Process server = new ProcessBuilder("python3", "stubs/server.py", "" + port, scores.getPath()).start();
        try {
            // Waits up to about 5 s for the stub to listen.
            for (int i = 0; ; i++) {
                try {
                    new Socket("127.0.0.1", port).close();
                    break;
                } catch (Exception e) {
                    assertTrue(i < 50);
                    Thread.sleep(100);
                }
            }
            // The score file starts empty, so the one submitted score ranks 1 of 1.
            assertEquals("Bạn xếp hạng 1 trên 1 người chơi.", send(open(port), "Lê Đạt"));
            runUntil("MainMenu", 80);
        } finally {
            server.destroy();
            scores.delete();
        }
    }

    @Test
    public void tableKeepsFiveByStageThenFewerDeaths() throws Exception {
        ScoreEntryScreen s = open(freePort());
        // Entries sort by stage, highest first, then by fewer deaths. That gives P2 (stage 8),
        // then stage 3 with 2, 5 and 7 deaths (P1, P0, P4), then P5 (stage 1, 0 deaths). P3 (stage
        // 1, 1 death) comes sixth and is left out.
        int[] deaths = { 5, 2, 9, 1, 7, 0 };
        int[] stages = { 3, 3, 8, 1, 3, 1 };
        for (int i = 0; i < 6; i++) {
            s.setLevelStats(0, deaths[i], 0, stages[i]);
            s.playerName = "P" + i;
            ScoreEntryScreen.saveScore(s);
        }
        HighScoreData.load();
        String order = "";
        for (int i = 0; i < 5; i++)
            order += HighScoreData.names[i] + " ";
        assertEquals("P2 P1 P0 P4 P5 ", order);
    }
}
