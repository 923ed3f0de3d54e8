/*
 * Builds a list of profile rows for a ListView in five kinds: a story row at position 0, a work
 * header at 1, one row per Position, an education header, then one row per Education.
 * getItemViewType maps a position to its kind from the current list sizes, and getCount must agree
 * with that same layout. getView inflates or reuses a layout of that kind and binds it. The lists,
 * profile, photo URL and flags are held by reference and replaced through setters, and a tap on
 * the story photo is passed to the registered aboutMe listener.
 */
package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.BasicProfile;
import com.velranor.badianhou_android.model.Education;
import com.velranor.badianhou_android.model.Position;
import com.velranor.badianhou_android.utils.ImageUtil;

import java.util.List;

public class AboutMeAdapter extends BaseAdapter {

	private List<Position> positions;
	private List<Education> edus;
	private BasicProfile basicProfile;
	private Context context;
	private boolean isAboutMe;
	/**
	 * View-type ids returned by getItemViewType; they must stay within 0..4 because
	 * getViewTypeCount reports 5 and the list recycles views per type.
	 */
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	final int TYPE_3 = 2;
	final int TYPE_4 = 3;
	final int TYPE_5 = 4;
	/**
	 * Optional tap listener; when it is null, taps on the story photo do nothing.
	 */
	private aboutMe aboutMe;

	/**
	 * Image URL for the story row; when it is null or empty, the photo view is hidden.
	 */
	private String dailyphoto;

	/**
	 * Receives the adapter position of the tapped story row, which is always 0 because only
	 * position 0 has the story kind.
	 */
	public interface aboutMe {
		void onClicItem(int position);
	}

	/**
	 * Example with 3 positions and 2 educations: 0 story, 1 work header, 2–4 positions, 5
	 * education header, 6–7 educations, and anything past 7 gives -1. positions.size() is read for
	 * every position above 1, and edus.size() for positions above size+2, so those lists must be
	 * non-null when such rows are asked for.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_1;
		} else if (position == 1) {
			return TYPE_2;
		} else if (position > 1 && position < positions.size() + 2) {
			return TYPE_3;
		} else if (position == positions.size() + 2) {
			return TYPE_4;
		} else if (position > (positions.size() + 2)
				&& position < positions.size() + 1 + 1 + edus.size() + 1) {
			return TYPE_5;
		}
		return -1;
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	public List<Education> getEdus() {
		return edus;
	}

	public void setEdus(List<Education> edus) {
		this.edus = edus;
	}

	public String getDailyphoto() {
		return dailyphoto;
	}

	public void setDailyphoto(String dailyphoto) {
		this.dailyphoto = dailyphoto;
	}

	public List<Position> getPositions() {
		return positions;
	}

	public void setPositions(List<Position> positions) {
		this.positions = positions;
	}

	public BasicProfile getBasicProfile() {
		return basicProfile;
	}

	public void setBasicProfile(BasicProfile basicProfile) {
		this.basicProfile = basicProfile;
	}

	public AboutMeAdapter(Context context, List<Position> positions,
			List<Education> edus, BasicProfile basicProfile, String dailyphoto) {
		this.context = context;
		this.edus = edus;
		this.positions = positions;
		this.basicProfile = basicProfile;
		this.dailyphoto = dailyphoto;
	}

	public void setAboutMe(aboutMe aboutMe) {
		this.aboutMe = aboutMe;
	}

	public void setIsAboutMe(boolean isAboutMe) {
		this.isAboutMe = isAboutMe;
	}

	/**
	 * Counts follow the getItemViewType layout: 3 positions and 2 educations give 1+1+3+2+1 = 8.
	 * With no education list the education header is left out, and any case with positions null
	 * yields only the story and work header rows.
	 */
	@Override
	public int getCount() {
		// story, work header, positions, education header, educations
		if (positions == null && edus == null) {
			return 2;
		} else if (positions != null && edus == null) {
			return positions.size() + 2;
		} else if (positions != null && edus != null) {
			return 1 + 1 + positions.size() + edus.size() + 1;
		}
		return 2;

	}

