package com.velranor.badianhou_android.model;

/**
 * One message of a consultation thread (web/subscribe/getMessage), mapped by Gson. senderId "-1"
 * is the system; receiverId null means both parties. type is "INSTANT" or "ACTION".
 */
public class MessageBean {

	private String messageId;
	private String senderId;
	private String receiverId;
	private String type;
	private long createdTS;
	private Content content;

	public MessageBean() {
	}

	public String getMessageId() {
		return messageId;
	}

	public String getSenderId() {
		return senderId;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public String getType() {
		return type;
	}

	public long getCreatedTS() {
		return createdTS;
	}

	public Content getContent() {
		return content;
	}

	/**
	 * The body of a message: action ("SCHEDULE", "PAY", "PAID", "FILEDOWNLOAD", ...), the text,
	 * and the file name of a file message.
	 */
	public static class Content {
		private String action;
		private String message;
		private String filename;

		public String getAction() {
			return action;
		}

		public String getMessage() {
			return message;
		}

		public String getFilename() {
			return filename;
		}
	}
}
