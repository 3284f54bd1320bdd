package com.solrolin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.solrolin.activity.MainActivity;
import com.solrolin.emeiju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest extends AppTestSupport {

	@Test
	public void launcherShowsGuideThenHomeWithServerHouses() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.solrolin.emeiju");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity lead = Robolectric.buildActivity(launcher, launch).setup().get();
		ViewPager pager = lead.findViewById(R.id.viewpager);
		for (int i = 1; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i, false);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		lead.findViewById(R.id.lead_but).performClick();
		Intent next = shadowOf(lead).getNextStartedActivity();
		assertTrue(next.getComponent().getClassName().equals(MainActivity.class.getName()));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		waitFor("houses on Home", () -> {
			ListView list = main.findViewById(R.id.listview);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
		});
	}
}