	/**
	 * For rows at index 2 and up, subtracts the two leading rows to find the Position; the first
	 * two rows have no item and give null.
	 */
	@Override
	public Object getItem(int position) {
		if (position > 1) {
			return positions.get(position - 2);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Works in three phases. A fresh row gets the layout for its type, with its views cached in a
	 * holder stored as the tag. A recycled row has that holder read back, and per-type recycling
	 * makes the cast match. Data is then bound for the type, and only the holder for the current
	 * type is non-null.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		MyHolder myHolder = null;
		JlbarHolder jlbarHolder = null;
		StoryHolder storyHolder = null;
		EdubarHolder edubarHolder = null;
		EduHolder eduHolder = null;

		if (convertView == null) {

			switch (type) {
			case TYPE_1:
				convertView = View.inflate(context, R.layout.my_story, null);
				storyHolder = new StoryHolder();
				storyHolder.img_display = (ImageView) convertView
						.findViewById(R.id.img_display);
				storyHolder.tv_story = (TextView) convertView
						.findViewById(R.id.tv_story);
				storyHolder.tv_story1 = (TextView) convertView
						.findViewById(R.id.tv_story1);
				storyHolder.rl_story_root = (RelativeLayout) convertView
						.findViewById(R.id.rl_story_root);
				convertView.setTag(storyHolder);

				break;
			case TYPE_2:

				convertView = View.inflate(context, R.layout.jlbar, null);
				jlbarHolder = new JlbarHolder();
				jlbarHolder.imageView2 = (ImageView) convertView
						.findViewById(R.id.imageView2);
				jlbarHolder.rel_work = (RelativeLayout) convertView
						.findViewById(R.id.rel_work);
				convertView.setTag(jlbarHolder);
				break;
			case TYPE_3:
				convertView = View.inflate(context, R.layout.professitem, null);
				myHolder = new MyHolder();
				myHolder.tv_profess_company = (TextView) convertView
						.findViewById(R.id.tv_profess_company);
				myHolder.tv_endtyear = (TextView) convertView
						.findViewById(R.id.tv_endtyear);
				myHolder.tv_startyear = (TextView) convertView
						.findViewById(R.id.tv_startyear);
				myHolder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				myHolder.upline = convertView.findViewById(R.id.upline);
				myHolder.downline = convertView.findViewById(R.id.downline);
				// Keeps the layout's own background so later binds can restore it after a last-row
				// selector was applied.
				myHolder.defaultBg = convertView.getBackground();
				convertView.setTag(myHolder);
				break;
			case TYPE_4:

				convertView = View.inflate(context, R.layout.edubar, null);
				edubarHolder = new EdubarHolder();
				edubarHolder.imageView2 = (ImageView) convertView
						.findViewById(R.id.imageView2);
				edubarHolder.rel_edu = (RelativeLayout) convertView
						.findViewById(R.id.rel_edu);
				convertView.setTag(edubarHolder);
				break;
			case TYPE_5:
				convertView = View.inflate(context, R.layout.item_education,
						null);
				eduHolder = new EduHolder();
				eduHolder.tv_profess_company = (TextView) convertView
						.findViewById(R.id.tv_profess_company);
				eduHolder.tv_endtyear = (TextView) convertView
						.findViewById(R.id.tv_endtyear);
				eduHolder.tv_startyear = (TextView) convertView
						.findViewById(R.id.tv_startyear);
				eduHolder.tv_fieldOfStudy = (TextView) convertView
						.findViewById(R.id.tv_fieldOfStudy);
				eduHolder.upline = convertView.findViewById(R.id.upline);
				eduHolder.downline = convertView.findViewById(R.id.downline);
				eduHolder.defaultBg = convertView.getBackground();
				convertView.setTag(eduHolder);
				break;
			}
		} else {

			switch (type) {
			case TYPE_1:
				storyHolder = (StoryHolder) convertView.getTag();
				break;
			case TYPE_2:
				jlbarHolder = (JlbarHolder) convertView.getTag();
				break;
			case TYPE_3:
				myHolder = (MyHolder) convertView.getTag();
				break;
			case TYPE_4:
				edubarHolder = (EdubarHolder) convertView.getTag();
				break;
			case TYPE_5:
				eduHolder = (EduHolder) convertView.getTag();
				break;

			}

		}

		switch (type) {
		case TYPE_1:
			// With no profile, the story row keeps whatever its layout or an earlier bind showed.
			if (basicProfile != null) {

				if (!TextUtils.isEmpty(dailyphoto)) {
					storyHolder.img_display.setVisibility(View.VISIBLE);
					ImageUtil.load(dailyphoto, storyHolder.img_display,
							R.drawable.bg_moren);
					storyHolder.img_display
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (aboutMe != null) {
										aboutMe.onClicItem(position);
									}
								}
							});
				} else {
					storyHolder.img_display.setVisibility(View.GONE);
				}

				// The literal text "null" is treated like an empty story; in both cases tv_story1
				// is left as it was.
				String story = basicProfile.getStory();
				if (!TextUtils.isEmpty(story)
						&& !"null".equals(basicProfile.getStory())) {
					storyHolder.tv_story1.setText(basicProfile.getStory());
				}

			}
			break;
		case TYPE_2:
			// The work header's background depends on whether any position rows follow it.
			if (positions != null && positions.size() > 0) {
				jlbarHolder.rel_work
						.setBackgroundResource(R.drawable.shape_whitecrecup);
			} else {
				jlbarHolder.rel_work
						.setBackgroundResource(R.drawable.shape_whitecrec);
			}

