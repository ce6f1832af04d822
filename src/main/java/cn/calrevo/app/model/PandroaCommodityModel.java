/*
 * A cart item that holds both its cart entry id and the product id, plus price, stock and
 * attribute data. It is Serializable so it can be put into an Intent or Bundle. Prices and stock
 * are strings while alertStock and quantity are ints, so price arithmetic needs parsing first.
 */
package cn.calrevo.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品
 */
public class PandroaCommodityModel implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private int id; // 购物车项ID
	private int productId; // 商品ID
	private String productName; // 商品名称
	private String SKU;
	/**
	 * meta_Description, costPrice and attributes have setters only, so they are stored but cannot
	 * be read back through this class.
	 */
	private String meta_Description; // 描述
	private String costPrice; // 成本价
	private String salePrice; // 售价
	private String stock; // 库存
	private int alertStock; // 库存预警数
	private int quantity; // 购买数量
	private String link; // 详情页地址
	private String imageUrl; // 图片
	/**
	 * Serializing a model with a non-empty list requires every StoreDetailAttributesModel entry to
	 * be Serializable as well.
	 */
	private List<StoreDetailAttributesModel> attributes; // 属性

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getSKU() {
		return SKU;
	}

	public void setSKU(String SKU) {
		this.SKU = SKU;
	}

	public void setMeta_Description(String meta_Description) {
		this.meta_Description = meta_Description;
	}

	public void setCostPrice(String costPrice) {
		this.costPrice = costPrice;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public int getAlertStock() {
		return alertStock;
	}

	public void setAlertStock(int alertStock) {
		this.alertStock = alertStock;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setAttributes(List<StoreDetailAttributesModel> attributes) {
		this.attributes = attributes;
	}
}
