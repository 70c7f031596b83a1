package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Worker that serves a two-slot request queue held by ScoreSubmitter: slot 0 is fetched, and its
 * response is handed to the Host screen. The thread ends once slot 0 is empty or the game leaves
 * state 6.
 */
final class HttpFetchThread extends Thread {

    HttpFetchThread(ScoreSubmitter scoresubmitter) {
        owner = scoresubmitter;
    }

    /**
     * Each `continue` in the try still runs the finally block first. That block delivers the
     * response and promotes slot 1 into slot 0, so the loop then serves the next queued request.
     */
    public final synchronized void run() {
        do {
            if (ScoreSubmitter.getScoreData(owner)[0].length() <= 0) {
                break;
            }
            // Responses go only to the state with id 6; the Host cast on the next line relies on
            // this check.
            if (Core.GameMain.instance.currentState.stateId != 6) {
                break;
            }
            Host mainmenu = (Host) Core.GameMain.instance.currentState;
            byte bytes[] = null;
            owner.running = true;

            try {

                new StringBuffer().append("------> connect 0 - request ").append(ScoreSubmitter.getScoreTypes(owner)[0]).toString();
                // Mode 1 is Connector.READ.
                ScoreSubmitter.setConnection(owner, (HttpConnection) Connector.open(ScoreSubmitter.getScoreData(owner)[0], 1));


                ScoreSubmitter.getConnection(owner).setRequestProperty("User-Agent", (new StringBuffer()).append("J2ME;").append(ScoreEntryScreen.gameTitle).append("-").append(Core.GameMain.instance.version).toString());
                new StringBuffer().append("-------> connect 1 :J2ME;").append(ScoreEntryScreen.gameTitle).append("-").append(Core.GameMain.instance.version).append(":").toString();

                // Returning here still runs the finally block, so the connection is closed and
                // this queue entry is dropped with no response stored.
                if (ScoreSubmitter.getConnection(owner) == null || ScoreSubmitter.isStopping(owner)) {
                    owner.running = false;
                    ScoreSubmitter.setStopping(owner, false);
                    return;
                }
                // getResponseCode sends the request. Both error branches leave bytes null, so
                // finally drops the entry without delivering anything.
                if (ScoreSubmitter.getConnection(owner).getResponseCode() != 200) {
                    if (ScoreSubmitter.getConnection(owner).getResponseCode() == 404) {
                        ScoreSubmitter.finish(owner, "Yêu cầu không xác thực!");
                        continue;
                    } else {
                        ScoreSubmitter.finish(owner, "Máy chủ đang rất bận hoặc không sẵn sàng. Vui lòng thử lại sau!");
                        continue;
                    }
                }
                ScoreSubmitter.setInputStream(owner, ScoreSubmitter.getConnection(owner).openInputStream());
                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                if (ScoreSubmitter.getInputStream(owner) == null || ScoreSubmitter.isStopping(owner)) {
                    owner.running = false;
                    ScoreSubmitter.setStopping(owner, false);
                    return;
                }
                for (int i = -1; (i = ScoreSubmitter.getInputStream(owner).read()) != -1;) {
                    bytearrayoutputstream.write(i);
                }

                // A stop raised during the download returns before bytes is assigned, so the
                // downloaded data is discarded.
                if (ScoreSubmitter.getInputStream(owner) == null || ScoreSubmitter.isStopping(owner)) {
                    owner.running = false;
                    ScoreSubmitter.setStopping(owner, false);
                    return;
                }
                bytes = bytearrayoutputstream.toByteArray();
                bytearrayoutputstream.close();
                // Normal path: the finally block delivers bytes and the loop moves on to the next
                // slot.
                if (ScoreSubmitter.getInputStream(owner) != null && !ScoreSubmitter.isStopping(owner)) {
                    continue;
                }
                // Reached only if a stop arrives after bytes was set; finally still delivers that
                // response before the return below.
                owner.running = false;
                ScoreSubmitter.setStopping(owner, false);
            } catch (SecurityException securityexception1) {
                ScoreSubmitter.finish(owner, "Không thể kết nối!\nBạn cần cho phép ứng dụng này được phép truy cập mạng!");
                continue;
            } catch (IOException ioexception) {
                ScoreSubmitter.finish(owner, "Lỗi truy cập! Vui lòng thử lại sau!");
                continue;
            } catch (Exception exception) {
                // Any other failure resets the flags and moves on; the entry is dropped because
                // bytes is still null.
                owner.running = false;
                ScoreSubmitter.setStopping(owner, false);
                new StringBuffer().append("HTTP Trigger Error: ").append(exception.toString()).toString();
                continue;
            } finally {
                // Close errors are ignored; both references are cleared whatever happens.
                try {
                    if (ScoreSubmitter.getInputStream(owner) != null) {
                        ScoreSubmitter.getInputStream(owner).close();
                    }
                    if (ScoreSubmitter.getConnection(owner) != null) {
                        ScoreSubmitter.getConnection(owner).close();
                    }
                } catch (IOException ioexception1) {
                }
                ScoreSubmitter.setInputStream(owner, (InputStream) null);
                ScoreSubmitter.setConnection(owner, (HttpConnection) null);

                // Mode 0 delivers the body decoded as UTF-8 text and mode 1 the raw bytes; any
                // other mode delivers nothing.
                if (bytes != null) {
                    if (ScoreSubmitter.getMode(owner) == 0) {
                        try {
                            mainmenu.storeResponse(ScoreSubmitter.getScoreTypes(owner)[0], new String(bytes, "UTF-8"));
                        } catch (UnsupportedEncodingException unsupportedencodingexception) {
                            unsupportedencodingexception.printStackTrace();
                        }
                    } else if (ScoreSubmitter.getMode(owner) == 1) {
                        mainmenu.storeResponse(ScoreSubmitter.getScoreTypes(owner)[0], bytes);
                    }
                }
                // The type, value and request string move from slot 1 to slot 0 together. An empty
                // slot 0 ends the loop at its next check.
                if (ScoreSubmitter.getScoreData(owner)[1].length() > 0) {
                    ScoreSubmitter.getScoreTypes(owner)[0] = ScoreSubmitter.getScoreTypes(owner)[1];
                    owner.scoreValues[0] = owner.scoreValues[1];
                    ScoreSubmitter.getScoreData(owner)[0] = ScoreSubmitter.getScoreData(owner)[1];
                    ScoreSubmitter.getScoreData(owner)[1] = "";
                } else {
                    ScoreSubmitter.getScoreData(owner)[0] = "";
                }
                owner.running = false;
                ScoreSubmitter.setStopping(owner, false);
            }
            return;
        } while (true);
    }

    private final ScoreSubmitter owner;
}