			break;

		case TYPE_3:
			// Background is reset first, because a recycled row may still carry the bottom
			// selector from an earlier last-row bind.
			convertView.setBackgroundDrawable(myHolder.defaultBg);
			// The first position hides the upper line, the last hides the lower line and gets the
			// bottom-row background, and middle rows show both. With one position both tests match
			// position 2, and the first branch wins.
			if (position == 2) {
				myHolder.upline.setVisibility(View.INVISIBLE);
				myHolder.downline.setVisibility(View.VISIBLE);
			} else if (position == 2 + positions.size() - 1) {
				myHolder.downline.setVisibility(View.INVISIBLE);
				myHolder.upline.setVisibility(View.VISIBLE);
				convertView
						.setBackgroundResource(R.drawable.bg_white_gray_dowm_selector);
			} else {
				myHolder.upline.setVisibility(View.VISIBLE);
				myHolder.downline.setVisibility(View.VISIBLE);
			}

			// When educations are present, this equality holds only with exactly one position
			// (count 1+1+1+edus+1), so that lone row hides both lines and gets the bottom
			// background.
			if (edus != null && getCount() == 1 + 1 + 2 + edus.size()) {
				myHolder.upline.setVisibility(View.INVISIBLE);
				myHolder.downline.setVisibility(View.INVISIBLE);
				convertView
						.setBackgroundResource(R.drawable.bg_white_gray_dowm_selector);
			}

			// Index into positions is the row position minus the story and work header rows; for
			// example, position 4 reads positions.get(2).
			myHolder.tv_profess_company.setText(positions.get(position - 2)
					.getCompanyName());
			myHolder.tv_title.setText(positions.get(position - 2).getTitle());
			// An end year of "0" is shown as a fixed label instead of a year; any other value gets
			// a suffix appended.
			if ("0".equals(positions.get(position - 2).getEndsYear())) {
				myHolder.tv_endtyear.setText("\u81f3\u4eca");
			} else {
				myHolder.tv_endtyear.setText(positions.get(position - 2)
						.getEndsYear() + "\u5e74");
			}

