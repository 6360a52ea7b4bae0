/*
 * Shows search results passed in as a serialized Videos argument in a sticky-header grid grouped
 * by Date, and opens VPActivity to play a tapped video. newInstance puts the section number and
 * results into the argument bundle. onAttach keeps the host activity and reports the section
 * number to MainActivity. onCreateView inflates the grid, and onActivityCreated then reads the
 * results and binds the adapter, so the view must already exist. Videos with age rating 5 or 6
 * first show a confirmation dialog, and only one of its two buttons starts playback.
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
import android.widget.Toast;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import hu.welnovik.tv2player.adapters.AllVideoStickyAdapter;
import hu.welnovik.tv2player.xml.Date;
import hu.welnovik.tv2player.xml.Video;
import hu.welnovik.tv2player.xml.Videos;

import java.util.ArrayList;

import welnovik.hu.tv2player.MainActivity;
import welnovik.hu.tv2player.R;
import welnovik.hu.tv2player.StoredInfo;
import welnovik.hu.tv2player.VPActivity;

/**
 * Search result fragment
 */
public class SearchFragment extends Fragment {
	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";
	/**
	 * Bundle key under which newInstance stores the serialized Videos and onActivityCreated reads
	 * them back.
	 */
	private static final String ARG_VIDEOS = "arg.videos.video";

	/**
	 * Date groups taken from mData; left as an empty list when the results carry no date list, and
	 * then no adapter is created.
	 */
	private ArrayList<Date> mDateList;
	private Videos mData;
	private StickyGridHeadersGridView mGridView;
	/**
	 * Host set in onAttach and used as the context for the adapter, toast, dialog and intents, so
	 * these uses must come after attachment.
	 */
	private Activity activity;
	private AllVideoStickyAdapter mAdapter;

	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static SearchFragment newInstance(int sectionNumber, Videos videos) {
		SearchFragment fragment = new SearchFragment();
		// Both values go into the argument bundle, so they are still there when the framework
		// recreates the fragment; onAttach reads the section number back.
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		args.putSerializable(ARG_VIDEOS, videos);
		fragment.setArguments(args);
		return fragment;
	}

	public SearchFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.proba_gridlayout, container, false);
		mGridView = (StickyGridHeadersGridView) rootView.findViewById(R.id.gridView1);

		mGridView.setAreHeadersSticky(true);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Missing arguments give a null mData, which leads to the silent empty branch below.
		mData = getArguments() != null ? (Videos) getArguments().getSerializable(ARG_VIDEOS)
				: null;
		// There are three outcomes: results with a date list get an adapter, results without one
		// show a no-results toast, and no results at all leave an empty grid with no message.
		if (mData != null && mData.getDateList() != null) {
			mDateList = (ArrayList<Date>) mData.getDateList();

			mAdapter = new AllVideoStickyAdapter(activity, R.layout.allvideo_item,
					R.layout.allvideo_section, mDateList);

			mGridView.setAdapter(mAdapter);
		} else {
			mDateList = new ArrayList<Date>();
			// The toast is shown only when results were passed but had no date list.
			if (mData != null)
				Toast.makeText(activity, "Nincs találat a keresett szóra", Toast.LENGTH_LONG).show();
		}

		// The listener is set in every case, but mAdapter exists only when a date list was
		// present.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Video video = mAdapter.getItem(position);

				// age ratings 5 and 6 need confirmation before playback
				if ((video.getKorhatar() == 5) || (video.getKorhatar() == 6)) {
					String message = "18 ÉVEN ALULIAKNAK NEM AJÁNLOTT TARTALOM";
					AlertDialog.Builder newdialog = new AlertDialog.Builder(activity,
							AlertDialog.THEME_DEVICE_DEFAULT_DARK);
					// setCancelable(false) means the dialog closes only through a button: the
					// negative button starts playback and the positive one only dismisses.
					newdialog.setMessage(message).setTitle("Figyelmeztetés")
							.setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false)
							.setNegativeButton("Elmúltam 18 éves", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(activity, VPActivity.class);
									// Html.fromHtml decodes HTML entities in the stored URL, so
									// for example "&amp;" becomes "&" before the URL goes to the
									// player.
									String url = Html.fromHtml(video.getVideo_url()).toString();
									intent.putExtra("video.key.url", url);
									// Search results have no section, so the section extra is
									// empty and the page extra is a fixed search label.
									intent.putExtra("video.oldal.key", "keresés");
									intent.putExtra("video.rovat.key", "");
									intent.putExtra("video.title.keyy",
											video.getTitle());

									startActivity(intent);
								}
							}).setPositiveButton("Nem múltam el", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					newdialog.create().show();

				} else {
					// Same extras as the confirmed path in the dialog above, sent without asking.
					Intent intent = new Intent(activity, VPActivity.class);
					String url = Html.fromHtml(video.getVideo_url()).toString();
					intent.putExtra("video.key.url", url);
					intent.putExtra("video.oldal.key", "keresés");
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
		setHasOptionsMenu(true);

		// activity is already set here because onAttach runs before onCreate.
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
		super.onAttach(activity);
		((MainActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
		this.activity = activity;
	}

}
