/*
 * Plain holder of the parameters for opening a web page: url, title, header text and an extra
 * string, each stored unchanged by its setter.
 */
package cn.calrevo.app.model;

/**
 * 网页参数：三个页面的地址
 */
public class WebViewParamsModel {

	private String extra;
	private String url;
	private String title;
	private String header;

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
