/*
 * Holds one withdrawal record for a lawyer as plain text fields, filled through a sixteen-argument
 * constructor and read back or changed through matching getters and setters. Every value,
 * including amount and the timestamps, is a String, so callers must parse before doing arithmetic
 * or time comparisons. Each timestamp field sits next to ready-formatted display strings, and
 * status sits next to its display text, but no method derives one from the other, so whoever sets
 * one must set the others to keep them consistent.
 */
package com.example.ilaw66lawyer.entity;

/**
 * 帐单实体类
 */
public class Bill {

	/**
	 * Sixteen fields in all; the constructor assigns them one to one from parameters in exactly
	 * this declaration order.
	 */
	private String orderId; //订单编号
	private String lawyerId;//律师ID
	/**
	 * Kept as text rather than a number, so a value like "100.50" keeps its exact written form but
	 * cannot be summed directly.
	 */
	private String amount;//申请金额
	/**
	 * Raw timestamp as text; drawTimeString and shortDrawTimeString are separate copies for
	 * display and are not refreshed when this changes.
	 */
	private String drawTime; //申请时间，时间戳
	private String drawTimeString; //申请时间，字符串
	private String shortDrawTimeString; //申请时间，短点的字符串
	private String remitTime; // 打款时间，时间戳
	private String remitTimeString; //打款时间，字符串
	private String accountType; //账户类型
	private String accountNumber;//账号
	/**
	 * Status code; statusText below carries the label shown to the user, and the two are set
	 * independently.
	 */
	private String status; //状态
	private String name; //姓名
	private String lawyerPhone;//律师手机号
	private String oldAccountNumber;//旧银行卡号

	private String transferredTime;//转账时间
	private String statusText; //状态文字，例如 待审核
	
	
	/**
	 * All parameters are Strings in a fixed order, so swapping two adjacent arguments, for example
	 * drawTime and drawTimeString, compiles without error and silently stores values in the wrong
	 * fields.
	 */
	public Bill(String orderId, String lawyerId, String amount,
			String drawTime, String drawTimeString,
			String shortDrawTimeString, String remitTime,
			String remitTimeString, String accountType, String accountNumber,
			String status, String name, String lawyerPhone,
			String oldAccountNumber, String transferredTime, String statusText) {
		super();
		this.orderId = orderId;
		this.lawyerId = lawyerId;
		this.amount = amount;
		this.drawTime = drawTime;
		this.drawTimeString = drawTimeString;
		this.shortDrawTimeString = shortDrawTimeString;
		this.remitTime = remitTime;
		this.remitTimeString = remitTimeString;
		this.accountType = accountType;
		this.accountNumber = accountNumber;
		this.status = status;
		this.name = name;
		this.lawyerPhone = lawyerPhone;
		this.oldAccountNumber = oldAccountNumber;
		this.transferredTime = transferredTime;
		this.statusText = statusText;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getLawyerId() {
		return lawyerId;
	}
	public void setLawyerId(String lawyerId) {
		this.lawyerId = lawyerId;
	}
	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDrawTime() {
		return drawTime;
	}

	public void setDrawTime(String drawTime) {
		this.drawTime = drawTime;
	}

	public String getDrawTimeString() {
		return drawTimeString;
	}

	public void setDrawTimeString(String drawTimeString) {
		this.drawTimeString = drawTimeString;
	}

	public String getShortDrawTimeString() {
		return shortDrawTimeString;
	}

	public void setShortDrawTimeString(String shortDrawTimeString) {
		this.shortDrawTimeString = shortDrawTimeString;
	}

	public String getRemitTime() {
		return remitTime;
	}

	public void setRemitTime(String remitTime) {
		this.remitTime = remitTime;
	}

	public String getRemitTimeString() {
		return remitTimeString;
	}

	public void setRemitTimeString(String remitTimeString) {
		this.remitTimeString = remitTimeString;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLawyerPhone() {
		return lawyerPhone;
	}

	public void setLawyerPhone(String lawyerPhone) {
		this.lawyerPhone = lawyerPhone;
	}

	public String getOldAccountNumber() {
		return oldAccountNumber;
	}

	public void setOldAccountNumber(String oldAccountNumber) {
		this.oldAccountNumber = oldAccountNumber;
	}

	public String getTransferredTime() {
		return transferredTime;
	}

	public void setTransferredTime(String transferredTime) {
		this.transferredTime = transferredTime;
	}

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	/**
	 * Lists all sixteen fields in declaration order, printing null for any unset field, which
	 * makes it useful for logging a whole record.
	 */
	@Override
	public String toString() {
		return "Bill [orderId=" + orderId + ", lawyerId=" + lawyerId
				+ ", amount=" + amount + ", drawTime=" + drawTime
				+ ", drawTimeString=" + drawTimeString
				+ ", shortDrawTimeString=" + shortDrawTimeString
				+ ", remitTime=" + remitTime + ", remitTimeString="
				+ remitTimeString + ", accountType=" + accountType
				+ ", accountNumber=" + accountNumber + ", status=" + status
				+ ", name=" + name + ", lawyerPhone=" + lawyerPhone
				+ ", oldAccountNumber=" + oldAccountNumber
				+ ", transferredTime=" + transferredTime + ", statusText="
				+ statusText + "]";
	}
	
}
