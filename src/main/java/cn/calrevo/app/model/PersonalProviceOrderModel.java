/*
 * Serializable holder for one order: code and timestamps as strings, a numeric state next to its
 * display text, the line items, consignee details, item count and total, and a logistics record.
 * It has no logic. Each setter stores its argument as given and each getter returns the stored
 * field, so the item list and nested models are shared by reference with whoever set them.
 */
package cn.calrevo.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单
 */
public class PersonalProviceOrderModel implements Serializable {
	/**
	 * Fixed rather than computed, so serialized orders stay readable when the class is recompiled;
	 * change it only when the field layout changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	private String orderCode; // 订单号
	private String createdDate; // 下单时间
	private String payTime; // 支付时间
	/**
	 * Numeric state stored as received; orderStatusDesc carries the matching text, and nothing
	 * here keeps the two in step.
	 */
	private int retutnOrderState; // 订单状态
	private String orderStatusDesc; // 状态描述
	private List<PersonalProviceOrderListModel> orderItems; // 商品
	private String consigneeName; // 收货人
	private String consigneeAddress; // 收货地址
	private String consigneeCellPhone; // 收货人电话
	private int productsTotalNum; // 商品总数
	/**
	 * Total kept as text, so it is never parsed or summed here; productsTotalNum is likewise
	 * independent of the size of orderItems.
	 */
	private String productsTotalMoney; // 总金额
	private PersonalOrderLogisticsModel logistics; // 物流

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public int getRetutnOrderState() {
		return retutnOrderState;
	}

	public void setRetutnOrderState(int retutnOrderState) {
		this.retutnOrderState = retutnOrderState;
	}

	public String getOrderStatusDesc() {
		return orderStatusDesc;
	}

	public void setOrderStatusDesc(String orderStatusDesc) {
		this.orderStatusDesc = orderStatusDesc;
	}

	public List<PersonalProviceOrderListModel> getOrderItems() {
		return orderItems;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list are visible
	 * through getOrderItems.
	 */
	public void setOrderItems(List<PersonalProviceOrderListModel> orderItems) {
		this.orderItems = orderItems;
	}

	public String getConsigneeName() {
		return consigneeName;
	}

	public void setConsigneeName(String consigneeName) {
		this.consigneeName = consigneeName;
	}

	public String getConsigneeAddress() {
		return consigneeAddress;
	}

	public void setConsigneeAddress(String consigneeAddress) {
		this.consigneeAddress = consigneeAddress;
	}

	public void setConsigneeCellPhone(String consigneeCellPhone) {
		this.consigneeCellPhone = consigneeCellPhone;
	}

	public int getProductsTotalNum() {
		return productsTotalNum;
	}

	public void setProductsTotalNum(int productsTotalNum) {
		this.productsTotalNum = productsTotalNum;
	}

	public String getProductsTotalMoney() {
		return productsTotalMoney;
	}

	public void setProductsTotalMoney(String productsTotalMoney) {
		this.productsTotalMoney = productsTotalMoney;
	}

	public PersonalOrderLogisticsModel getLogistics() {
		return logistics;
	}

	public void setLogistics(PersonalOrderLogisticsModel logistics) {
		this.logistics = logistics;
	}
}
