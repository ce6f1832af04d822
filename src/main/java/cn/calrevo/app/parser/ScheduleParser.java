/*
 * Parses a schedule response into one ScheduleModle holding both users' avatar URLs and the
 * schedule items. The base parse sets resultCode first. On successCode the users block and list
 * are read, and list is assigned even when empty. On any other code the model comes back with
 * every field null. Unlike the other parsers here, any JSONException makes parse return null
 * instead of a partial result.
 */
package cn.calrevo.app.parser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程.
 */
public class ScheduleParser extends BaseParser {

	@Override
	public Object parse(JSONObject object) {
		super.parse(object);
		ScheduleModle modle = new ScheduleModle();
		List<ScheduleModle.ScheduleItem> list = new ArrayList<ScheduleModle.ScheduleItem>();
		try {
			if (resultCode == successCode) {
				// users, self and partern are all required; getJSONObject throws when any is
				// missing, which ends in a null return.
				JSONObject obj = object.getJSONObject("users");
				if (obj != null) {
					JSONObject self = obj.getJSONObject("self");
					if (self != null) {
						// A null HeadImgUrl becomes "", so only a non-success response leaves the
						// avatar fields null.
						modle.headImgUrl = self.isNull("HeadImgUrl") ? "" : self.getString("HeadImgUrl");
					}
					JSONObject partern = obj.getJSONObject("partern");
					if (partern != null) {
						modle.pHeadImgUrl = partern.isNull("HeadImgUrl") ? "" : partern.getString("HeadImgUrl");
					}
				}
				// sid is the only required item field; every other key falls back to "" or 0 when
				// null.
				JSONArray array = object.getJSONArray("list");
				if (array != null && array.length() > 0) {
					JSONObject jsonObject;
					ScheduleModle.ScheduleItem item;
					int length = array.length();
					for (int i = 0; i < length; i++) {
						jsonObject = array.getJSONObject(i);
						item = new ScheduleModle.ScheduleItem();
						item.scheduleId = jsonObject.getInt("sid");
						item.tag = jsonObject.isNull("tag") ? "" : jsonObject.getString("tag");
						item.title = jsonObject.isNull("title") ? "" : jsonObject.getString("title");
						item.onDay = jsonObject.isNull("onday") ? 0 : jsonObject.getInt("onday");
						item.startTime = jsonObject.isNull("starttime") ? "" : jsonObject.getString("starttime");
						item.endTime = jsonObject.isNull("endtime") ? "" : jsonObject.getString("endtime");
						item.timeZone = jsonObject.isNull("timezone") ? "" : jsonObject.getString("timezone");
						item.remind = jsonObject.isNull("remind") ? "" : jsonObject.getString("remind");
						item.isRepeat = jsonObject.isNull("isrepeat") ? 0 : jsonObject.getInt("isrepeat");
						item.isSync = jsonObject.isNull("issync") ? 0 : jsonObject.getInt("issync");
						// createdUserId is kept as a string, unlike the integer user ids in the
						// other models.
						item.createdUserId = jsonObject.isNull("createduserid") ? "" : jsonObject.getString("createduserid");
						item.created = jsonObject.isNull("created") ? "" : jsonObject.getString("created");
						list.add(item);
					}
				}
				// Assigned only on success, so callers can tell a failed code from an empty
				// schedule by list being null versus empty.
				modle.list = list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return modle;
	}

	public static class ScheduleModle implements Serializable {
		private static final long serialVersionUID = 1L;

		public String headImgUrl; // 个人头像
		public String pHeadImgUrl; // 对方头像
		public List<ScheduleItem> list; // 日程列表

		public static class ScheduleItem {

			public int scheduleId; // 日程ID
			public String tag; // 标签
			public String title; // 标题
			public int onDay = 0;
			public String startTime; // 开始时间
			public String endTime; // 结束时间
			public String remind; // 提醒
			public String timeZone; // 时区
			public int isSync = 0; // 是否同步
			public int isRepeat = 0; // 是否重复
			public String createdUserId; // 创建人ID
			public String created; // 创建时间

		}
	}

}
