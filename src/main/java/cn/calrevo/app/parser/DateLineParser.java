/*
 * Parses a paged timeline response into DateLineModel entries, each with optional photo size and
 * nested message list. The base parse sets resultCode first, and entries are read only on
 * successCode; otherwise the list is empty. groupMessages then arranges parsed entries into
 * two-slot rows: other users' entries on the left and the caller's own on the right. An own entry
 * joins the row only when it directly follows and shares the same first ten characters of created.
 */
package cn.calrevo.app.parser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateLineParser extends BaseParser {

	public boolean hasNext = false; // 是否有下一页

	@Override
	public Object parse(JSONObject object) {
		super.parse(object);
		LinkedList<DateLineModel> list = new LinkedList<DateLineModel>();
		try {
			if (resultCode == successCode) {
				// The page flag here is "hasNextPage", not the "hasNextRecords" key used for chat
				// pages.
				hasNext = object.getJSONObject("page").getBoolean("hasNextPage");
				JSONArray array = object.getJSONArray("list");
				if (array != null && array.length() > 0) {
					JSONObject jsonObject;
					DateLineModel item;
					int length = array.length();
					for (int i = 0; i < length; i++) {
						jsonObject = array.getJSONObject(i);
						item = new DateLineModel();
						item.id = jsonObject.getInt("Id");
						item.photoUrl = jsonObject.isNull("PhotoUrl") ? "" : jsonObject.getString("PhotoUrl");
						item.createdUserId = jsonObject.getInt("CreatedUserId");
						item.voiceUrl = jsonObject.isNull("VoiceUrl") ? "" : jsonObject.getString("VoiceUrl");
						item.duration = jsonObject.isNull("Duration") ? 0 : jsonObject.getInt("Duration");
						item.created = jsonObject.isNull("Created") ? "" : jsonObject.getString("Created");
						// optJSONObject gives null for a missing or non-object PhotoSize, leaving
						// photoSizeObject null rather than throwing.
						JSONObject photoSizeJson = jsonObject.optJSONObject("PhotoSize");
						if (photoSizeJson != null) {
							DateLineModel.PhotoSizeObject photoSize = new DateLineModel.PhotoSizeObject();
							photoSize.w = photoSizeJson.getInt("W");
							photoSize.h = photoSizeJson.getInt("H");
							item.photoSizeObject = photoSize;
						}
						JSONArray arr = jsonObject.optJSONArray("MessageList");
						// messageList stays null when MessageList is absent or empty, never an
						// empty list.
						if (arr != null && arr.length() > 0) {
							List<DateLineModel.MessageObject> li = new ArrayList<DateLineModel.MessageObject>();
							int l = arr.length();
							for (int position = 0; position < l; position++) {
								JSONObject messageJson = arr.getJSONObject(position);
								DateLineModel.MessageObject messageObject = new DateLineModel.MessageObject();
								// Every field of a nested message is required; one missing key
								// throws and drops this entry and all later ones.
								messageObject.message = messageJson.getString("Message");
								messageObject.createdUserId = messageJson.getInt("CreatedUserId");
								messageObject.created = messageJson.getString("Created");
								messageObject.isSelf = messageJson.getInt("IsSelf");
								li.add(messageObject);
							}
							item.messageList = li;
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

	/**
	 * 将评论的数据结构规整成我自己要的
	 * @param userId 自己userId
	 * @param li 规整数据集
	 * @return 两两一组的列表,数据集为空时返回null
	 */
	public static LinkedList<LinkedList<DateLineModel>> groupMessages(int userId, LinkedList<DateLineModel> li) {
		// Each row holds exactly two slots, left for another user's entry and right for userId's
		// own. For userId 5 with creators 3, 5, 5, where the first two share a day, the result is
		// [[e0, e1], [null, e2]]. A null or empty input returns null, not an empty list.
		LinkedList<LinkedList<DateLineModel>> pairs = new LinkedList<LinkedList<DateLineModel>>();
		if (li != null && li.size() > 0) {
			int length = li.size();
			for (int i = 0; i < length; i++) {
				LinkedList<DateLineModel> pair = new LinkedList<DateLineModel>();
				DateLineModel item = li.get(i);
				if (item.createdUserId != userId) {
					pair.add(item);
					if (i + 1 < length) {
						DateLineModel m = li.get(i + 1);
						// createdPart returns "" when created is shorter than ten characters, so
						// two short timestamps compare equal and still pair.
						if (m.createdUserId == userId
								&& item.createdPart(0, 10).equals(m.createdPart(0, 10))) {
							pair.add(m);
							if (i < length - 1) {
								// Skips the own entry just placed in this row so it does not also
								// get its own row.
								i++;
							}
						} else {
							pair.add(null);
						}
					} else {
						pair.add(null);
					}
				} else {
					// An own entry with no preceding partner gets an empty left slot.
					pair.add(null);
					pair.add(item);
				}
				pairs.add(pair);
			}
			return pairs;
		}
		return null;
	}

	public static class DateLineModel implements Serializable {
		private static final long serialVersionUID = 1L;

		public int id; // ID
		public int createdUserId; // 创建者
		/**
		 * Raw list; parse fills it with MessageObject items.
		 */
		public List messageList; // 消息列表
		/**
		 * Not set by parse, so it stays null for parsed entries.
		 */
		public String type; // 消息类别
		public PhotoSizeObject photoSizeObject; // 图片尺寸
		public int duration; // 时长
		public String created;// 创建时间
		public String photoUrl; // 图片路径
		public String voiceUrl; // 语音路径
		public boolean isSel = false; // 是否选中

		/** 创建时间的 [start, end) 一段，时间为空或不全时为空串 */
		public String createdPart(int start, int end) {
			return created.length() < end ? "" : created.substring(start, end);
		}

		public static class PhotoSizeObject implements Serializable {
			private static final long serialVersionUID = 1L;

			public int w; // 宽
			public int h; // 高
		}

		public static class MessageObject implements Serializable {
			private static final long serialVersionUID = 1L;

			public String message; // 消息
			public int createdUserId; // 创建者
			public String created;// 创建时间
			public int isSelf = 0; // 是否是自己
		}
	}

}
