package com.velranor.badianhou_android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.utils.DateUtil;

import java.util.Calendar;

/**
 * One month drawn in code: a row of weekday names (Sunday first) over six rows of seven day cells.
 * Today is marked with a filled circle; past days and days more than a month ahead are grey. A tap
 * on a day of the month is reported through {@link CallBack#clickDate(CustomDate)}; the callback
 * decides whether the day may be chosen.
 */
public class CalendarView extends View {
	private static final String[] WEEK_NAMES = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int ROWS = 7; // the weekday row and six weeks
	private static final int COLUMNS = 7;

	public interface CallBack {
		void clickDate(CustomDate date);

		void onMesureCellHeight(int cellSpace);

		void changeDate(CustomDate date);
	}

	private CallBack mCallBack;
	/** The first day of the month shown. */
	private CustomDate mShowDate;
	private int mFirstWeekDay;
	private int mMonthDays;

	private Paint mTextPaint;
	private Paint mCirclePaint;
	private int mCellWidth;
	private int mCellHeight;
	private float mDownX;
	private float mDownY;
	private int mTouchSlop;

	/**
	 * Shows the month monthOffset months after the current one.
	 */
	CalendarView(Context context, CallBack callBack, int monthOffset) {
		super(context);
		mCallBack = callBack;
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, monthOffset);
		mShowDate = new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 1);
		mFirstWeekDay = DateUtil.getWeekDayFromDate(mShowDate.year, mShowDate.month);
		mMonthDays = DateUtil.getMonthDays(mShowDate.year, mShowDate.month);

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
				getResources().getDisplayMetrics()));
		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint.setStyle(Paint.Style.FILL);
		mCirclePaint.setColor(getResources().getColor(R.color.theme));
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Reports this view's month through {@link CallBack#changeDate(CustomDate)}; called when its
	 * page is shown.
	 */
	void showMonth() {
		if (mCallBack != null) {
			mCallBack.changeDate(mShowDate);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mCellWidth = w / COLUMNS;
		mCellHeight = h / ROWS;
		if (mCallBack != null) {
			mCallBack.onMesureCellHeight(mCellHeight);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCellWidth == 0 || mCellHeight == 0) {
			return;
		}
		float textOffset = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
		mTextPaint.setColor(getResources().getColor(R.color.gray));
		for (int i = 0; i < COLUMNS; i++) {
			canvas.drawText(WEEK_NAMES[i], mCellWidth * (i + 0.5f), mCellHeight * 0.5f - textOffset,
					mTextPaint);
		}
		float radius = Math.min(mCellWidth, mCellHeight) * 0.4f;
		for (int day = 1; day <= mMonthDays; day++) {
			int cell = mFirstWeekDay + day - 1;
			float x = mCellWidth * (cell % COLUMNS + 0.5f);
			float y = mCellHeight * (cell / COLUMNS + 1.5f);
			CustomDate date = new CustomDate(mShowDate.year, mShowDate.month, day);
			if (DateUtil.isToday(date)) {
				canvas.drawCircle(x, y, radius, mCirclePaint);
				mTextPaint.setColor(getResources().getColor(R.color.white));
			} else if (DateUtil.isPastday(date) || DateUtil.isAfter30day(date)) {
				mTextPaint.setColor(getResources().getColor(R.color.comment_disable));
			} else {
				mTextPaint.setColor(getResources().getColor(R.color.black));
			}
			canvas.drawText(String.valueOf(day), x, y - textOffset, mTextPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			// A drag is left to the pager; only a tap picks a day.
			if (Math.abs(event.getX() - mDownX) < mTouchSlop
					&& Math.abs(event.getY() - mDownY) < mTouchSlop) {
				clickCell(event.getX(), event.getY());
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void clickCell(float x, float y) {
		if (mCellWidth == 0 || mCellHeight == 0 || mCallBack == null) {
			return;
		}
		int column = (int) (x / mCellWidth);
		int row = (int) (y / mCellHeight) - 1;
		if (row < 0 || column >= COLUMNS) {
			return;
		}
		int day = row * COLUMNS + column - mFirstWeekDay + 1;
		if (day >= 1 && day <= mMonthDays) {
			mCallBack.clickDate(new CustomDate(mShowDate.year, mShowDate.month, day));
		}
	}
}
