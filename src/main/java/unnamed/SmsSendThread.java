/*
 * Sends the purchase SMS off the calling thread. The text is gameTag, KH and gameTitle joined by
 * spaces, and it goes to shopNumber with success and failure handlers.
 */
package unnamed;

final class SmsSendThread extends Thread {
    private final ShopMessageScreen owner;

    SmsSendThread(ShopMessageScreen owner) {
        this.owner = owner;
    }


    public final void run() {
        String msg = new StringBuffer().append(ScoreEntryScreen.gameTag).append(" ").append("KH").append(" ").append(ScoreEntryScreen.gameTitle).toString();
        Core.SmsSender.send(msg, ShopMessageScreen.shopNumber, new PurchaseSuccessHandler(this), new PurchaseFailedHandler(this));
    }

    /**
     * Lets the handlers, which receive this thread, reach its screen.
     */
    static ShopMessageScreen getOwner(SmsSendThread t) {
        return t.owner;
    }
}
