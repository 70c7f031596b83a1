/*
 * Shows a success message on OtherGamesScreen's message box that includes the trimmed number typed
 * in phoneField.
 */
package unnamed;

final class AppSentCallback implements Core.Callback {
    private final OtherGamesScreen owner;

    AppSentCallback(OtherGamesScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        owner.messageBox.showMessage(new StringBuffer().append("Gửi ứng dụng đến thuê bao ").append(owner.phoneField.getString().trim()).append(" thành công.").toString());
    }
}
