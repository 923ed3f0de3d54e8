/*
 * Robolectric tests of app start-up and tab switching. On a first run, `MainActivity` leads to
 * `GuideActivity`, whose last page's start button opens `HomeActivity`. Each of the four tab
 * buttons then makes its fragment visible. With the first-run flag cleared, `MainActivity` goes
 * straight to `HomeActivity`.
 */
package com.velranor.badianhou_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.velranor.badianhou_android.ui.activity.GuideActivity;
import com.velranor.badianhou_android.ui.activity.HomeActivity;
import com.velranor.badianhou_android.ui.activity.MainActivity;
import com.velranor.badianhou_android.ui.fragment.AnswerFragment;
import com.velranor.badianhou_android.ui.fragment.HomeFragment;
import com.velranor.badianhou_android.ui.fragment.MineFragment;
import com.velranor.badianhou_android.ui.fragment.TeacherFragment;

import org.junit.Test;

/** J1: start the app and switch tabs. */
public class StartTest extends AppTestCase {

	@Test
	public void firstRunShowsGuideThenHomeWithFourTabs() throws Exception {
		// Settled twice before the next started screen is looked for.
		launch(MainActivity.class);
		settle();
		settle();
		GuideActivity guide = next(GuideActivity.class);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_guide);
		// Jumps to the last guide page, the one that is expected to show the start button.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		settle();
		// `ViewPager` keeps neighbouring pages as children too, so only the child whose start
		// button is visible is clicked.
		for (int i = 0; i < pages.getChildCount(); i++) {
			View start = pages.getChildAt(i).findViewById(R.id.bt_guide_start);
			if (start.getVisibility() == View.VISIBLE) {
				start.performClick();
			}
		}
		HomeActivity home = next(HomeActivity.class);
		// The guide finishes itself when it opens home.
		assertTrue(guide.isFinishing());
		waitFor("home feed", () -> home.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()) != null);

		click(home, R.id.tab_bt_2);
		settle();
		assertTrue(home.getSupportFragmentManager().findFragmentByTag(TeacherFragment.class.getName()).isVisible());
		click(home, R.id.tab_bt_3);
		settle();
		assertTrue(home.getSupportFragmentManager().findFragmentByTag(AnswerFragment.class.getName()).isVisible());
		click(home, R.id.tab_bt_4);
		settle();
		assertTrue(home.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName()).isVisible());
		// Tabs are swapped by showing and hiding, so the home fragment stays in the manager with
		// its view set to GONE.
		assertEquals(View.GONE, home.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).getView().getVisibility());
		screenshot(home, "J1-home-mine");
	}

	@Test
	public void laterRunGoesStraightHome() throws Exception {
		// Marks the first run as done, so start-up skips the guide.
		com.velranor.badianhou_android.utils.SPUtil.getInstance().saveFirstBlood(false);
		launch(MainActivity.class);
		settle();
		settle();
		HomeActivity home = next(HomeActivity.class);
		waitFor("home tab", () -> home.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()) != null);
		screenshot(home, "J1-home");
	}
}
