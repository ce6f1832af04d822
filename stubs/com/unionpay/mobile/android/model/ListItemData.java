// Stand-in for the UnionPay SDK's ListItemData (com.unionpay.mobile.android.model): a list row's type and title
// (type 0 is a card row).
package com.unionpay.mobile.android.model;

public class ListItemData {
	private final int type;
	private final String title;

	public ListItemData(int type, String title) {
		this.type = type;
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}
}
