/*
 * Order fields that saveCallbackInfo sends as text. The legacy pay overloads fill it with count 1
 * and the order id as callbackInfo. Example: amount 600 and count 1 go out as 600 and 1; unset
 * strings go out as the text null.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * 支付参数，amount 单位分
 */
public class PayParams {
	private String itemId;
	private String itemName;
	private int amount;
	private int count;
	private String callbackInfo;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getCallbackInfo() {
		return callbackInfo;
	}

	public void setCallbackInfo(String callbackInfo) {
		this.callbackInfo = callbackInfo;
	}
}
