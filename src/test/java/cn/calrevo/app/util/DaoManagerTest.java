/*
 * Checks that DaoManager stores emoji type rows and reads them back, and that saving an existing
 * id again replaces that row.
 */
package cn.calrevo.app.util;

import static org.junit.Assert.assertEquals;

import cn.calrevo.app.EmojiEntityType;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoManagerTest {

	@Test
	public void emojiTypesAreStoredAndLoaded() {
		DaoManager manager = DaoManager.getInstance(RuntimeEnvironment.getApplication());
		manager.saveEmojiTypes(Arrays.asList(new EmojiEntityType(1L, 1, "first", "经典", 1),
				new EmojiEntityType(2L, 2, "second", "萌萌", 2)));
		// saving a row with the same id replaces it
		manager.saveEmojiTypes(Arrays.asList(new EmojiEntityType(2L, 3, "second", "动图", 2)));
		List<?> types = manager.loadAllEmojiTypes();
		// Three rows were saved with only two distinct ids, so two rows remain.
		assertEquals(2, types.size());
		// Index 1 is expected to hold the row with id 2.
		EmojiEntityType second = (EmojiEntityType) types.get(1);
		// The replacement's values (type 3 and "动图") are read back, not the first save's 2 and
		// "萌萌".
		assertEquals(3, second.getType());
		assertEquals("动图", second.getImageUrl());
	}
}
