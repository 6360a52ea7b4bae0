/*
 * Shows a grid of videos taken from a serialized Box passed in the fragment arguments, and opens
 * VPActivity to play the one the user taps. newInstance packs the section number and the Box into
 * the arguments. onAttach reads the section number back to notify the host and keeps the activity
 * reference, which onCreate and the click handling use later. onActivityCreated unpacks the Box,
 * builds the adapter over its video list and installs the click listener. Videos with age rating 5
 * or 6 first show a non-cancelable warning dialog, while all others start playback at once.
 */
package hu.welnovik.tv2player.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import hu.welnovik.tv2player.adapters.AllVideoAdapter;
import hu.welnovik.tv2player.xml.Box;
import hu.welnovik.tv2player.xml.Video;

import java.util.ArrayList;

import welnovik.hu.tv2player.MainActivity;
import welnovik.hu.tv2player.R;
import welnovik.hu.tv2player.StoredInfo;
import welnovik.hu.tv2player.VPActivity;

@SuppressWarnings("unused")
public class TopVideoFragment extends Fragment {

    /**
     * Argument keys shared by newInstance and the lifecycle methods that read the values back.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_VIDEO = "arg.video";

    /**
     * Host activity captured in onAttach and used as the context for the adapter, dialogs and
     * intents, so it must be set before onCreate runs.
     */
    private Activity               activity;
    private ArrayList<Video>       mVideoList;
    private Box                    mData;
    private AllVideoAdapter         mAdapter;
    private GridView                mGridView;

    /**
     * Use this factory rather than the constructor: onAttach reads ARG_SECTION_NUMBER from the
     * arguments, so a fragment built without them fails on attach.
     */
    public static TopVideoFragment newInstance(int sectionNumber, Box data) {
        TopVideoFragment fragment = new TopVideoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putSerializable(ARG_VIDEO, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.allvideo_layout, container, false);
        // Kept in a field because onActivityCreated, which runs after onCreateView, attaches the
        // adapter and the click listener to it.
        mGridView = (GridView) rootView.findViewById(R.id.gridView1);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mData = getArguments() != null ? (Box) getArguments().getSerializable(ARG_VIDEO) : null;

        // A missing argument bundle, a missing Box or a null video list all fall back to an empty
        // list, so the grid shows nothing instead of failing.
        if(mData != null && mData.getVideoList() != null){
            // The cast assumes getVideoList returns an ArrayList; any other List type would throw
            // ClassCastException here.
            mVideoList = (ArrayList<Video>) mData.getVideoList();
        } else {
            mVideoList = new ArrayList<Video>();
        }

        mAdapter = new AllVideoAdapter(activity, R.layout.allvideo_item, mVideoList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

                final Video video = mAdapter.getItem(position);

                String message;

                // age ratings 5 and 6 need confirmation before playback
                if(video.getKorhatar() == 5 || video.getKorhatar() == 6) {
                    message = "18 ÉVEN ALULIAKNAK NEM AJÁNLOTT TARTALOM";
                    // Because of setCancelable(false) below, the back key cannot close this dialog
                    // and the user must pick one of the two buttons.
                    AlertDialog.Builder newdialog = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                    newdialog.setMessage(message).setTitle("Figyelmeztetés").setIcon(android.R.drawable.ic_dialog_alert)
                            .setCancelable(false)
                            .setNegativeButton("Elmúltam 18 éves",new DialogInterface.OnClickListener() {
                                // Only this button starts playback; its extras mirror the
                                // unrestricted branch below, so any change to the keys or values
                                // must be made in both places.
                                public void onClick(DialogInterface dialog,int which) {
                                    Intent intent = new Intent(activity, VPActivity.class);
                                    // fromHtml decodes HTML entities in the stored URL, so a&amp;b
                                    // becomes a&b, before the URL is passed on as plain text.
                                    String urlString=Html.fromHtml(video.getVideo_url()).toString();
                                    intent.putExtra("video.key.url",urlString);
                                    intent.putExtra("video.oldal.key", "legnézettebb videók");
                                    intent.putExtra("video.rovat.key", "");
                                    intent.putExtra("video.title.keyy", video.getTitle());
                                    startActivity(intent);
                                }
                            }).setPositiveButton("Nem múltam el", new DialogInterface.OnClickListener() {
                                // Closes the dialog without starting VPActivity.
                                public void onClick(DialogInterface dialog,int which) {
                                    dialog.dismiss();
                                }
                            });

                    newdialog.create().show();
                } else {
                    // Any rating other than 5 or 6, including unexpected values, plays straight
                    // away.
                    Intent intent = new Intent(activity, VPActivity.class);
                    String urlString=Html.fromHtml(video.getVideo_url()).toString();
                    intent.putExtra("video.key.url", urlString);
                    intent.putExtra("video.oldal.key", "legnézettebb videók");
                    intent.putExtra("video.rovat.key", "");
                    intent.putExtra("video.title.keyy", video.getTitle());
                    startActivity(intent);
                }
			}
		});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on onAttach having already run, since activity is null until then; the Fragment
        // lifecycle calls onAttach before onCreate.
        StoredInfo.init(activity.getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be MainActivity, and getArguments must be non-null, or
        // attaching throws; the activity field is assigned only after the host has been notified.
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
        this.activity = activity;
    }
}
