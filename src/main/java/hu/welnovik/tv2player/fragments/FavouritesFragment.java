package hu.welnovik.tv2player.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import hu.welnovik.tv2player.adapters.HorizontalShowsImageAdapter;
import hu.welnovik.tv2player.connection.BaseData;
import hu.welnovik.tv2player.connection.XMLFavDownloadTask;
import hu.welnovik.tv2player.xml.Program;
import hu.welnovik.tv2player.xml.Programs;
import hu.welnovik.tv2player.xml.Video;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import welnovik.hu.tv2player.HorizontalListView;
import welnovik.hu.tv2player.MainActivity;
import welnovik.hu.tv2player.R;
import welnovik.hu.tv2player.StoredInfo;
import welnovik.hu.tv2player.VPActivity;

//link the FavouritesFragment to the data load task

    public class FavouritesFragment extends Fragment implements XMLFavDownloadTask.DownloadFavCompleteListener {
        private static final String ARG_HOLDER = "arg.holder.";
        private static final String ARG_SECTION_NUMBER = "section_number";

        private Activity activity;
        //the programs list
        private Programs mData;
        private FavIconClickListener listener;
        private FavEmptyChangeListener empty;
        //the main layout to handle the whole rows
        private LinearLayout mLayout;
        //the listviews to display the shows name as returned by the favorites list
        private ArrayList<HorizontalListView> mListList;
        //the list of adapters for each listview
        private ArrayList<HorizontalShowsImageAdapter> mListAdapter;
        //helping lists for each favorite show and the video list
        private ArrayList<Program> mFavList, mProgramList, mFavNameList;
        //check if the fragment is running
        private boolean mRunning = false;

        //empty constructor
        public FavouritesFragment(){

        }

        //data carrying constructor to let it know and handle programs and program section attached
        public static FavouritesFragment newInstance(int sectionNumber, Programs prog) {
            FavouritesFragment fragment = new FavouritesFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            args.putSerializable(ARG_HOLDER, prog);
            fragment.setArguments(args);
            return fragment;
        }

        //same as previous, that has no data
        public static FavouritesFragment newInstance(int sectionNumber) {
            FavouritesFragment fragment = new FavouritesFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fav_frag_layout, container, false);
            mLayout = (LinearLayout)rootView.findViewById(R.id.linearlayout);
            return rootView;
        }

        //view is created between this and onCreateView
        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            //init the new lists
            mListList = new ArrayList<HorizontalListView>();
            mListAdapter = new ArrayList<HorizontalShowsImageAdapter>();
            mFavNameList = new ArrayList<Program>();
            //get all the favorites names from the stored favorites
            ArrayList<String> favid = StoredInfo.getAllFavNamesFromEnd();
            //if there's no favorite
            if(favid.size()==0){
                //so create a simple dialog about the situation and send the user to the program guide
                AlertDialog.Builder newdialog = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                newdialog.setMessage("Jelenleg nincs kedvenced. Kedvenceket a Műsorújságban jelölhetsz meg.")
                        .setTitle("Figyelmeztetés")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .setNegativeButton("Műsorújság", new DialogInterface.OnClickListener()  {
                            public void onClick(DialogInterface dialog, int id) {
                                empty.onFavEmptyChange();
                            }
                        })
                        .setPositiveButton("Mégse", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                newdialog.create().show();
            }
            //else start the loading of all the info to each favorites
            else {
                //for each favorite we want to display as a row in the fragment
                for (String p : favid) {
                    String[] split = p.split("#");
                    //the favorite is a string that contains the channel, then a "#", and then the title
                    if (split.length >= 2) {
                        String url;
                        //decide which xml url to download from
                        switch (split[0]) {
                            case "tv2":
                                url = "http://tv2.hu/interfaces/musorok_tv2.php?musorcim=";
                                break;
                            case "supertv2":
                                url = "http://supertv2.hu/interfaces/musorok_tv2.php?musorcim=";
                                break;
                            case "pro4":
                                url = "http://pro4.hu/interfaces/musorok_tv2.php?musorcim=";
                                break;
                            case "fem3":
                                url = "http://fem3.hu/interfaces/musorok_tv2.php?musorcim=";
                                break;
                            default:
                                url = "http://tv2.hu/interfaces/musorok_tv2.php?musorcim=";
                                break;
                        }
                        String name = "string";
                        //this should convert the !!!! into %21%21%21%21 so the download can begin properly
                        try {
                            name = URLEncoder.encode(split[1], "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        //this will load the programs and it's video within the program
                        new XMLFavDownloadTask(FavouritesFragment.this, activity, favid.indexOf(p),split[0]).execute(url + name);
                    }
                }
            }
        }

        //the activity is created before the viewcreation and this bit we need to happen before the viewcreation too
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            //consider the storedInfo and the mini help functions
            StoredInfo.init(activity.getApplicationContext());
            //get the data back
            mData = (getArguments() != null) ? (Programs)getArguments().getSerializable(ARG_HOLDER) : null;
            if (mData != null) {
                //separate the program list
                mProgramList = (ArrayList<Program>)mData.getProgramList();
            } else {
                mProgramList = new ArrayList<Program>();
            }
        }

        @Override
        public void onTaskComplete(Programs aResult, int position, String channel) {
            //if successful load
            if (aResult != null && aResult.getProgramList().size() > 0 && mRunning) {
                //get the only way it should be the first one
                Program p = aResult.getProgramList().get(0);
                //set the channel - the only thing that was unknown
                p.setChannel(channel);
                //attach the program to the program list
                mFavNameList.add(p);
                //get the adapter
                HorizontalShowsImageAdapter adapter = new HorizontalShowsImageAdapter(activity, R.layout.horizontal_shows_proba, p);
                //bind it to the local adapterlist
                mListAdapter.add(adapter);
                //create the listview
                HorizontalListView listview = new HorizontalListView(activity);
                //set the height in dp, so every row has the same height
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, activity.getResources().getDisplayMetrics());
                //create the params
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
                //set the rows localization according to the programs list
                listview.setmPositionInList(mFavNameList.indexOf(p));
                //and it's margins
                lp.setMargins(0, 6, 0, 6);
                //and the layoutparams to the listviews
                listview.setLayoutParams(lp);
                //bind the adapter to the listview
                listview.setAdapter(adapter);
                //start the listview to handle events
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        //if the click was at the head
                        if(position==0){
                            //save the fact we came from the kedvencek
                            BaseData.GA_PAGE = "kedvencek";
                            //send data about the program choosen
                            int pos = ((HorizontalListView)parent).getmPositionInList();
                            listener.onFavIconClicked(mFavNameList.get(pos));
                        }
                        //if the cick was to one of the videos..
                        else if(position>=1) {
                            //get the category from the parent to be the info for the view
                            HorizontalShowsImageAdapter adapt = (HorizontalShowsImageAdapter) parent.getAdapter();
                            final String name = adapt.getmProg().getName();
                            final Video video = adapt.getItem(position - 1);
                            //last display the video
                            //check the video age rating first
                            if(video.getKorhatar()!=5 && video.getKorhatar()!=6) {
                                Intent intent = new Intent(activity, VPActivity.class);
                                String url = Html.fromHtml(video.getVideo_url()).toString();
                                intent.putExtra("video.key.url", url);
                                intent.putExtra("video.oldal.key", "kedvencek");
                                intent.putExtra("video.rovat.key", name);
                                intent.putExtra("video.title.keyy", video.getTitle());
                                startActivity(intent);
                            }
                            else{
                                //if it is restricted, show a dialog box at first
                                String message = "18 ÉVEN ALULIAKNAK NEM AJÁNLOTT TARTALOM";
                                AlertDialog.Builder newdialog = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                                newdialog.setMessage(message)
                                        .setTitle("Figyelmeztetés")
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setCancelable(false)
                                        .setNegativeButton("Elmúltam 18 éves", new DialogInterface.OnClickListener()  {
                                            public void onClick(DialogInterface dialog, int id) {
                                                Intent intent = new Intent(activity, VPActivity.class);
                                                String url = Html.fromHtml(video.getVideo_url()).toString();
                                                intent.putExtra("video.key.url", url);
                                                intent.putExtra("video.oldal.key", "kedvencek");
                                                intent.putExtra("video.rovat.key", name);
                                                intent.putExtra("video.title.keyy", video.getTitle());
                                                startActivity(intent);
                                            }
                                        })
                                        .setPositiveButton("Nem múltam el", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });
                                newdialog.create().show();
                            }
                        }
                    }
                });
                mLayout.addView(listview);
                mListList.add(listview);
            }
        }

        @Override
        public void onError(String aError) {
        }

        @Override
        public void onResume() {
            super.onResume();
            //mark the fragment as running
            mRunning = true;
            //set the section according to the loaded page
            BaseData.mainTitle = "KEDVENCEK";
        }

        //stop handling the loaded results while paused
        @Override
        public void onPause() {
            super.onPause();
            mRunning = false;
        }

        //connect the activity to the fragment etc
        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            ((MainActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
            this.activity = activity;
            listener = (FavIconClickListener)activity;
            empty = (FavEmptyChangeListener)activity;
        }

        public interface FavIconClickListener{
            void onFavIconClicked(Program prog);
        }

        public interface FavEmptyChangeListener{
            void onFavEmptyChange();
        }
    }
