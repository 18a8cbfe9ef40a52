import java.util.Random;

import javax.microedition.lcdui.Font;

public final class RandomUtil {
	private static Random random = new Random();

	// 类加载时预先获取字体
	static {
		Font.getDefaultFont();
		Font.getFont(0, 0, 8);
	}

	// 工具类不允许有 public 或 default 构造 子
	private RandomUtil() {
	}

	/**
	 * 获取 随机数,范围在 round1 和 round2 之间
	 */
	public static int randomInRange(int round1, int round2) {

		// 当 round1 和 round2 相等时,直接返回
		if (round1 == round2) {
			return round1;
		}

		int max;
		int min;

		// 当 round1 比 round2 大, 将 round1 赋值给 max
		if (round1 > round2) {
			max = round1;
			min = round2;
		} else {
			max = round2;
			min = round1;
		}

		// Plus one includes max.
		int range = max - min + 1;

		// Remainder gives 0 to range-1, then subtracting (0 - min) adds min; for min 3, max 5: 3
		// to 5.
		return (Math.abs(random.nextInt() % range) - (0 - min));
	}
}
