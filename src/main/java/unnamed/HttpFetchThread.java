/*
 * Downloads the URL in slot 0 of a RequestQueue with a custom User-Agent and reads the body to its
 * end. The body goes to the current OtherGamesScreen under slot 0's type, as UTF-8 text in mode 0
 * or as raw bytes in mode 1. Failures pass a user message to RequestQueue.finish. Every exit from
 * the try runs the finally block, which closes the stream and connection, delivers any bytes,
 * shifts slot 1 into slot 0 and clears running and stopping. A stop request seen between steps
 * abandons the fetch.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Worker that serves the two-slot RequestQueue: slot 0 is fetched, and its response is handed to
 * the OtherGamesScreen. The thread ends once slot 0 is empty or the game leaves state 6.
 */
final class HttpFetchThread extends Thread {

    HttpFetchThread(RequestQueue queue) {
        owner = queue;
    }

    public final synchronized void run() {
        do {
            // An empty URL in slot 0 means no work is left, so the loop stops.
            if (RequestQueue.getUrls(owner)[0].length() <= 0) {
                break;
            }
            // Responses go only to the state with id 6; the OtherGamesScreen cast on the next line
            // relies on this check.
            if (Core.GameMain.instance.currentState.stateId != 6) {
                break;
            }
            OtherGamesScreen screen = (OtherGamesScreen) Core.GameMain.instance.currentState;
            byte bytes[] = null;
            // running stays true until the finally block clears it for this request.
            owner.running = true;

            try {

                RequestQueue.setConnection(owner, (HttpConnection) Connector.open(RequestQueue.getUrls(owner)[0], Connector.READ));


                // The User-Agent is "J2ME;" followed by the game title, "-" and the version.
                RequestQueue.getConnection(owner).setRequestProperty("User-Agent", (new StringBuffer()).append("J2ME;").append(ScoreEntryScreen.gameTitle).append("-").append(Core.GameMain.instance.version).toString());

                // A stop request seen here returns at once. The finally block still closes, drops
                // this request from the queue and clears the flags, but delivers nothing because
                // bytes is still null.
                if (RequestQueue.getConnection(owner) == null || RequestQueue.isStopping(owner)) {
                    owner.running = false;
                    RequestQueue.setStopping(owner, false);
                    return;
                }
                // Non-200 answers pass a message to finish, with a distinct one for 404. continue
                // still runs the finally block, which discards this request and moves slot 1 up,
                // and then the loop fetches that next request.
                if (RequestQueue.getConnection(owner).getResponseCode() != 200) {
                    if (RequestQueue.getConnection(owner).getResponseCode() == 404) {
                        RequestQueue.finish(owner, "Yêu cầu không xác thực!");
                        continue;
                    } else {
                        RequestQueue.finish(owner, "Máy chủ đang rất bận hoặc không sẵn sàng. Vui lòng thử lại sau!");
                        continue;
                    }
                }
                RequestQueue.setInputStream(owner, RequestQueue.getConnection(owner).openInputStream());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (RequestQueue.getInputStream(owner) == null || RequestQueue.isStopping(owner)) {
                    owner.running = false;
                    RequestQueue.setStopping(owner, false);
                    return;
                }
                // The body is read one byte at a time until end of stream.
                for (int i = -1; (i = RequestQueue.getInputStream(owner).read()) != -1;) {
                    out.write(i);
                }

                if (RequestQueue.getInputStream(owner) == null || RequestQueue.isStopping(owner)) {
                    owner.running = false;
                    RequestQueue.setStopping(owner, false);
                    return;
                }
                bytes = out.toByteArray();
                out.close();
                // Normal path: continue runs the finally block, which delivers the bytes and
                // advances the queue, and then the loop serves the next URL.
                if (RequestQueue.getInputStream(owner) != null && !RequestQueue.isStopping(owner)) {
                    continue;
                }
                owner.running = false;
                RequestQueue.setStopping(owner, false);
            } catch (SecurityException e) {
                RequestQueue.finish(owner, "Không thể kết nối!\nBạn cần cho phép ứng dụng này được phép truy cập mạng!");
                continue;
            } catch (IOException e) {
                RequestQueue.finish(owner, "Lỗi truy cập! Vui lòng thử lại sau!");
                continue;
            } catch (Exception e) {
                // Any other exception ends this request without a message.
                owner.running = false;
                RequestQueue.setStopping(owner, false);
                continue;
            } finally {
                try {
                    if (RequestQueue.getInputStream(owner) != null) {
                        RequestQueue.getInputStream(owner).close();
                    }
                    if (RequestQueue.getConnection(owner) != null) {
                        RequestQueue.getConnection(owner).close();
                    }
                } catch (IOException e) {
                }
                RequestQueue.setInputStream(owner, null);
                RequestQueue.setConnection(owner, null);

                // Delivery happens in finally, so it runs on any exit after the body has been
                // fully read.
                if (bytes != null) {
                    if (RequestQueue.getMode(owner) == 0) {
                        try {
                            screen.storeResponse(RequestQueue.getTypes(owner)[0], new String(bytes, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else if (RequestQueue.getMode(owner) == 1) {
                        screen.storeResponse(RequestQueue.getTypes(owner)[0], bytes);
                    }
                }
                // Slot 1 moves into slot 0 together with its type and page, and slot 1 is emptied.
                // With nothing queued, slot 0 is cleared, which ends the loop on the next pass.
                if (RequestQueue.getUrls(owner)[1].length() > 0) {
                    RequestQueue.getTypes(owner)[0] = RequestQueue.getTypes(owner)[1];
                    owner.pages[0] = owner.pages[1];
                    RequestQueue.getUrls(owner)[0] = RequestQueue.getUrls(owner)[1];
                    RequestQueue.getUrls(owner)[1] = "";
                } else {
                    RequestQueue.getUrls(owner)[0] = "";
                }
                owner.running = false;
                RequestQueue.setStopping(owner, false);
            }
            // Reached only when the try block finishes without continue, so a stop noticed after
            // reading ends the thread.
            return;
        } while (true);
    }

    private final RequestQueue owner;
}
