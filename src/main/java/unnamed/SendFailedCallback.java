/*
 * Shows a fixed message on OtherGamesScreen's message box when a message could not be sent.
 */
package unnamed;

final class SendFailedCallback implements Core.Callback {
    private final OtherGamesScreen owner;

    SendFailedCallback(OtherGamesScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        owner.messageBox.showMessage("Không gửi được tin nhắn. Vui lòng kiểm tra lại.");
    }
}
