/*
 * Lists archived programs as a vertical stack of horizontal strips, one per Program, each showing
 * the program's icon followed by its videos. The Programs payload comes either from the arguments,
 * through the newInstance overload that takes it, or later through onTaskComplete as a download
 * listener. Both paths end in setUpArchiv, which builds the strips inside the LinearLayout
 * inflated by onCreateView. Tapping a strip's first item hands its Program to the host's
 * IconClickListener; any other item opens VPActivity, with the same age warning for ratings 5 and
 * 6. The host must be both a MainActivity and a ShowsFragment.IconClickListener.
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import hu.welnovik.tv2player.adapters.HorizontalShowsImageAdapter;
import hu.welnovik.tv2player.connection.BaseData;
import hu.welnovik.tv2player.connection.XMLDownloadTask;
import hu.welnovik.tv2player.xml.Program;
import hu.welnovik.tv2player.xml.Programs;
import hu.welnovik.tv2player.xml.Video;
import hu.welnovik.tv2player.xml.XMLBase;

import java.util.ArrayList;

import welnovik.hu.tv2player.HorizontalListView;
import welnovik.hu.tv2player.MainActivity;
import welnovik.hu.tv2player.R;
import welnovik.hu.tv2player.VPActivity;

public class ArchivFragment extends Fragment implements  XMLDownloadTask.DownloadCompleteListener{


	private static final String ARG_SECTION_NUMBER = "section_number";
	private static final String ARG_PROGRAMS = "arg.programs.hodler";
	private Programs mData;
	private Activity activity;
	private ShowsFragment.IconClickListener mListener;
	private LinearLayout mLayout;
	private int mCount;
	private ArrayList<Program> mProgramList;
	private ArrayList<HorizontalShowsImageAdapter> mListAdapter;
	private ArrayList<HorizontalListView> mListList;

	public static ArchivFragment newInstance(int sectionNumber, Programs holder) {
		ArchivFragment fragment = new ArchivFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		args.putSerializable(ARG_PROGRAMS, holder);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * With no payload, onActivityCreated builds no strips and the screen stays empty until
	 * onTaskComplete delivers data.
	 */
	public static ArchivFragment newInstance(int sectionNumber) {
		ArchivFragment fragment = new ArchivFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.shows_layout,
				container, false);
		mLayout=(LinearLayout) rootView.findViewById(R.id.linearlayout);
		return rootView;
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A null payload is allowed; setUpArchiv then treats it as an empty list.
		mData = getArguments() != null ? (Programs) getArguments().getSerializable(ARG_PROGRAMS) : null;
		setUpArchiv(mData);

	}
	
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


	@Override
	public void onResume() {
		super.onResume();
		// BaseData.mainTitle is static state shared between fragments, so it holds the title of
		// whichever one resumed last.
		BaseData.mainTitle="ARCHÍVUM";
	}



	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((MainActivity) activity).onSectionAttached(getArguments().getInt(
				ARG_SECTION_NUMBER));
		this.activity = activity;
		// Throws ClassCastException unless the host also implements
		// ShowsFragment.IconClickListener.
		mListener = (ShowsFragment.IconClickListener) activity;

	}

	@Override
	public void onTaskComplete(XMLBase aResult) {
		// Only results whose getType() is 6 are used; null or any other type leaves the screen
		// unchanged.
		if (aResult!=null&&aResult.getType() == 6) {
			mData=(Programs) aResult;
			setUpArchiv(mData);
		}
	}

	public void setUpArchiv(Programs prog) {
		if (prog != null){
			mProgramList= (ArrayList<Program>) prog.getProgramList();
			// Each Program gets the holder's channel, so code that later receives a single
			// Program, such as onIconClicked, has it at hand.
			for(Program p:mProgramList){
				p.setChannel(prog.getChannel());
			}
		}else{
			mProgramList=new ArrayList<Program>();
		}
		// The lists are rebuilt, but views already in mLayout are not removed, so a second call
		// adds new strips below the earlier ones.
		mListList=new ArrayList<HorizontalListView>();
		mListAdapter=new ArrayList<HorizontalShowsImageAdapter>();
		if(mProgramList!=null){
			mCount=mProgramList.size();
		}else{
			mCount=0;
		}
		for(int i=0;i<mCount;i++){
			HorizontalShowsImageAdapter adapter= new HorizontalShowsImageAdapter(activity,R.layout.horizontal_shows_proba,mProgramList.get(i));
			mListAdapter.add(adapter);
			HorizontalListView listview=new HorizontalListView(activity);
			// 100dp converted to pixels for this screen, e.g. 200 px at a density of 2.0; the
			// margins of 6 set below are raw pixels, since setMargins takes pixels.
			int height= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, activity.getResources().getDisplayMetrics());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
			// Stores the row index i so the click handler can map a tapped strip back to
			// mProgramList.get(i).
			listview.setmPositionInList(i);
			lp.setMargins(0, 6, 0, 6);
			listview.setLayoutParams(lp);
			listview.setAdapter(adapter);
			mLayout.addView(listview);
			mListList.add(listview);
		}
		for(HorizontalListView lv:mListList){
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> parent, View view, final int position,
						long id) {
					// first item is the program icon, the rest are its videos
					if(position==0){
						// Records the page name in shared static state before the host handles the
						// icon tap.
						BaseData.GA_PAGE="archívum";
						int pos=((HorizontalListView)parent).getmPositionInList();
						mListener.onIconClicked(mProgramList.get(pos));
					}else if(position>=1){
						// The adapter's video index is one less than the tapped position, e.g.
						// position 3 fetches adapter item 2.
						HorizontalShowsImageAdapter adapt=(HorizontalShowsImageAdapter) parent.getAdapter();
						// The program's name goes to the player as the section label.
						final String name=adapt.getmProg().getName();
						final Video video=adapt.getItem(position-1);
						if(video.getKorhatar()==5||video.getKorhatar()==6){
							String message= "18 ÉVEN ALULIAKNAK NEM AJÁNLOTT TARTALOM";

							AlertDialog.Builder newdialog = new AlertDialog.Builder(activity,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
							newdialog.setMessage(message)
							.setTitle("Figyelmeztetés")
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setCancelable(false)
							.setNegativeButton("Elmúltam 18 éves",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											Intent intent = new Intent(
													activity,
													VPActivity.class);
											String url = Html.fromHtml(video
													.getVideo_url()).toString();
											intent.putExtra(
													"video.key.url",
													url);
											intent.putExtra(
													"video.oldal.key",
													"archívum");
											intent.putExtra(
													"video.rovat.key",
													name);
											intent.putExtra(
													"video.title.keyy",
													video.getTitle());
											startActivity(intent);
										}
									})
									.setPositiveButton("Nem múltam el",
											new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											dialog.dismiss();
										}
									});
							newdialog.create().show();
				
						}else{
						Intent intent= new Intent(activity,VPActivity.class);
						String url=Html.fromHtml(video.getVideo_url()).toString();	
						intent.putExtra("video.key.url", url);
						intent.putExtra("video.oldal.key", "archívum");
						intent.putExtra("video.rovat.key", name);
						intent.putExtra("video.title.keyy", video.getTitle());
						startActivity(intent);
						}
					}
					
				}
			});
		}
	}
	@Override
	public void onError(String aError) {
		// A download failure only shows the message; any strips already built stay on screen.
		Toast.makeText(activity, aError, Toast.LENGTH_LONG).show();
		
	}
}
