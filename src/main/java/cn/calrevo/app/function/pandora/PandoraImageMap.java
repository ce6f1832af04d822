package cn.calrevo.app.function.pandora;

import cn.calrevo.app.R;

import java.util.HashMap;

/**
 * Pandora图片map
 * 
 */
public class PandoraImageMap {
	/**
	 * A raw HashMap, so get returns Object. Callers turn it into text by string concatenation,
	 * which gives the decimal resource id, or null for a key outside 1 to 55.
	 */
	public static HashMap imageMap = new HashMap();
	static {
		imageMap.put(1, R.drawable.p_1);
		imageMap.put(2, R.drawable.p_2);
		imageMap.put(3, R.drawable.p_3);

		imageMap.put(4, R.drawable.p_4);
		imageMap.put(5, R.drawable.p_5);
		imageMap.put(6, R.drawable.p_6);
		imageMap.put(7, R.drawable.p_7);
		imageMap.put(8, R.drawable.p_8);
		imageMap.put(9, R.drawable.p_9);
		imageMap.put(10, R.drawable.p_10);
		imageMap.put(11, R.drawable.p_11);
		imageMap.put(12, R.drawable.p_12);
		imageMap.put(13, R.drawable.p_13);
		
		imageMap.put(14, R.drawable.p_14);
		imageMap.put(15, R.drawable.p_15);
		imageMap.put(16, R.drawable.p_16);
		imageMap.put(17, R.drawable.p_17);
		imageMap.put(18, R.drawable.p_18);
		imageMap.put(19, R.drawable.p_19);
		imageMap.put(20, R.drawable.p_20);
		imageMap.put(21, R.drawable.p_21);
		imageMap.put(22, R.drawable.p_22);
		imageMap.put(23, R.drawable.p_23);
		imageMap.put(24, R.drawable.p_24);
		
		imageMap.put(25, R.drawable.p_25);
		imageMap.put(26, R.drawable.p_26);
		imageMap.put(27, R.drawable.p_27);
		imageMap.put(28, R.drawable.p_28);
		imageMap.put(29, R.drawable.p_29);
		imageMap.put(30, R.drawable.p_30);
		imageMap.put(31, R.drawable.p_31);
		imageMap.put(32, R.drawable.p_32);
		imageMap.put(33, R.drawable.p_33);
		imageMap.put(34, R.drawable.p_34);
		imageMap.put(35, R.drawable.p_35);
		imageMap.put(36, R.drawable.p_36);
		imageMap.put(37, R.drawable.p_37);
		imageMap.put(38, R.drawable.p_38);
		imageMap.put(39, R.drawable.p_39);
		imageMap.put(40, R.drawable.p_40);
		imageMap.put(41, R.drawable.p_41);
		imageMap.put(42, R.drawable.p_42);
		imageMap.put(43, R.drawable.p_43);
		imageMap.put(44, R.drawable.p_44);
		imageMap.put(45, R.drawable.p_45);
		
		imageMap.put(46, R.drawable.p_46);
		imageMap.put(47, R.drawable.p_47);
		imageMap.put(48, R.drawable.p_48);
		imageMap.put(49, R.drawable.p_49);
		imageMap.put(50, R.drawable.p_50);
		imageMap.put(51, R.drawable.p_51);
		imageMap.put(52, R.drawable.p_52);
		imageMap.put(53, R.drawable.p_53);
		imageMap.put(54, R.drawable.p_54);
		imageMap.put(55, R.drawable.p_55);
	}

}
