/*
 * Shows a fixed failure message on OtherGamesScreen's message box when the download request
 * message could not be sent.
 */
package unnamed;

final class DownloadSmsFailedCallback implements Core.Callback {
    private final OtherGamesScreen owner;

    DownloadSmsFailedCallback(OtherGamesScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        owner.messageBox.showMessage("Gửi tin nhắn để download game không thành công.");
    }
}
