package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import Core.GameMain;

/**
 * Screen 6, "other games": the server's games list, a page at a time, and a search of it. Fire on
 * a game sends the SMS that downloads it; send-to-friend sends that game to a friend's number.
 * Every request goes through the requests queue, and every answer comes back to storeResponse.
 */
public final class OtherGamesScreen extends Core.GameScreen implements CommandListener, Runnable {
    /** Server error popup (RequestQueue.finish) and SMS result box (the SMS callbacks). */
    ErrorPopup errorPopup;
    MessagePopup messageBox;
    /** The list area, between the title bar and the soft key bar. */
    int areaX;
    int areaY;
    int areaWidth;
    int areaHeight;
    /** The request queue; clear() cancels. One queue serves everything, so timers and threads hold it. */
    RequestQueue requests;
    RequestQueue[] timers;
    RequestQueue[] threads;
    /** Next page to ask for. */
    int page;
    /** The busy/status line, drawn at statusY while the list in use is empty. */
    String statusText;
    int statusY;
    Viewport viewport;
    /** True while the search results are shown instead of the browse list. */
    boolean showingSearch;
    TextBox searchField;
    TextBox phoneField;
    /** The game an SMS is about. */
    GameEntry chosenGame;

    private Vector games;
    private Vector found;
    private int gamesTotal;
    private int foundTotal;
    private boolean busy;
    private boolean paused;
    private boolean notice;
    private int selected;
    private int rowHeight;
    private Command okCommand;
    private Command backCommand;
    private Displayable canvas;
    private String smsText;
    private String smsNumber;
    private Core.Callback smsSent;
    private Core.Callback smsFailed;

    public void enter() {
        this.requests = new RequestQueue(this);
        this.timers = new RequestQueue[] { this.requests, this.requests };
        this.threads = new RequestQueue[] { this.requests, this.requests, this.requests, this.requests, this.requests };
        this.errorPopup = new ErrorPopup(this);
        this.messageBox = new MessagePopup();
        this.messageBox.init();
        this.games = new Vector();
        this.found = new Vector();
        this.okCommand = new Command("OK", Command.OK, 1);
        this.backCommand = new Command("Trở về", Command.BACK, 1);
        this.searchField = this.textBox("Tìm trò chơi", TextField.ANY);
        this.phoneField = this.textBox("Số điện thoại của bạn bè", TextField.PHONENUMBER);
        this.viewport = new Viewport(0, 0, 3);
        this.viewport.setListener(new LoadMoreTask(this));
        this.layout();
        this.statusText = "... vui lòng đợi ...";
        this.statusY = (this.height >> 1) - 5;
        this.page = 1;
        requestPage(this, (short) 0, 1);
    }

    private TextBox textBox(String title, int constraints) {
        TextBox box = new TextBox(title, "", 40, constraints);
        box.addCommand(this.okCommand);
        box.addCommand(this.backCommand);
        box.setCommandListener(this);
        return box;
    }

    public void layout() {
        this.areaX = 0;
        this.areaY = 28;
        this.areaWidth = this.width;
        this.areaHeight = this.height - 28 - 24;
        this.rowHeight = (GameMain.instance.textFont.getLineHeight() << 1) + 12;
        int rows = this.shown().size();
        this.viewport.contentWidth = this.areaWidth;
        this.viewport.contentHeight = rows * this.rowHeight + (this.busy && rows > 0 ? this.viewport.edgeMargin : 0);
        this.viewport.setViewport(this.areaX, this.areaY, this.areaWidth, this.areaHeight);
        this.errorPopup.layout();
    }

    void refresh() {
        this.layout();
    }

    public void registerHotspots() {
        int third = this.width / 3;
        Core.Input.registerTouchArea(0, 0, this.height - 24, third, 24);
        Core.Input.registerTouchArea(1, third, this.height - 24, third, 24);
        Core.Input.registerTouchArea(2, this.width - third, this.height - 24, third, 24);
    }

    public void update() {
        if (this.paused) {
            return;
        }
        this.viewport.animate();
        this.messageBox.update();
        if (this.errorPopup.visibleTicks > 0) {
            this.errorPopup.visibleTicks--;
        }
    }

