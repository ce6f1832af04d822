/*
 * Mutable bean for one emoji, registered in AppDaoSession as the entity that EmojiEntityDao
 * handles.
 */
package cn.calrevo.app;

/**
 * 表情实体类
 */
public class EmojiEntity {

	/**
	 * Emoji id
	 */
	private Long id;

	/**
	 * Emoji类型
	 */
	private int type;

	/**
	 * Emoji显示文本
	 */
	private String name;

	/**
	 * Emoji图标名
	 */
	private String imageUrl;

	/**
	 * 排序
	 */
	private int sort;

	/**
	 * 是否启用
	 */
	private boolean enabled;

	/**
	 * Leaves id, name and imageUrl null, type and sort 0, and enabled false.
	 */
	public EmojiEntity() {

	}

	/**
	 * Stores each argument as given, without checks; id may be null because it is a boxed Long.
	 */
	public EmojiEntity(Long id, int type, String name, String imageUrl, int sort, boolean enabled) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.imageUrl = imageUrl;
		this.sort = sort;
		this.enabled = enabled;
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

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
