package unnamed;

final class MessageSentCallback implements Core.Callback {
    private final Host owner;

    MessageSentCallback(Host owner) {
        this.owner = owner;
    }

    /**
     * Success text names the recipient's number.
     */
    public final void execute() {
        owner.messageBox.showMessage(new StringBuffer().append("Bạn đã gửi tin nhắn đến ").append(owner.recipient.number).append(" thành công.").toString());
    }
}
