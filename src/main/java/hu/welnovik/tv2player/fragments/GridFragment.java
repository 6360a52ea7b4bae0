package hu.welnovik.tv2player.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.TabPageIndicator;

import hu.welnovik.tv2player.adapters.CustomTabFragmentPager;
import hu.welnovik.tv2player.connection.BaseData;
import hu.welnovik.tv2player.xml.Musorok;

import java.util.ArrayList;
import java.util.Calendar;

import welnovik.hu.tv2player.MainActivity;
import welnovik.hu.tv2player.R;

    //the fragment that handles the programguide types of data and some helps with such
    public class GridFragment extends Fragment {
        private static final String ARG_HOLDER = "arg.holder";
        private static final String ARG_SECTION_NUMBER = "section_number";

        //the main activity it is attached to
        private Activity activity;
        //the only main holder thing, a viewpager and a tabstrip to fill it.
        private ViewPager mPager;
        private TabPageIndicator mTabStrip;
        //the adapterpager
        private CustomTabFragmentPager mAdapter;

        //empty constructor
        public GridFragment() {

        }

        //holder constructor with the program guide data
        public static GridFragment newInstance(int sectionNumber, Musorok musor) {
            GridFragment fragment = new GridFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            args.putSerializable(ARG_HOLDER, musor);
            fragment.setArguments(args);
            return fragment;
        }

        //without any data constructor
        public static GridFragment newInstance(int sectionNumber) {
            GridFragment fragment = new GridFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            args.putSerializable(ARG_HOLDER, null);
            fragment.setArguments(args);
            return fragment;
        }

        //inflate the layout and find the pager and the tabstrip
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.grid_layout, container, false);
            mPager = (ViewPager) rootView.findViewById(R.id.pager);
            mTabStrip = (TabPageIndicator) rootView.findViewById(R.id.tabs);
            mTabStrip.setChannelHAHANum(BaseData.ACTUAL_CHANNELNUM);
            return rootView;
        }

        //the activity is considered to be created between the createview and this
        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            //create our tab titles
            ArrayList<String> titles  = new ArrayList<String>();

            Calendar c = Calendar.getInstance();
            int day = (c.get(Calendar.DAY_OF_WEEK) + 7 - 2) % 7;
            BaseData.GRID_PAGER_TODAY_POS = day+14;
            c.add(Calendar.DAY_OF_MONTH, 0-BaseData.GRID_PAGER_TODAY_POS-1);
            for(int i=0;i<35;i++) {
                c.add(Calendar.DAY_OF_MONTH, 1);
                day = (c.get(Calendar.DAY_OF_WEEK)+7-2)%7;
                int daynumber = c.get(Calendar.DAY_OF_MONTH);
                titles.add(convertDate(day, daynumber));
            }
            //create our adapter to the viewpager from the tab titles and by fragments as there will be pages
            mAdapter = new CustomTabFragmentPager(getChildFragmentManager(), titles);
            //set the viewpagers limit
            mPager.setOffscreenPageLimit(2);
            //and this adapter to it too
            mPager.setAdapter(mAdapter);
            //the tabstrip is the viewpager handler
            mTabStrip.setViewPager(mPager);
            //jump to the todays position
            mTabStrip.setCurrentItem(BaseData.GRID_PAGER_TODAY_POS);
        }

        public String convertDate(int day, int daynum){
            String daystring = "";
            switch(day){
                case 0:
                    daystring = "HÉT\n";
                    break;
                case 1:
                    daystring = "KED\n";
                    break;
                case 2:
                    daystring = "SZE\n";
                    break;
                case 3:
                    daystring = "CSÜ\n";
                    break;
                case 4:
                    daystring = "PÉN\n";
                    break;
                case 5:
                    daystring = "SZO\n";
                    break;
                case 6:
                    daystring = "VAS\n";
                    break;
            }
            if(daynum<10)
                return (daystring+"0"+daynum);
            else
                return (daystring+""+daynum);
        }

        //the activity is created before the viewcreation and this bit we need to happen before the viewcreation too
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            //set the maintitle to reflect our current loaded page
            BaseData.mainTitle = "Műsorújság";
        }

        //the fragment comes out when we are on it
        @Override
        public void onResume() {
            super.onResume();
        }

        //the fragment goes into back when we are over it
        @Override
        public void onPause() {
            super.onPause();
        }

        //the activity is attached to the fragment, happens before onCreate
        @Override
        public void onAttach(Activity activity){
            super.onAttach(activity);
            ((MainActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
            this.activity = activity;
        }
    }
