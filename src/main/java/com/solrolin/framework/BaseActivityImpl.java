/*
 * Fragment navigation for a FragmentActivity, built on an ordered list of tags whose last entry is
 * the page on top, with oldFragment as the fragment now shown. add either creates a fragment
 * inside the container from getParentId or re-shows an existing one by tag, hiding the previous
 * page in the same transaction. back re-shows the second-to-last tag, and the pop methods remove
 * every fragment above a chosen point. With one page left, the back key asks for a second press
 * within 2000 ms before the application exits. The tag list and the current fragment's class name
 * are saved and restored across instance-state changes.
 */
package com.solrolin.framework;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.solrolin.fragment.AddListFragment;
import com.solrolin.fragment.DingFragment;
import com.solrolin.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: BaseActivityImpl
 * @Description: (BaseActivity接口 将Impl作为BaseActivity的子类存在 在BaseActivity里可以使用BaseActivityImpl的所有方法 )
 * 
 */
public abstract class BaseActivityImpl extends FragmentActivity {
	// 退出时间 当点击返回按钮时处理后退事件
	private long mExitTime;
	// 是否准备退出
	private boolean isExit = false;
	// 记录页面刚刚显示的页面 便于切换
	private BaseFragmentImpl oldFragment;
	/**
	 * Only read and written through its getter and setter here.
	 */
	public int keyBackClickCount = 0;
	// 判断当前页面是否是刚刚启动
	public boolean iscreate = true;

	/**
	 * Set true in onPause; BaseActivity's dissLoding resets it after dismissing the indicator
	 * while paused.
	 */
	public boolean isPause = false;
	/**
	 * Bundle keys used by onSaveInstanceState and onRestoreInstanceState.
	 */
	public final static String OLDTAG = "oldtag";
	public final static String ListTag = "listTag";
	// 当前所有的Fragment的标示
	private List<String> list = new ArrayList<String>();
	/**
	 * Every tag ever passed to add, without duplicates; it is only added to here, never read.
	 */
	private List<String> fragmentTagName = new ArrayList<String>();

