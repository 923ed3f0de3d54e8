/*
 * Clips the image to a circle. The clip path is rebuilt on every size change, and each draw clips
 * the canvas to it before ImageView draws.
 */
package com.velranor.badianhou_android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An avatar ImageView drawn inside a circle whose diameter is the smaller side of the view.
 */
public class ConnerImageView extends ImageView {
	private Path mClipPath = new Path();

	public ConnerImageView(Context context) {
		super(context);
	}

	public ConnerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mClipPath.reset();
		// Centred in the view, with a radius of half the shorter side: 120x80 gives radius 40 at
		// (60, 40).
		mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int saveCount = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		// Restoring the saved canvas state keeps the clip from reaching later drawing.
		canvas.restoreToCount(saveCount);
	}
}
