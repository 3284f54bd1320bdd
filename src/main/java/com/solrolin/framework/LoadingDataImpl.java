package com.solrolin.framework;

/**
 * Loading indicator shown by BaseActivity while requests run.
 */
public interface LoadingDataImpl {
	// 显示加载动画
	public void show(String tag);

	// 正在显示, 可以关闭
	public boolean isCanVisible();

	// 关闭加载动画, 状态保存之后也可以调用
	public void dismissAllowingStateLoss();
}
