/*
 * Callback run when sending a purchase fails: it sets the shop owner's state to 1, refreshes it
 * and shows a failure message box.
 */
package unnamed;

import Core.Callback;

final class PurchaseFailedHandler implements Callback {
    private final SmsSendThread shop;
 PurchaseFailedHandler(SmsSendThread shop) {
     this.shop = shop;
   }

    public final void execute() {
        System.out.println("send mua item that bai!");
        ShopMessageScreen.setState(SmsSendThread.getOwner(this.shop), (byte)1);
        SmsSendThread.getOwner(this.shop).refresh();
        ShopMessageScreen.getMessageBox(SmsSendThread.getOwner(this.shop)).show(5, "MUA THẤT BẠI!");
    }

}
