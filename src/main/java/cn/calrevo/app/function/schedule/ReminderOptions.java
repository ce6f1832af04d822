/*
 * Maps reminder labels to their lead time in milliseconds. Labels absent here, such as 1个月前 and 无,
 * are handled by the save handler itself.
 */
package cn.calrevo.app.function.schedule;

import java.util.HashMap;

public class ReminderOptions {
	public static HashMap offsetsByLabel;
	static {
		ReminderOptions.offsetsByLabel = new HashMap();
		ReminderOptions.offsetsByLabel.put("15分钟前", Long.valueOf(900000));
		ReminderOptions.offsetsByLabel.put("30分钟前", Long.valueOf(1800000));
		ReminderOptions.offsetsByLabel.put("1小时前", Long.valueOf(3600000));
		ReminderOptions.offsetsByLabel.put("1天前", Long.valueOf(86400000));
		ReminderOptions.offsetsByLabel.put("1个星期前", Long.valueOf(604800000));
	}
}