    public void paint(Graphics g) {
        this.resetClip(g);
        g.setColor(0x10280C);
        g.fillRect(0, 0, this.width, this.height);
        g.setColor(0x2E6B1F);
        g.fillRect(0, 0, this.width, this.areaY);
        g.fillRect(0, this.height - 24, this.width, 24);
        int w = this.width >> 1;
        this.drawTitleText(g, this.showingSearch ? "Kết quả tìm kiếm" : "Trò chơi khác", w, 8, 2);
        this.drawText(g, "Tìm", 4, this.height - 18, 0);
        this.drawText(g, "Gửi bạn", w, this.height - 18, 2);
        this.drawText(g, "Trở về", this.width - 4, this.height - 18, 1);

        Vector list = this.shown();
        int top = this.viewport.getScreenY();
        this.viewport.applyClip(g);
        for (int i = 0; i < list.size(); ++i) {
            int y = top + i * this.rowHeight;
            if (!this.viewport.overlapsY(y, this.rowHeight)) {
                continue;
            }
            GameEntry entry = (GameEntry) list.elementAt(i);
            g.setColor(i == this.selected ? 0x3F8F2A : 0x1B3D14);
            g.fillRect(this.areaX + 2, y + 1, this.areaWidth - 4, this.rowHeight - 2);
            this.drawTitleText(g, entry.title, this.areaX + 8, y + 4, 0);
            this.drawText(g, entry.summary, this.areaX + 8, y + 8 + GameMain.instance.textFont.getLineHeight(), 0);
        }
        if (list.size() == 0) {
            this.drawText(g, this.statusText, w, this.statusY, 2);
        } else if (this.busy) {
            this.drawText(g, this.statusText, w, top + list.size() * this.rowHeight + 8, 2);
        }
        this.errorPopup.paint(g);
        this.resetClip(g);
        this.messageBox.render(g);
    }

    public void release() {
        new StopAllThread(this).start();
        this.messageBox.dispose();
    }

    public void onAction(int action) {
        // An open popup or SMS result takes the key that closes it; back still leaves.
        if (this.notice || this.errorPopup.visibleTicks != 0) {
            this.notice = false;
            this.messageBox.init();
            this.errorPopup.visibleTicks = 0;
            if (action != 20) {
                return;
            }
        }
        int count = this.shown().size();
        switch (action) {
        case 12:
        case 13:
            int next = this.selected + (action == 12 ? -1 : 1);
            if (next >= 0 && next < count) {
                this.selected = next;
                this.viewport.scrollTo(next * this.rowHeight, this.rowHeight);
            }
            break;
        case 18:
            if (this.selected < count) {
                this.chosenGame = (GameEntry) this.shown().elementAt(this.selected);
                this.sendSms(this.chosenGame.title, this.chosenGame.number, new MessageSentCallback(this), new DownloadSmsFailedCallback(this));
            }
            break;
        case 15:
            if (this.selected < count) {
                this.chosenGame = (GameEntry) this.shown().elementAt(this.selected);
                this.showBox(this.phoneField);
            }
            break;
        case 19:
            this.showBox(this.searchField);
            break;
        case 20:
            this.switchScreen((short) 1);
            break;
        }
    }

    public void onTouch(int hotspot, int x, int y) {
        this.viewport.onPress(x, y);
    }

    public void onDrag(int x, int y) {
        this.viewport.onDragMove(x, y);
    }

    public void onSwipe(int hotspot, int x, int y, int elapsed, int startX, int startY) {
        this.viewport.fling(x, y, elapsed, startX, startY);
    }

    /**
     * The soft key bar's three parts act as 19, 15 and 20. A tap on a game selects it, and a tap
     * on the selected game downloads it.
     */
    public void onTap(int hotspot, int x, int y) {
        if (hotspot >= 0) {
            this.onAction(hotspot == 0 ? 19 : (hotspot == 1 ? 15 : 20));
            return;
        }
        int row = this.viewport.toLocalY(y) / this.rowHeight;
        if (y < this.areaY || row < 0 || row >= this.shown().size()) {
            return;
        }
        if (row != this.selected && !this.notice && this.errorPopup.visibleTicks == 0) {
            this.selected = row;
            return;
        }
        this.onAction(18);
    }

    /** Shows a TextBox in place of the canvas; commandAction brings the canvas back. */
    private void showBox(TextBox box) {
        Display display = Display.getDisplay(Core.GMain.gMidlet);
        this.canvas = display.getCurrent();
        setPaused(this, true);
        display.setCurrent(box);
    }

    public void commandAction(Command c, Displayable d) {
        Display.getDisplay(Core.GMain.gMidlet).setCurrent(this.canvas);
        new ResumeTask(this).execute();
        if (c != this.okCommand) {
            return;
        }
        if (d == this.searchField) {
            new SearchAction(this).execute();
        } else if (this.phoneField.getString().trim().length() > 0) {
            // The game's SMS number sends that game on to the friend's number.
            this.sendSms(this.chosenGame.title + " " + this.phoneField.getString().trim(), this.chosenGame.number, new AppSentCallback(this), new SendFailedCallback(this));
        }
    }

    /** Sends on a thread of its own, since SmsSender blocks; one callback then shows the result. */
    private void sendSms(String text, String number, Core.Callback sent, Core.Callback failed) {
        this.smsText = text;
        this.smsNumber = number;
        this.smsSent = sent;
        this.smsFailed = failed;
        this.notice = true;
        this.messageBox.showMessage("Đang gửi tin nhắn...");
        new Thread(this).start();
    }

    public void run() {
        Core.SmsSender.send(this.smsText, this.smsNumber, this.smsSent, this.smsFailed);
    }

