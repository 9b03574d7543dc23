package com.example.ilaw66lawyer.entity;

/** An order message: the notice text and the request it offers. */
public class Gettheorder {
	public String alert;
	private Content content;

	public Content getContent() {
		return content;
	}

	/**
	 * The offered request. Grabbing sends back its requestId, and OrderAdapter shows its type and
	 * question.
	 */
	public static class Content {
		private String requestId;
		private String createdTime;
		private String type;
		private String question;

		public String getRequestId() {
			return requestId;
		}

		public String getCreatedTime() {
			return createdTime;
		}

		public String getType() {
			return type;
		}

		public String getQuestion() {
			return question;
		}
	}
}
