/*
 * Checks under Robolectric that ChatParser turns a chat-page JSON answer into a list of ChatModel
 * items, and that it keeps the page flag and the result code on the parser. One test reads two
 * messages whose fields differ; the other reads a failed answer.
 */
package cn.calrevo.app.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatParserTest {

	@Test
	public void readsAChatPageWithItsSpecialTypes() throws Exception {
		ChatParser parser = new ChatParser();
		// The first message has a null Content, a null Duration and a nested OnceImageSize object.
		// The second message has IsRead and ExtraId, which the first one lacks.
		List<?> list = (List<?>) parser.parse(new JSONObject("{\"code\":200,\"message\":\"ok\",\"page\":{\"hasNextRecords\":true},"
				+ "\"list\":[{\"Id\":1,\"Content\":null,\"Type\":2,\"FromId\":5,\"TargetId\":\"6\",\"FilePath\":\"a.jpg\","
				+ "\"Created\":\"2026-12-10 10:00:00\",\"Duration\":null,\"OnceImageSize\":{\"W\":40,\"H\":30}},"
				+ "{\"Id\":2,\"Content\":\"hi\",\"Type\":9,\"FromId\":6,\"TargetId\":\"5\",\"Created\":\"2026-12-10 10:01:00\","
				+ "\"IsRead\":1,\"ExtraId\":77}]}"));
		// This flag comes from page.hasNextRecords, which is true in the answer.
		assertTrue(parser.hasNext);
		assertEquals(2, list.size());
		ChatParser.ChatModel image = (ChatParser.ChatModel) list.get(0);
		// A JSON null Content is expected to come out as an empty string, not as null.
		assertEquals("", image.content);
		assertEquals(40, image.onceImageSize.w);
		assertEquals(30, image.onceImageSize.h);
		ChatParser.ChatModel letter = (ChatParser.ChatModel) list.get(1);
		assertEquals("hi", letter.content);
		assertEquals(77, letter.extraId);
		assertEquals(1, letter.isRead);
	}

	@Test
	public void aFailedAnswerGivesNoItems() throws Exception {
		ChatParser parser = new ChatParser();
		// This answer has code 500, null data and no list key at all.
		List<?> list = (List<?>) parser.parse(new JSONObject("{\"code\":500,\"message\":\"error\",\"data\":null}"));
		assertEquals(500, parser.resultCode);
		// The result is still a list, empty rather than null, because the test calls isEmpty on
		// it.
		assertTrue(list.isEmpty());
	}
}
