/*
 * One product line of an order, Serializable with a fixed serialVersionUID. productId, SKU and
 * hasSKU can only be set, while quantity, unit price, name and image URL have both getters and
 * setters.
 */
package cn.calrevo.app.model;

import java.io.Serializable;

/**
 * 订单中的商品
 */
public class PersonalProviceOrderListModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private int productId;
	private String SKU;
	private boolean hasSKU;
	private int quantity; // 数量
	/**
	 * No line total is stored, so the caller must parse sellPrice and multiply; for example,
	 * quantity 2 at "9.90" gives 19.80.
	 */
	private String sellPrice; // 单价
	private String productName;
	private String imageUrl;

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setSKU(String SKU) {
		this.SKU = SKU;
	}

	public void setHasSKU(boolean hasSKU) {
		this.hasSKU = hasSKU;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getSellPrice() {
		return sellPrice;
	}

	public void setSellPrice(String sellPrice) {
		this.sellPrice = sellPrice;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
