/*
 * Callback run when a purchase is sent successfully: it credits two gems and saves them, then
 * updates the game scene and shop owner and shows a success message.
 */
package unnamed;

import Core.Callback;

final class PurchaseSuccessHandler implements Callback {
    private final SmsSendThread shop;
  PurchaseSuccessHandler(SmsSendThread shop) {
      this.shop = shop;
   }

    public final void execute() {
        System.out.println("da send mua item thanh cong!");
        HighScoreData.gems += 2;
        HighScoreData.save();
        ShopMessageScreen.setState(SmsSendThread.getOwner(this.shop), (byte)1);
        GameScene.instance.updatePlayState();
        SmsSendThread.getOwner(this.shop).refresh();
        ShopMessageScreen.getMessageBox(SmsSendThread.getOwner(this.shop)).show(5, "MUA THÀNH CÔNG!");
    }

}
