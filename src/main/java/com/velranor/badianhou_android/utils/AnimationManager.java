/*
 * Slides groups of tool views vertically into or out of place over 500 ms, measured in each view's
 * own height, and can close the stored activity after a closing slide. The open calls set isStart
 * true and move each view from one, two or three of its own heights above down to its layout spot.
 * The close call sets isStart false and moves two views back up. When any slide ends, the view's
 * animation is cleared; if isStart is false and a context is set, that activity finishes with a
 * fade-out and the reference is dropped.
 */
package com.velranor.badianhou_android.utils;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.velranor.badianhou_android.R;

public class AnimationManager {
	private static AnimationManager instance;
	/**
	 * Holds the last direction requested and is read when each slide ends, so an open that starts
	 * before a close has ended cancels that close's finish.
	 */
	private boolean isStart;
	private Activity context;

	public static synchronized AnimationManager getInstance() {
		if (instance == null) {
			instance = new AnimationManager();
		}
		return instance;
	}

	private AnimationManager() {
	}

	/**
	 * Must be set before excuteClosedToolListAnim for the close to finish an activity.
	 */
	public void setContext(Activity context) {
		this.context = context;
	}

	public void excuteOpenToolListAnim(View pointtool, View linetool) {
		isStart = true;
		startTranslateAnimation(pointtool, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		pointtool.setVisibility(View.VISIBLE);
		startTranslateAnimation(linetool, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-2.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		linetool.setVisibility(View.VISIBLE);
	}

	public void excuteClosedToolListAnim(View polygontool, View circletool) {
		isStart = false;
		// Set invisible first, so clearing the animation at the end leaves the view hidden rather
		// than showing it again at its layout spot.
		polygontool.setVisibility(View.INVISIBLE);
		startTranslateAnimation(polygontool, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		circletool.setVisibility(View.INVISIBLE);
		startTranslateAnimation(circletool, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -2.0f);
	}

	public void excuteOpenToolListAnim(View pointtool, View linetool, View v) {
		isStart = true;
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
	
	/**
	 * Runs the same three offsets and visibility changes as the three-view excuteOpenToolListAnim.
	 */
	public void excuteOpenToolListAnimspringback(View pointtool, View linetool, View v) {
		isStart = true;
		startTranslateAnimation(pointtool, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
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
		ta.setDuration(500);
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
				// Removes the fill-after transform, so the view rests at its layout position with
				// whatever visibility was set before the slide.
				v.clearAnimation();
				if(!isStart){
					if(context != null){
						context.finish();
						context.overridePendingTransition(0, R.anim.picture_alpha_out);
						// Cleared after the first slide ends, so with two closing views the
						// activity finishes only once.
						context = null;
					}
				}
			}
		});
		
	}

}
