/*
 * A page of a tabbed pager that shows one list under a shared header. Page 0 lists tutoring
 * services and page 1 shows an about-me profile built from positions, educations and a basic
 * profile. Each list starts with a placeholder header row, so adapter rows begin at list position
 * 1. The owner forwards scroll events to mScrollTabHolder tagged with the page index, and
 * positions this list through adjustScroll. Data is pushed in later through the setters, which use
 * adapters that are created in onActivityCreated, so the setters must be called after it.
 */
package com.velranor.badianhou_android.parallaxheaderviewpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.adapter.AboutMeAdapter;
import com.velranor.badianhou_android.adapter.AboutMeAdapter.aboutMe;
import com.velranor.badianhou_android.adapter.MyTuroringServiceAdapter;
import com.velranor.badianhou_android.adapter.MyTuroringServiceAdapter.myTutoringService;
import com.velranor.badianhou_android.db.dao.UserDao;
import com.velranor.badianhou_android.model.Answer;
import com.velranor.badianhou_android.model.BasicProfile;
import com.velranor.badianhou_android.model.Education;
import com.velranor.badianhou_android.model.EducationBean;
import com.velranor.badianhou_android.model.Position;
import com.velranor.badianhou_android.model.TutoringService;
import com.velranor.badianhou_android.model.UserBean;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class SampleListFragmentM extends ScrollTabHolderFragment implements OnScrollListener {

    private static final String ARG_POSITION = "position";

    /**
     * The page index from the arguments picks both the layout and the content: 0 for tutoring
     * services and 1 for about-me. Only these two values inflate a layout.
     */
    private int mPosition;
    private ListView mListView;
    private ArrayList<String> mListItems;
    private List<TutoringService> tutoringServices;
    private MyTuroringServiceAdapter myTuroringServiceAdapter;
    private List<Position> positions;
    private List<Education> edus;
    private BasicProfile basicProfile;
    private List<Answer> answers;
    private AboutMeAdapter aboutMeAdapter;
    private UserDao userDao;
    private UserBean userBean;
    private TutoringService item;
    /**
     * True when the stored user's tutoring service has at least one non-empty field. It decides
     * whether create-topic opens with that saved item.
     */
    private boolean isSave;
    private String dailyphoto;

    /**
     * The position goes into the arguments Bundle rather than a field, so onCreate can read it
     * back when the framework recreates the fragment.
     */
    public static Fragment newInstance(int position) {
        SampleListFragmentM f = new SampleListFragmentM();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPosition = getArguments().getInt(ARG_POSITION);

        // Builds 100 labels numbered 1 to 100, each tagged with the 1-based page number; page 0
        // yields "1. item - currnet page: 1".
        mListItems = new ArrayList<String>();
        for (int i = 1; i <= 100; i++) {
            mListItems.add(i + ". item - currnet page: " + (mPosition + 1));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = null;
        switch (mPosition) {
            case 0:
                v = inflater.inflate(R.layout.fragmentm_list, null);
                break;
            case 1:
                v = inflater.inflate(R.layout.fragmentm1_list, null);
                break;

            default:
                break;
        }

        mListView = (ListView) v.findViewById(R.id.listView);
        mListView.setFocusable(false);
        // The placeholder takes list position 0, which shifts every adapter row up by one; the
        // click handlers below subtract that offset. Passing mListView with attachToRoot false
        // gives the header the list's layout params without adding it twice.
        View placeHolderView = inflater.inflate(R.layout.view_header_placeholder, mListView, false);
        mListView.addHeaderView(placeHolderView);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mListView.setOnScrollListener(this);

        switch (mPosition) {
            case 0:
                userDao = new UserDao(getActivity());
                tutoringServices = new ArrayList<TutoringService>();
                myTuroringServiceAdapter = new MyTuroringServiceAdapter(getActivity(), tutoringServices);
                myTuroringServiceAdapter.setTutoringService(new myTutoringService() {

                    @Override
                    public void onClicItem(int p) {
                        // The index is shifted by one to match the header offset, so p=1 reads
                        // tutoringServices[0].
                        TutoringService item = tutoringServices.get(p-1);
                        if (item != null) {
                            IntentUtil.showTopicActivity(getActivity(), item);
                        }

                    }
                });
                mListView.setAdapter(myTuroringServiceAdapter);
                mListView.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                        System.out.println("position=" + position);
                        // Position 1 is the first row after the header. It opens create-topic
                        // prefilled with the saved item only when updateView found one.
                        if (position == 1) {
                            if (isSave) {
                                IntentUtil.showCreatetopicActivity(getActivity(), item);
                            } else {
                                IntentUtil.showCreatetopicActivity(getActivity());
                            }

                        }
                    }
                });
                break;
            case 1:
                // positions, edus and basicProfile may still be null here. setPositions, setEdus
                // and setBasicProfile fill them later and refresh the adapter.
                aboutMeAdapter = new AboutMeAdapter(getActivity(), positions, edus, basicProfile, dailyphoto);
                aboutMeAdapter.setIsAboutMe(true);
                aboutMeAdapter.setAboutMe(new aboutMe() {

                    @Override
                    public void onClicItem(int p) {

                    }
                });
                mListView.setAdapter(aboutMeAdapter);
                mListView.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        System.out.println("arg2=" + arg2);

                        // Row 1 is the story, row 2 the work-experience list, rows 3 to
                        // positions.size()+2 single positions, row positions.size()+3 the
                        // education list, and later rows single educations. With 2 positions: row
                        // 4 gives positions[1], row 5 the education list, and row 6 gives edus[0],
                        // since 6-(2+4)=0.
                        if (arg2 == 1) {
                            IntentUtil.showStoryActivity(getActivity(), basicProfile.getStory());
                        } else if (arg2 == 2) {
                            IntentUtil.showworkexperienceActivity(getActivity());
                        } else if (arg2 > 2 && arg2 < positions.size() + 3) {
                            Position item = positions.get(arg2 - 3);
                            IntentUtil.showworkexperienceActivity(getActivity(), item);
                        } else if (arg2 == positions.size() + 3) {
                            IntentUtil.showEducationsActivity(getActivity());
                        } else if (arg2 > positions.size() + 3) {
                            Education bean = edus.get(arg2 - (positions.size() + 4));
                            // Begin and end years are parsed as ints, so non-numeric text throws
                            // NumberFormatException.
                            EducationBean item = new EducationBean(bean.getProfileId(), bean.getEducationId(),
                                    bean.getSchoolName(), bean.getFieldOfStudy(), bean.getDegree(), Integer.parseInt(bean.getBeginsYear()),
                                    Integer.parseInt(bean.getEndsYear()), bean.getDescription());
                            IntentUtil.showEducationsActivity(getActivity(),item);
                        }
                    }
                });
                break;

            default:
                break;
        }

    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // When scrollHeight is 0 and the list is already scrolled past the placeholder, the list
        // is left where it is. Otherwise row 1 is placed scrollHeight pixels from the list's top.
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }

        mListView.setSelectionFromTop(1, scrollHeight);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The page index is passed along so the holder can tell which page scrolled. Events are
        // dropped while no holder is set.
        if (mScrollTabHolder != null)
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public List<TutoringService> getTutoringServices() {
        return tutoringServices;
    }

    /**
     * Only meaningful on page 0 after onActivityCreated, because the adapter is created there.
     * updateView then recomputes isSave from the stored user.
     */
    public void setTutoringServices(List<TutoringService> tutoringServices) {
        this.tutoringServices = tutoringServices;
        myTuroringServiceAdapter.setTutoringServices(tutoringServices);
        updateView();
    }

    public List<Position> getPositions() {
        return positions;
    }

    /**
     * Page 1 only, because aboutMeAdapter exists only there. notifyDataSetChanged redraws the rows
     * with the new list.
     */
    public void setPositions(List<Position> positions) {
        this.positions = positions;
        aboutMeAdapter.setPositions(positions);
        aboutMeAdapter.notifyDataSetChanged();
    }

    public List<Education> getEdus() {
        return edus;
    }

    public void setEdus(List<Education> edus) {
        this.edus = edus;
        aboutMeAdapter.setEdus(edus);
        aboutMeAdapter.notifyDataSetChanged();
    }

    public BasicProfile getBasicProfile() {
        return basicProfile;
    }

    /**
     * The profile and the photo string are updated together, followed by a single adapter refresh.
     */
    public void setBasicProfile(BasicProfile basicProfile, String alldailyphoto) {
        this.basicProfile = basicProfile;
        this.dailyphoto = alldailyphoto;
        aboutMeAdapter.setBasicProfile(basicProfile);
        aboutMeAdapter.setDailyphoto(alldailyphoto);
        aboutMeAdapter.notifyDataSetChanged();
    }

    public String getDailyphoto() {
        return dailyphoto;
    }

    /**
     * Unlike setBasicProfile, this stores the field only and does not touch the adapter.
     */
    public void setDailyphoto(String dailyphoto) {
        this.dailyphoto = dailyphoto;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    /**
     * Loads the user for the uid held in SPUtil and takes their tutoring service. isSave is false
     * when it is null or all seven text fields are empty. Otherwise a comma-separated tag string
     * such as "a,b" is split into ["a","b"] for the adapter. The adapter then receives the flag
     * and redraws.
     */
    public void updateView() {
        userBean = userDao.getUserBean(SPUtil.getInstance().getUserUid());
        item = userBean.getTutoringService();
        System.out.println("userBean=" + userBean.toString());
        if (item != null) {
            if (TextUtils.isEmpty(item.getTopicCode()) && TextUtils.isEmpty(item.getName())
                    && TextUtils.isEmpty(item.getDurationMinutes()) && TextUtils.isEmpty(item.getTagss())
                    && TextUtils.isEmpty(item.getDescription()) && TextUtils.isEmpty(item.getProfession())
                    && TextUtils.isEmpty(item.getTarget())) {
                isSave = false;
            } else {
                if (!TextUtils.isEmpty(item.getTagss())) {
                    String[] tags = item.getTagss().split(",");
                    item.setTags(tags);
                }
                isSave = true;
            }
        } else {
            isSave = false;
        }
        myTuroringServiceAdapter.setIsSave(isSave);
        myTuroringServiceAdapter.notifyDataSetChanged();
    }
}
