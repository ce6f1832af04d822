/*
 * Plain holder for one record of fourteen independent text fields describing a product, from title
 * and description to physical attributes and classification. Nothing is validated, parsed or
 * derived: size and weight stay as raw text in whatever units the source gave, and each setter
 * simply overwrites its field. Unlike the neighbouring models it is not Serializable, so it cannot
 * be put into an Intent as a Serializable extra.
 */
package cn.calrevo.app.model;

/**
 * 潘多拉记录项
 */
public class ProductDetailModel {

	private String note;
	private String remark;
	private String size;
	private String title;
	private String subtitle;
	private String description;
	private String brand;
	private String model;
	private String color;
	private String weight;
	private String material;
	private String origin;
	private String category;
	private String tag;

	public void setNote(String note) {
		this.note = note;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
