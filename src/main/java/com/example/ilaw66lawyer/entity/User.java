package com.example.ilaw66lawyer.entity;

/** The logged-in lawyer, as the server's Me call answers it. */
public class User {
	/**
	 * Grabbing an order sends this id as lawyerId.
	 */
	public String id;
	public String phoneNumber;
	public String name;
	/** "1" off duty, "2" on duty */
	public String status;
	/** XMPP password */
	private String underwear;

	public String getUnderwear() {
		return underwear;
	}
}
