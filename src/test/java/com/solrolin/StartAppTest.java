package com.solrolin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolin.activity.MainActivity;
import com.solrolin.emeiju.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its users do: the launcher that the manifest names, through the guide, to the
 * Home tab with the server's houses. Prints the texts on each screen and saves PNGs of them under
 * target/ (the README's start command runs this test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTestSupport {

	@Test
	public void launcherShowsGuideThenHomeWithServerHouses() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.solrolin.emeiju");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity lead = Robolectric.buildActivity(launcher, launch).setup().get();
		ViewPager pager = lead.findViewById(R.id.viewpager);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i, false);
			idle();
			show(lead, "guide-" + (i + 1));
		}
		lead.findViewById(R.id.lead_but).performClick();
		MainActivity main = startNext(lead);
		assertEquals(MainActivity.class, main.getClass());
		ListView list = main.findViewById(R.id.listview);
		waitFor("houses on Home", () -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		show(main, "home");
	}

	/** Prints the texts that the screen shows and saves a PNG of it as target/start-NAME.png. */
	private static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("[" + name + "]" + texts);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File("target", "start-" + name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void collectTexts(View v, StringBuilder texts) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.append(" | ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
