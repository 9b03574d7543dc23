package com.example.ilaw66lawyer.entity;

/** A past consultation request of the lawyer. */
public class Order {
	/**
	 * Numbers here stay strings; parse them before any arithmetic.
	 */
	public String id;
	private String totalAmount;
	/** seconds */
	public String duration;
	/** 0 to 5 stars */
	public String rating;
	public String comment;
	/** the lawyer's summary, Base64 */
	public String content;
	/** milliseconds */
	public String storageTime;

	public String getId() {
		return id;
	}

	public String getTotalAmount() {
		return totalAmount;
	}
}
