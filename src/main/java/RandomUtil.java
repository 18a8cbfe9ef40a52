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
	 * 获取 随机数,范围在 bound1 和 bound2 之间
	 */
	public static int randomInRange(int bound1, int bound2) {

		// 当 bound1 和 bound2 相等时,直接返回
		if (bound1 == bound2) {
			return bound1;
		}

		int max;
		int min;

		// 当 bound1 比 bound2 大, 将 bound1 赋值给 max
		if (bound1 > bound2) {
			max = bound1;
			min = bound2;
		} else {
			max = bound2;
			min = bound1;
		}

		// Plus one includes max.
		int range = max - min + 1;

		// Remainder gives 0 to range-1, then adding min gives min to max; for min 3, max 5: 3 to 5.
		return Math.abs(random.nextInt() % range) + min;
	}
}