			myHolder.tv_startyear.setText(positions.get(position - 2)
					.getBeginsYear() + "\u5e74" + "-");

			break;
		case TYPE_4:
			// In about-me mode the header background is chosen and its image shown; otherwise the
			// background is left as it is and the image is hidden.
			if (isAboutMe) {
				if (edus != null && edus.size() > 0) {
					edubarHolder.rel_edu
							.setBackgroundResource(R.drawable.shape_whitecrecup);
				} else {
					edubarHolder.rel_edu
							.setBackgroundResource(R.drawable.shape_whitecrec);
				}
				edubarHolder.imageView2.setVisibility(View.VISIBLE);
			} else {
				edubarHolder.imageView2.setVisibility(View.GONE);
			}

			break;
		case TYPE_5:
			convertView.setBackgroundDrawable(eduHolder.defaultBg);

			// The first education sits right after its header at 2+positions.size()+1 and the last
			// at 1+1+positions.size()+edus.size(); with 3 positions and 2 educations these are 6
			// and 7.
			if (position == 2 + positions.size() + 1) {
				eduHolder.upline.setVisibility(View.INVISIBLE);
				eduHolder.downline.setVisibility(View.VISIBLE);
			} else if (position == 1 + 1 + positions.size()
					+ edus.size()) {
				eduHolder.downline.setVisibility(View.INVISIBLE);
				eduHolder.upline.setVisibility(View.VISIBLE);
				convertView
						.setBackgroundResource(R.drawable.bg_white_gray_dowm_selector);
			} else {
				eduHolder.upline.setVisibility(View.VISIBLE);
				eduHolder.downline.setVisibility(View.VISIBLE);
			}

			// True only with exactly one education, because the count is then 1+1+positions+1+1,
			// so that single row hides both lines.
			if (getCount() == 1 + 1 + 2 + positions.size()) {
				eduHolder.upline.setVisibility(View.INVISIBLE);
				eduHolder.downline.setVisibility(View.INVISIBLE);
				convertView
						.setBackgroundResource(R.drawable.bg_white_gray_dowm_selector);
			}

			// Education index is the position minus the story row, work header, all positions and
			// education header: position 7 with 3 positions gives 7-1-1-3-1 = 1.
			eduHolder.tv_profess_company.setText(edus.get(
					position - 1 - 1 - positions.size() - 1).getSchoolName());
			eduHolder.tv_endtyear.setText(edus.get(
					position - 1 - 1 - positions.size() - 1).getEndsYear()
					+ "\u5e74");
			eduHolder.tv_startyear.setText(edus.get(
					position - 1 - 1 - positions.size() - 1).getBeginsYear()
					+ "\u5e74-");
			eduHolder.tv_fieldOfStudy.setText(edus.get(
					position - 1 - 1 - positions.size() - 1).getFieldOfStudy());

			break;

		}

		return convertView;
	}

	/**
	 * Cached views of a position row; upline and downline are switched between visible and
	 * invisible to mark first, middle and last rows.
	 */
	class MyHolder {

		TextView tv_profess_company;
		TextView tv_title;
		TextView tv_startyear;
		TextView tv_endtyear;
		View upline, downline;
		Drawable defaultBg;

	}

	class JlbarHolder {
		RelativeLayout rel_work;
		ImageView imageView2;
	}

	class EdubarHolder {
		RelativeLayout rel_edu;
		ImageView imageView2;
	}

	class EduHolder {

		TextView tv_profess_company;
		TextView tv_startyear;
		TextView tv_endtyear;
		TextView tv_fieldOfStudy;
		View upline, downline;
		Drawable defaultBg;

	}

	/**
	 * Cached views of the story row, filled once when the row is inflated.
	 */
	class StoryHolder {
		ImageView img_display;
		TextView tv_story;
		TextView tv_story1;
		RelativeLayout ll_display;
		RelativeLayout rl_story_root;
	}

}
