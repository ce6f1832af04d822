/*
 * Holds the fields of a payment request as plain strings, each reachable directly as a public
 * field or through a getter and setter pair. No method checks, converts or derives any value; the
 * accessors only pass the reference in or out, so callers must fill in every field they need
 * themselves, including the amount and the signature. getMode ignores all fields and returns a
 * fixed value.
 */
package cn.calrevo.app.pay;

public class PayRequestInfo {

	public String tn;
	public String partner;
	public String sellerId;
	public String outTradeNo;
	public String subject;
	public String body;
	/**
	 * The amount is kept as text, and nothing in this class parses or formats it.
	 */
	public String totalFee;
	public String notifyUrl;
	public String service;
	public String paymentType;
	public String inputCharset;
	public String itBPay;
	public String signType;
	public String sign;
	/**
	 * The only private field, and it has a setter but no getter, so outside code can write it but
	 * not read it back.
	 */
	private String transType;

	public PayRequestInfo() {
	}

	// 银联环境：00 正式
	public String getMode() {
		// This is a constant, so the same mode is returned whatever the other fields hold.
		return "00";
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getInputCharset() {
		return inputCharset;
	}

	public void setInputCharset(String inputCharset) {
		this.inputCharset = inputCharset;
	}

	public String getItBPay() {
		return itBPay;
	}

	public void setItBPay(String itBPay) {
		this.itBPay = itBPay;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}


	public String getTn() {

		return tn;
	}

	public void setTn(String tn) {

		this.tn = tn;
	}

	
}
