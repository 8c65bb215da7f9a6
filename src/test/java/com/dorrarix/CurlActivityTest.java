/*
 * Robolectric tests drive the page-turn activity through its curl view with synthetic drags, then
 * check the page index, the last-page button and what it starts, the banner in the main layout,
 * and pixels of page 0's bitmap.
 */
package com.dorrarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.dorrarix.geometry.geometry2.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CurlActivityTest {
	ActivityController<CurlActivity> controller = Robolectric.buildActivity(CurlActivity.class).setup();
	CurlActivity activity = controller.get();
	CurlView curl = activity.mCurlView;

	/**
	 * Sends a down at from, then a move and an up at to, all at y 100; a press left of the view's
	 * middle curls the previous page, and a release left of the page's middle counts it as turned.
	 */
	void drag(int from, int to) {
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, from }, { MotionEvent.ACTION_MOVE, to }, { MotionEvent.ACTION_UP, to } })
			curl.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], 100, 0));
	}

	@Test
	public void startsOnFirstPageUnderBanner() {
		assertEquals(0, curl.getCurrentIndex());
		FrameLayout layout = activity.findViewById(R.id.mainlayout);
		assertEquals("Ad", ((TextView)layout.getChildAt(2)).getText().toString());
	}

	@Test
	public void dragsTurnPagesForwardAndBack() {
		// Down on the right curls page 0, and release at 10 lies left of the middle, so the index
		// becomes 0 + 1 = 1.
		drag(curl.getWidth() - 10, 10);
		assertEquals(1, curl.getCurrentIndex());
		drag(10, curl.getWidth() - 10);
		assertEquals(0, curl.getCurrentIndex());
		// On page 0, a press on the left picks curl index -1, so the up is ignored and the index
		// stays 0.
		drag(10, curl.getWidth() - 10);
		assertEquals(0, curl.getCurrentIndex());
	}

	@Test
	public void buttonShowsOnLastPageOnlyAndOpensSMS() {
		View button = activity.findViewById(R.id.button);
		assertNotEquals(View.VISIBLE, button.getVisibility());
		// The button shows only when the index equals the page count minus one, so seeing it at 22
		// means 23 pages, and the forward drag here is refused.
		curl.setCurrentIndex(22);
		drag(curl.getWidth() - 10, 10);
		assertEquals(22, curl.getCurrentIndex());
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertEquals(SMS.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("http://www.books.example", ShadowToast.getTextOfLatestToast());
		drag(10, curl.getWidth() - 10);
		assertEquals(21, curl.getCurrentIndex());
		assertNotEquals(View.VISIBLE, button.getVisibility());
	}

	@Test
	public void pageSurvivesConfigurationChange() {
		curl.setCurrentIndex(5);
		assertEquals(5, controller.recreate().get().mCurlView.getCurrentIndex());
	}

	@Test
	public void pageImageIsDrawnInGreyFrameOnGreenPage() {
		Bitmap b = curl.mPages.get(0);
		int x = 0, y = b.getHeight() / 2;
		assertEquals(0xFF99CC88, b.getPixel(x, y));
		while (b.getPixel(x, y) == 0xFF99CC88) x++;
		assertEquals(0xFFC0C0C0, b.getPixel(x, y));
		assertEquals(0xFF992D2D, b.getPixel(b.getWidth() / 2, y));
	}
}
