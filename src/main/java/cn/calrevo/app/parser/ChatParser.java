/*
 * Turns a paged chat response into a LinkedList of ChatModel messages. parse first runs the base
 * parse so resultCode is set, then reads the page flag and each entry of "list" only when that
 * code equals successCode. Any other code yields an empty list with hasNext left as it was. A
 * JSONException stops the loop, and the messages read before it are still returned.
 */
package cn.calrevo.app.parser;

import java.io.Serializable;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatParser extends BaseParser {

	/**
	 * Filled from page.hasNextRecords on each successful parse; it is not reset to false when a
	 * later response fails.
	 */
	public boolean hasNext = false; // 是否有下一页

	@Override
	public Object parse(JSONObject object) {
		super.parse(object);
		LinkedList<ChatModel> list = new LinkedList<ChatModel>();
		try {
			if (resultCode == successCode) {
				// "page" and its flag are required here, so a successful code without them throws
				// before any message is read and the list comes back empty.
				hasNext = object.getJSONObject("page").getBoolean("hasNextRecords");
				JSONArray array = object.getJSONArray("list");
				if (array != null && array.length() > 0) {
					JSONObject jsonObject;
					ChatModel item;
					int length = array.length();
					for (int i = 0; i < length; i++) {
						jsonObject = array.getJSONObject(i);
						item = new ChatModel();
						item.id = jsonObject.getInt("Id");
						item.content = jsonObject.isNull("Content") ? "" : jsonObject.getString("Content");
						item.type = jsonObject.getInt("Type");
						item.fromId = jsonObject.getInt("FromId");
						item.targetid = jsonObject.getString("TargetId");
						item.filePath = jsonObject.isNull("FilePath") ? "" : jsonObject.getString("FilePath");
						item.created = jsonObject.getString("Created");
						item.isRead = jsonObject.isNull("IsRead") ? 0 : jsonObject.getInt("IsRead");
						// Both length and duration below are filled from the same "Duration" key,
						// so they always hold the same number after parsing.
						item.length = jsonObject.isNull("Duration") ? 0 : jsonObject.getInt("Duration"); // 语音长度
						item.fromUserHeadImgUrl = jsonObject.isNull("FromUserHeadImgUrl") ? "" : jsonObject.getString("FromUserHeadImgUrl");
						item.duration = jsonObject.isNull("Duration") ? 0 : jsonObject.getInt("Duration");
						item.status = jsonObject.isNull("Status") ? 0 : jsonObject.getInt("Status");
						// 阅后即焚图片
						if (item.type == 2 && !jsonObject.isNull("OnceImageSize")) {
							item.onceImageSize = new ChatModel.OnceImageSize();
							item.onceImageSize.w = jsonObject.getJSONObject("OnceImageSize").getInt("W");
							item.onceImageSize.h = jsonObject.getJSONObject("OnceImageSize").getInt("H");
						}
						// 类型9、10带有ExtraId
						if (item.type == 9 || item.type == 10) {
							// ExtraId is required for types 9 and 10, so a missing value throws
							// and ends the parse at this message.
							item.extraId = jsonObject.getInt("ExtraId");
						}
						list.add(item);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static class ChatModel implements Serializable {
		private static final long serialVersionUID = 1L;

		public int id; // ID
		public String content;// 消息内容
		public int type;// 消息类别
		public int fromId;// 发送者ID
		public String targetid;
		public String filePath; // 图片路径
		public String created;// 创建时间
		public int isRead; // 是否已读
		public int length; // 语音长度
		public String fromUserHeadImgUrl; // 头像图片
		public int duration;
		public int status; // 状态
		/**
		 * insertId, sendState, isQuitLocation and flag are never set by parse, so parsed messages
		 * keep -1, 0, -1 and 0.
		 */
		public int insertId = -1; // 本地数据库ID
		public int sendState = 0; // 发送状态
		public int isQuitLocation = -1; // 退出定位类型
		public OnceImageSize onceImageSize; // 阅后即焚图片大小
		public int flag; // 本地字段
		public int extraId;

		public static class OnceImageSize implements Serializable {
			private static final long serialVersionUID = 1L;

			public int w; // 宽
			public int h; // 高
		}
	}

}
