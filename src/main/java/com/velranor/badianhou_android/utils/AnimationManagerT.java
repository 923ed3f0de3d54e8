/*
 * Runs a two-stage intro over four views, then reports the chosen one. The four-view
 * excuteOpenToolListAnim appends the views to list, slides them down from zero to three of their
 * own heights above over 1000 ms, and sets isStart. The first slide to end clears isStart and,
 * 1500 ms later, calls the no-argument excuteOpenToolListAnim, which moves the view at index by an
 * offset and fades the rest out. The first fade to end calls animationBack.back(index) once per
 * instance, guarded by one. Call setIndex and setAnimationBack before that second stage runs.
 */
package com.velranor.badianhou_android.utils;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.List;

public class AnimationManagerT {
	private boolean isStart;
	private Activity context;
	private List<View> list;
	/**
	 * Position in list of the view that stays. It is read both in stage two and in the fade
	 * callback.
	 */
	private int index;
	/**
	 * Set after the first fade ends and never reset, so back fires once over this object's life.
	 */
	private boolean one;
	private AnimationBack animationBack;

	public void setContext(Activity context) {
		this.context = context;
	}

	public void setList(List<View> list) {
		this.list = list;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setAnimationBack(AnimationBack animationBack) {
		this.animationBack = animationBack;
	}

	/**
	 * The offset is 1.5 minus index, in the view's own heights; e.g. index 2 moves its view up
	 * 0.5. An index above 3 leaves its view in place but visible, and every other view fades to
	 * alpha 0.
	 */
	public void excuteOpenToolListAnim() {
		for (int i = 0; i < list.size(); i++) {
			if (i == index) {
				// Cleared so that the end of the stage-two slide does not schedule this method
				// again.
				isStart = false;
				if (index == 0) {
					startTranslateAnimation(list.get(i),
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 1.5f);
				} else if (index == 1) {
					startTranslateAnimation(list.get(i),
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.5f);
				} else if (index == 2) {
					startTranslateAnimation(list.get(i),
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, -0.5f);
				} else if (index == 3) {
					startTranslateAnimation(list.get(i),
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, -1.5f);
				}
				list.get(i).setVisibility(View.VISIBLE);
			} else {
				startAlphaAnimation(1.0f, 0.0f, list.get(i));
				list.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	public void excuteOpenToolListAnim(View vs, View pointtool, View linetool,
			View v) {
		isStart = true;
		// Views are appended, so a list given through setList keeps its entries ahead of these
		// four.
		if (list == null) {
			list = new ArrayList<View>();
		}
		list.add(vs);
		list.add(pointtool);
		list.add(linetool);
		list.add(v);
		// A zero-distance slide still fires the end listener, which can schedule stage two.
		startTranslateAnimation(vs, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		vs.setVisibility(View.VISIBLE);
		startTranslateAnimation(pointtool, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		pointtool.setVisibility(View.VISIBLE);

		startTranslateAnimation(linetool, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-2.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		linetool.setVisibility(View.VISIBLE);

		startTranslateAnimation(v, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-3.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		v.setVisibility(View.VISIBLE);
	}

	private void startTranslateAnimation(final View v, int fromXType,
			float fromXValue, int toXType, float toXValue, int fromYType,
			float fromYValue, int toYType, float toYValue) {
		TranslateAnimation ta = new TranslateAnimation(fromXType, fromXValue,
				toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
		ta.setDuration(1000);
		ta.setFillAfter(true);
		v.startAnimation(ta);
		ta.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Only the first slide to end sees isStart true. It clears the flag, so the other
				// three do not schedule stage two again.
				if (isStart) {
					isStart = false;
					// The Handler is created inside an animation callback on the UI thread, so it
					// posts back to that thread's looper.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							excuteOpenToolListAnim();
						}
					}, 1500);

				}
			}
		});

	}

	private void startAlphaAnimation(float fromAlpha, float toAlpha,
			final View v) {
		AlphaAnimation aa = new AlphaAnimation(fromAlpha, toAlpha);
		aa.setDuration(1000);
		aa.setFillAfter(true);
		// Draws the fading view above its siblings while the fade runs.
		aa.setZAdjustment(Animation.ZORDER_TOP);
		v.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				if (!one) {
					if (animationBack != null) {
						animationBack.back(index);
					}
					one = true;
				}
			}
		});
	}

	public static interface AnimationBack {
		public void back(int count);
	}

}
