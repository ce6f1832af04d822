/*
 * Part of the backend stand-in (see BackendServer): Schedule/GetDatesHasSchedule, Get, Add, Edit, Delete over the
 * couples' schedules, and the review chart page iChart/ScheduleChart. A user sees his own schedules and those his
 * partner shares (issync 1); a schedule is on the day of its starttime.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class ScheduleArea implements Area {

	/** the fields Schedule/Add and Edit take, as ScheduleParser reads them */
	static final String[] FIELDS = { "tag", "title", "onday", "starttime", "endtime", "timezone", "remind", "isrepeat", "issync" };

	/** the tags' names, as ScheduleAddActivity lists them */
	static final String[] TAGS = { "逛街", "吃饭", "电影", "娱乐", "生日", "纪念日", "旅行", "音乐会", "其他" };

	final Store store;

	/** every couple's schedules, with ScheduleParser's fields (sid, createduserid, created, ...) */
	public final List<JSONObject> schedules = new ArrayList<JSONObject>();

	ScheduleArea(Store store) {
		this.store = store;
	}

	@Override
	public Object serve(String path, Map<String, String> params) throws Exception {
		String uid = params.get("u");
		String date = params.get("date") == null ? "" : params.get("date");
		if (path.equals("Schedule/GetDatesHasSchedule")) {
			TreeSet<String> dates = new TreeSet<String>();
			for (JSONObject schedule : visible(uid, date + "-")) {
				dates.add(schedule.getString("starttime").substring(0, 10));
			}
			return BackendServer.answer(200, "ok", null).put("list", new JSONArray(dates));
		} else if (path.equals("Schedule/Get")) {
			JSONObject user = store.user(uid);
			JSONObject partner = store.partner(uid);
			JSONObject users = new JSONObject();
			users.put("self", new JSONObject().put("HeadImgUrl", user == null ? "" : user.optString("HeadImgUrl")));
			users.put("partern", new JSONObject().put("HeadImgUrl", partner == null ? "" : partner.optString("HeadImgUrl")));
			JSONObject answer = BackendServer.answer(200, "ok", null);
			answer.put("users", users);
			answer.put("list", new JSONArray(date.length() == 10 ? visible(uid, date + " ") : new ArrayList<JSONObject>()));
			// the stand-in keeps no love ratings of the day
			answer.put("loves", new JSONArray());
			return answer;
		} else if (path.equals("Schedule/Add") || path.equals("Schedule/Edit")) {
			if (TimelineArea.empty(params.get("title"))) {
				return BackendServer.answer(400, "请填写标题", null);
			}
			if (!String.valueOf(params.get("starttime")).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
				return BackendServer.answer(400, "请填写开始时间", null);
			}
			JSONObject schedule;
			if (path.equals("Schedule/Add")) {
				schedule = new JSONObject();
				schedule.put("sid", store.nextId());
				schedule.put("createduserid", uid);
				schedule.put("created", TimelineArea.now());
				schedules.add(schedule);
			} else {
				schedule = find(uid, params.get("sid"));
				if (schedule == null) {
					return BackendServer.answer(404, "日程不存在", null);
				}
			}
			for (String field : FIELDS) {
				schedule.put(field, params.get(field) == null ? "" : params.get(field));
			}
			return BackendServer.answer(200, "保存成功", new JSONObject().put("insert_id", schedule.getString("sid")));
		} else if (path.equals("Schedule/Delete")) {
			JSONObject schedule = find(uid, params.get("sid"));
			if (schedule == null) {
				return BackendServer.answer(404, "日程不存在", null);
			}
			schedules.remove(schedule);
			return BackendServer.answer(200, "删除成功", null);
		} else if (path.equals("/iChart/ScheduleChart")) {
			// served under the root, not interface/
			return chart(uid, TimelineArea.number(params.get("type"), 0));
		}
		return null;
	}

	/** The schedules the user sees whose starttime begins with the prefix, by starttime. */
	private List<JSONObject> visible(String uid, String prefix) throws JSONException {
		JSONObject partner = store.partner(uid);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject schedule : schedules) {
			String owner = schedule.getString("createduserid");
			boolean shared = partner != null && owner.equals(partner.optString("UserId")) && "1".equals(schedule.optString("issync"));
			if ((owner.equals(uid) || shared) && schedule.getString("starttime").startsWith(prefix)) {
				list.add(schedule);
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return a.optString("starttime").compareTo(b.optString("starttime"));
			}
		});
		return list;
	}

	/** The user's own schedule of that sid, or null. */
	private JSONObject find(String uid, String sid) throws JSONException {
		for (JSONObject schedule : schedules) {
			if (schedule.getString("sid").equals(sid) && schedule.getString("createduserid").equals(uid)) {
				return schedule;
			}
		}
		return null;
	}

	/** The review page: the schedules of the period (0 all, 1 this month, 2 this quarter, 3 this year) by tag. */
	private String chart(String uid, int type) throws JSONException {
		Calendar from = Calendar.getInstance();
		if (type == 1) {
			from.set(Calendar.DAY_OF_MONTH, 1);
		} else if (type == 2) {
			from.set(Calendar.MONTH, from.get(Calendar.MONTH) / 3 * 3);
			from.set(Calendar.DAY_OF_MONTH, 1);
		} else if (type == 3) {
			from.set(Calendar.DAY_OF_YEAR, 1);
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String start = type == 0 ? "" : day.format(from.getTime());
		from.add(Calendar.MONTH, type == 1 ? 1 : type == 2 ? 3 : 12);
		String end = type == 0 ? "9" : day.format(from.getTime());
		int[] counts = new int[TAGS.length];
		int total = 0;
		for (JSONObject schedule : visible(uid, "")) {
			int tag = TimelineArea.number(schedule.optString("tag"), 0);
			if (tag >= 1 && tag <= TAGS.length && schedule.getString("starttime").compareTo(start) >= 0
					&& schedule.getString("starttime").compareTo(end) < 0) {
				counts[tag - 1]++;
				total++;
			}
		}
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>日程回顾</h3><p>共 ");
		html.append(total).append(" 个日程</p><ul>");
		for (int i = 0; i < TAGS.length; i++) {
			if (counts[i] > 0) {
				html.append("<li>").append(TAGS[i]).append(": ").append(counts[i]).append("</li>");
			}
		}
		return html.append("</ul></body></html>").toString();
	}
}