    /**
     * A page of the list: the first line is the total the server holds, then one game a line as
     * title|summary|SMS number. Type 0 is the only request kind this screen makes.
     */
    void storeResponse(short type, String text) {
        String[] lines = ResourceLoader.split(text, "\n");
        Vector list = this.shown();
        try {
            int total = Integer.parseInt(lines[0].trim());
            if (this.showingSearch) {
                this.foundTotal = total;
            } else {
                this.gamesTotal = total;
            }
            for (int i = 1; i < lines.length; ++i) {
                String[] f = ResourceLoader.split(lines[i], "|");
                if (f.length < 3) {
                    continue;
                }
                GameEntry entry = new GameEntry(this);
                entry.title = f[0];
                entry.summary = f[1];
                entry.number = f[2].trim();
                entry.index = list.size();
                list.addElement(entry);
            }
            this.statusText = list.size() == 0 ? "Không tìm thấy trò chơi nào." : "... đang tải thêm ...";
        } catch (RuntimeException e) {
            this.statusText = "Dữ liệu không hợp lệ.";
        }
        setBusy(this, false);
    }

    /** The same page as raw bytes, read as UTF-8 text. */
    void storeResponse(short type, byte[] data) {
        try {
            this.storeResponse(type, new String(data, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * A request of kind type ended without data; answer is what it said, or null. Its page is
     * asked again next time.
     */
    void onRequestFailed(short type, String answer) {
        this.page = this.requests.pages[0];
        this.statusText = answer != null ? answer : "Không tải được danh sách.";
        setBusy(this, false);
    }

    /** While busy a page is on its way: the list shows the status line below it and asks for no other page. */
    static void setBusy(OtherGamesScreen screen, boolean busy) {
        screen.busy = busy;
        screen.viewport.suspended = busy;
        screen.refresh();
    }

    /**
     * Asks for page `page` of the list in use, type being the request kind, then moves page on by
     * step. Does nothing while a page is on its way.
     */
    static void requestPage(OtherGamesScreen screen, short type, int step) {
        if (screen.busy) {
            return;
        }
        setBusy(screen, true);
        String uri = "/?ctrl=games&page=" + screen.page;
        if (screen.showingSearch) {
            uri = uri + "&q=" + ResourceLoader.encode(screen.searchField.getString().trim());
        }
        screen.requests.send(screen.page, type, uri);
        screen.page += step;
    }

    /** Switches to the search results and asks for their page pageNo, even while busy (a search is). */
    static void startSearch(OtherGamesScreen screen, short type, int pageNo) {
        screen.showingSearch = true;
        screen.selected = 0;
        screen.page = pageNo;
        screen.busy = false;
        requestPage(screen, type, 1);
    }

    static void setPaused(OtherGamesScreen screen, boolean paused) {
        screen.paused = paused;
    }

    /** The search-result list, which the search empties and refills. */
    static Vector getFound(OtherGamesScreen screen) {
        return screen.found;
    }

    /** The browse list. */
    static Vector getGames(OtherGamesScreen screen) {
        return screen.games;
    }

    /** The list in use. */
    private Vector shown() {
        return this.showingSearch ? this.found : this.games;
    }

    /** The number of games the server holds. */
    static int getGamesTotal(OtherGamesScreen screen) {
        return screen.gamesTotal;
    }

    /** The number of games that match the search. */
    static int getFoundTotal(OtherGamesScreen screen) {
        return screen.foundTotal;
    }

    /** The panel's fill colour. */
    static int getPanelTint(OtherGamesScreen screen) {
        return 0xD8ECC8;
    }

    /**
     * A panel: a rounded box (arcWidth x arcHeight corners) filled with fill and edged with the
     * colour (red, green, blue), and inside it, inset by insetX and insetY, a second edge with
     * innerArc corners. clipInside leaves the clip on that inner box, for the text drawn next.
     */
    static void drawPanel(OtherGamesScreen screen, Graphics g, int x, int y, int width, int height, int fill, int arcWidth, int arcHeight, int insetX, int insetY, int red, int green, int blue, int innerArc, boolean clipInside) {
        g.setColor(fill);
        g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
        g.setColor(red, green, blue);
        g.drawRoundRect(x, y, width - 1, height - 1, arcWidth, arcHeight);
        g.drawRoundRect(x + insetX, y + insetY, width - 1 - 2 * insetX, height - 1 - 2 * insetY, innerArc, innerArc);
        if (clipInside) {
            g.clipRect(x + insetX + 1, y + insetY + 1, width - 2 - 2 * insetX, height - 2 - 2 * insetY);
        }
    }

    /**
     * White text (align 0 left, 1 right, 2 centre at x) on a band of the colour back that spans
     * the clip's width.
     */
    static void drawText(OtherGamesScreen screen, Graphics g, String text, int x, int y, int align, int back) {
        int lineHeight = GameMain.instance.textFont.getLineHeight();
        g.setColor(back);
        g.fillRect(g.getClipX(), y - 1, g.getClipWidth(), lineHeight + 8);
        GameMain.instance.textFont.drawText(g, text, x, y, align);
    }
}