	/**
	 * 根据tag获取已经添加的Fragment
	 * 
	 * @param tag
	 */
	public Fragment getFragmentByTag(String tag) {
		// Looks up a fragment by the tag it was added with; returns null when none has it.
		return getSupportFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * Creates a new instance by reflection even if a fragment with tag st already exists; add then
	 * re-shows the existing one and uses the new instance only for its arguments. A null result
	 * adds nothing.
	 */
	public void add(Class<?> tag, Bundle bundle, String st) {
		System.out.println("fragment" + tag + "---" + st);
		BaseFragmentImpl fragment = (BaseFragmentImpl) ObjectUtils
				.createInstance(tag);
		if (fragment != null) {
			System.out.println("fragment:可以添加");
			add(fragment, st, bundle);
		} else {
			System.out.println("fragment:不可以添加");
		}
	}

	/**
	 * 获取上一个页面
	 * 
	 * @Title: getPrevious
	 * @return String
	 */
	public String getPrevious() {
		// Returns an empty string when fewer than two pages are listed, and getFramentPrevious
		// then looks that up as a tag.
		if (list.size() > 1) {
			return list.get(list.size() - 2);
		} else {
			return "";
		}
	}

	public BaseFragmentImpl getFramentPrevious() {
		BaseFragmentImpl oldFragment = (BaseFragmentImpl) getFragmentByTag(getPrevious());
		return oldFragment;
	}

	/**
	 * The tag is the class's fully qualified name, which is what pop(Class) searches the list for.
	 */
	public void add(Class<?> tag) {
		add(tag, null, tag.getName());
	}

	public void add(Class<?> tag, Bundle bundle) {
		add(tag, bundle, tag.getName());
	}

	public void add(BaseFragmentImpl fragment, String tag, Bundle bundle) {
		System.out.println("fragment:tag = " + tag);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (!fragmentTagName.contains(tag)) {
			fragmentTagName.add(tag);
		}
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		// iscreate starts true and is never changed in this class, so while it stays true each add
		// first hides every listed fragment.
		if (iscreate) {// 刚刚启动
			hideall(transaction);
		}
		// Existing tag: hide the current page, show the stored fragment, and move its tag to the
		// end. Example: list [A,B,C] and add(A) give [B,C,A]. Its arguments are set only after the
		// commit, and onShow is called only in this branch.
		if (getFragmentByTag(tag) != null) {
			if (oldFragment != null) {
				transaction.hide(oldFragment);
				oldFragment.hide();
				System.out.println("fragment:隐藏");
			} else {
				System.out.println("fragment:oldFragment为空");
			}
			transaction.show(getFragmentByTag(tag));
			oldFragment = (BaseFragmentImpl) getFragmentByTag(tag);
			transaction.commitAllowingStateLoss();
			if (bundle != null) {
				oldFragment.setArguments(bundle);
			}
			if (list.contains(tag)) {
				list.remove(tag);
			}
			list.add(tag);
			oldFragment.onShow();
		} else {
			// New tag: the fragment is added to the container and becomes oldFragment; a tag
			// already in the list keeps its position.
			System.out.println("fragment:tag =  判断Fragment是否已经添加 已经添加就调用再次显示 ");
			transaction.add(getParentId(), fragment, tag);
			if (oldFragment != null) {
				transaction.hide(oldFragment);
				oldFragment.hide();
			}
			if (!list.contains(tag)) {
				list.add(tag);
			}
			oldFragment = fragment;
			transaction.commitAllowingStateLoss();
			System.out.println("fragment:一次执行完成");
			System.out.println("fragment:大小=" + list.size());
		}
	}

	/**
	 * Drops the top tag and re-shows the one below it. When that page is an AddListFragment or
	 * DingFragment and islogin is false, HomeFragment is shown instead. The dropped fragment stays
	 * in the manager, hidden by add.
	 */
	public void back(boolean islogin) {
		if (list.size() > 1) {
			String old = list.get(list.size() - 2);
			BaseFragmentImpl oldFragment = (BaseFragmentImpl) getFragmentByTag(old);
			list.remove(list.size() - 1);
			if (oldFragment != null) {
				System.out.println("main-key:"
						+ oldFragment.getClass().getName());
				if (oldFragment.getClass().getName()
						.equals(AddListFragment.class.getName())
						|| oldFragment.getClass().getName()
								.equals(DingFragment.class.getName())) {
					if (islogin) {
						add(oldFragment, old, null);
					} else {
						add(HomeFragment.class);
					}
				} else {
					add(oldFragment, old, null);
				}
			}
		}
	}

	/**
	 * Same as back(boolean) without the login check; it does nothing with fewer than two pages
	 * listed.
	 */
	public void back() {
		if (list.size() > 1) {
			String old = list.get(list.size() - 2);
			BaseFragmentImpl oldFragment = (BaseFragmentImpl) getFragmentByTag(old);
			list.remove(list.size() - 1);
			if (oldFragment != null) {
				add(oldFragment, old, null);
			}
		}
	}

	/**
	 * Hides every listed fragment that still exists and calls its own hide(); the caller commits
	 * the transaction.
	 */
	public void hideall(FragmentTransaction transaction) {
		System.out.println("fragment:隐藏数量:" + list.size());
		for (int i = 0; i < list.size(); i++) {
			BaseFragmentImpl oldFragment = (BaseFragmentImpl) getFragmentByTag(list
					.get(i));
			if (oldFragment != null) {
				transaction.hide(oldFragment);
				oldFragment.hide();
				System.out.println("fragment:隐藏所有=" + list.get(i));
			}
		}
	}

	/**
	 * 
	 * @Title: pop
	 * @Description: (移除最后一个主页面之后的所有页面)
	 * @return void
	 */
	public void pop() {
		// index ends at the last page reporting isMainPage; with none, nothing is removed.
		int index = -1;
		for (int i = 0; i < list.size(); i++) {
			BaseFragmentImpl oldFragment = (BaseFragmentImpl) getFragmentByTag(list
					.get(i));
			if (oldFragment != null) {
				if (oldFragment.isMainPage()) {
					index = i;
				}
			}
		}
		if (index != -1) {
			// Tags are copied first so that removing them from list does not shift the entries
			// still to be read.
			List<String> temp = new ArrayList<String>();
			for (int i = index + 1; i < list.size(); i++) {
				temp.add(list.get(i));
			}
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			for (int i = 0; i < temp.size(); i++) {
				BaseFragmentImpl oldFragment = (BaseFragmentImpl) getFragmentByTag(temp
						.get(i));
				transaction.remove(oldFragment);
				list.remove(temp.get(i));
			}
			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * 
	 * @Title: pop
	 * @Description: (移除tagClass 后面的所有页面)
	 * @param tagClass
	 * @return void
	 */
	public void pop(Class<?> tagClass) {
		// Uses the first position of the class-name tag; pages added under another tag are not
		// found.
		String tag = tagClass.getName();
		int index = list.indexOf(tag);
		if (index != -1) {
			List<String> temp = new ArrayList<String>();
			for (int i = index + 1; i < list.size(); i++) {
				temp.add(list.get(i));
			}
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			for (int i = 0; i < temp.size(); i++) {
				BaseFragmentImpl oldFragment = (BaseFragmentImpl) getFragmentByTag(temp
						.get(i));
				transaction.remove(oldFragment);
				list.remove(temp.get(i));
			}
			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Container view id that new fragments are added into.
	 */
	public abstract int getParentId();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is handled only when exactly one page is listed: the first back press shows a
		// toast and records the time, and a second one within 2000 ms exits through the
		// application. Other keys then return false, and with any other page count every key
		// returns true.
		boolean result = true;
		if (list.size() == 1) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if ((System.currentTimeMillis() - mExitTime) > 2000) {

					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					getBaseApplication().exitApp();
				}
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 隐藏键盘
	 */
	public void hideSoftInput() {
		// The keyboard is hidden using the decor view's window token, and only when the input
		// method manager reports it active.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			View view = getWindow().peekDecorView();
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
		}
	}

	public FrameworkApplication<?> getBaseApplication() {
		return (FrameworkApplication<?>) getApplication();
	}

	@Override
	// Called when the activity has detected the user's press of the back key
	// 处理后退事件
	public void onBackPressed() {
		// super is not called, so pressing back here only hides the keyboard and does not finish
		// the activity.
		hideSoftInput();
	}

	/**
	 * Calls Activity.finish directly, skipping any subclass override of finish.
	 */
	public void defaultFinish() {
		super.finish();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
	}

	public boolean isExit() {
		return isExit;
	}

	public BaseFragmentImpl getOldFragment() {
		return oldFragment;
	}

	public void setOldFragment(BaseFragmentImpl oldFragment) {
		this.oldFragment = oldFragment;
	}

	public int getKeyBackClickCount() {
		return keyBackClickCount;
	}

	public void setKeyBackClickCount(int keyBackClickCount) {
		this.keyBackClickCount = keyBackClickCount;
	}

	public long getmExitTime() {
		return mExitTime;
	}

	public void setmExitTime(long mExitTime) {
		this.mExitTime = mExitTime;
	}

	public boolean isPause() {
		return isPause;
	}

	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}

	public void setExit(boolean isExit) {
		this.isExit = isExit;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		System.out.println("onSaveInstanceState");
		// The class name is saved as the tag, so on restore the fragment is found only if it was
		// added with its class name as its tag.
		if (oldFragment != null) {
			outState.putString(OLDTAG, oldFragment.getClass().getName());
			System.out
					.println("fragment:写入数据成功：" + oldFragment.getClass().getName());
		} else {
			System.out.println("fragment:写入数据失败");
		}
		// The cast holds because list is created as an ArrayList and restored through
		// getStringArrayList.
		outState.putStringArrayList(ListTag, (ArrayList<String>) list);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Replaces the tag list with the saved one; it is null when the key is absent, and the log
		// line records this.
		list = savedInstanceState.getStringArrayList(ListTag);
		if (list == null) {
			System.out.println("fragment:list恢复失败");
		} else {
			System.out.println("fragment:list恢复成功:" + list.size());
			getSupportFragmentManager().beginTransaction();
		}
		if (savedInstanceState.getString(OLDTAG) != null) {
			String tag = savedInstanceState.getString(OLDTAG);
			oldFragment = (BaseFragmentImpl) getFragmentByTag(tag);
			if (oldFragment == null) {
				System.out.println("fragment:恢复数据失败111111");
			} else {
				System.out.println("fragment:恢复数据成功");
			}
		} else {
			System.out.println("fragment:恢复数据失败");
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

}
