/*
 * Data holder for one love-letter paper. It holds a nullable local id plus the paper id,
 * background and logo identifiers, sort order and purchase flag. All of these are set through one
 * constructor and read or changed through getters and setters.
 */
package cn.calrevo.app;

/**
 * 情书信纸实体类
 */
public class LoveLetterEntity {

	/**
	 * 本地 id
	 */
	private Long id;

	/**
	 * 信纸 id
	 */
	private int llId;

	/**
	 * 背景图
	 */
	private String llBgId;

	/**
	 * 图标
	 */
	private String llLogoId;

	/**
	 * 排序
	 */
	private int llOrder;

	/**
	 * 是否已购买
	 */
	private boolean llIsBuy;

	/**
	 * id is a boxed Long, so it may be null; the other fields are primitives or strings.
	 */
	public LoveLetterEntity(Long id, int llId, String llBgId, String llLogoId, int llOrder, boolean llIsBuy) {
		this.id = id;
		this.llId = llId;
		this.llBgId = llBgId;
		this.llLogoId = llLogoId;
		this.llOrder = llOrder;
		this.llIsBuy = llIsBuy;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getLlId() {
		return llId;
	}

	public void setLlId(int llId) {
		this.llId = llId;
	}

	public String getLlBgId() {
		return llBgId;
	}

	public void setLlBgId(String llBgId) {
		this.llBgId = llBgId;
	}

	public String getLlLogoId() {
		return llLogoId;
	}

	public void setLlLogoId(String llLogoId) {
		this.llLogoId = llLogoId;
	}

	public int getLlOrder() {
		return llOrder;
	}

	public void setLlOrder(int llOrder) {
		this.llOrder = llOrder;
	}

	public boolean getLlIsBuy() {
		return llIsBuy;
	}

	public void setLlIsBuy(boolean llIsBuy) {
		this.llIsBuy = llIsBuy;
	}
}
