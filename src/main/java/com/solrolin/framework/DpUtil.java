/*
 * Converts dp to pixels: at density 1.5, 3 dp gives (int)(4.5 + 0.5) = 5.
 */
package com.solrolin.framework;

import android.content.Context;

public class DpUtil {
	// dp转px, 加0.5四舍五入
	public static int Dp2Px(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
