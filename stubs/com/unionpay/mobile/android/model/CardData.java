// Stand-in for the UnionPay SDK's CardData (com.unionpay.mobile.android.model): the rows (ListItemData) of a
// card list, the user's cards, and the card chosen (-1 when none is left).
package com.unionpay.mobile.android.model;

import java.util.ArrayList;
import java.util.List;

public class CardData {
	public List listItems = new ArrayList();
	public List cardItems = new ArrayList();
	public int selectedIndex = -1;
}
