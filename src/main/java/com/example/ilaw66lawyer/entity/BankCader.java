/*
 * Bank account entity with a number and a type.
 */
package com.example.ilaw66lawyer.entity;

public class BankCader {
	public String accountNumber;
	private String accountType;

	public String getAccountNumber() {
		return accountNumber;
	}

	public String getAccountType() {
		return accountType;
	}
}
