/*
 * Mutable bean for one emoji category, registered in AppDaoSession as the entity that
 * EmojiEntityTypeDao handles; it has the same fields as EmojiEntity except enabled.
 */
package cn.calrevo.app;

/**
 * 表情分类实体类
 */
public class EmojiEntityType {

	/**
	 * 分类 id
	 */
	private Long id;

	/**
	 * Emoji类型
	 */
	private int type;

	/**
	 * 分类名称
	 */
	private String name;

	/**
	 * 分类图标
	 */
	private String imageUrl;

	/**
	 * 排序
	 */
	private int sort;

	/**
	 * Leaves id, name and imageUrl null and type and sort 0.
	 */
	public EmojiEntityType() {

	}

	/**
	 * Stores each argument as given, without checks.
	 */
	public EmojiEntityType(Long id, int type, String name, String imageUrl, int sort) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.imageUrl = imageUrl;
		this.sort = sort;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
