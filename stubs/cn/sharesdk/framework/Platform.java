// Stand-in for ShareSDK's Platform (cn.sharesdk.framework): a platform to share to (e.g. "Wechat"); with no sharing
// service here, a share only tells the listener it was cancelled.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final HashMap<String, Object> devInfo;
	private PlatformActionListener listener;

	Platform(String name, HashMap<String, Object> devInfo) {
		this.name = name;
		this.devInfo = devInfo;
	}

	public String getName() {
		return name;
	}

	public Object getDevinfo(String key) {
		return devInfo != null ? devInfo.get(key) : null;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		if (listener != null) {
			listener.onCancel(this, ACTION_SHARE);
		}
	}

	// what is shared: title, text, type (SHARE_WEBPAGE...), image and link
	public static class ShareParams {
		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setImagePath(String imagePath) {
			params.put("imagePath", imagePath);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public HashMap<String, Object> toMap() {
			return params;
		}
	}
}
