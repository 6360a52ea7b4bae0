/*
 * Shows one program's detail screen: its description, its upcoming airings, and a grid of its
 * videos, tinted with a colour picked by the current channel number. The Program arrives
 * serialized in the fragment arguments. onCreate unpacks it, onCreateView builds and styles the
 * views and reads the stored bell and favourite state, and onActivityCreated fills the adapters
 * and wires the clicks. Tapping a video opens VPActivity, behind an age confirmation when the
 * rating is 5 or 6. The bell subscribes or unsubscribes through PushHandlerTask, and its icon
 * changes only when onTaskComplete gets "OK"; the star toggles a stored favourite locally and at
 * once.
 */
package hu.welnovik.tv2player.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;

import hu.welnovik.tv2player.adapters.AllVideoImageAdapter;
import hu.welnovik.tv2player.adapters.DatesListAdapter;
import hu.welnovik.tv2player.connection.BaseData;
import hu.welnovik.tv2player.connection.PushHandlerTask;
import hu.welnovik.tv2player.xml.Next;
import hu.welnovik.tv2player.xml.Program;
import hu.welnovik.tv2player.xml.Video;

import java.util.ArrayList;

import welnovik.hu.tv2player.R;
import welnovik.hu.tv2player.StoredInfo;
import welnovik.hu.tv2player.VPActivity;

/**
 * Implements PushCompleteListener so the PushHandlerTask instances started from the bell report
 * back to this fragment.
 */
public class ShowDetailFragment extends Fragment implements PushHandlerTask.PushCompleteListener{
	private static final String ARG_SECTION_NUMBER = "picture_actual";
	private static final String ARG_PROGRAMS = "picture.fragment.key";
	private static final String ARG_STRING = "arg.strubg";
	private GridView mGridVideos;
	private ListView mListDates;
	/**
	 * Set in onAttach, which runs before onCreate, so onCreate can already use it for StoredInfo
	 * and the font asset.
	 */
	private Activity activity;
	private LinearLayout layout;
	/**
	 * Both lists stay null when no Program argument was given.
	 */
	private ArrayList<Video> videoList;
	private ArrayList<Next> nextList;
	private DatesListAdapter mAdapter;	
	private AllVideoImageAdapter mVideoAdapter;
	private TextView mDate,mLongText,mTopText,mText;
	private int mPosition;
	private Typeface mFont;
	/**
	 * Stay 0, giving black gradients, when the channel number matches no case, for example 3.
	 */
	private int red, green, blue;
	private Program mData;
	private String mName;
	private ImageView mBell,mStar;
	/**
	 * checkedBell mirrors the stored push list and only changes after a server reply; checkedStar
	 * changes locally on each tap.
	 */
	private boolean checkedBell=false,checkedStar=false;
	
	/**
	 * Stores the Program as Serializable; onCreate reads it back with getSerializable under the
	 * same key.
	 */
	public static ShowDetailFragment newInstance(int sectionNumber, Program prog) {
		ShowDetailFragment fragment = new ShowDetailFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		args.putSerializable(ARG_PROGRAMS, prog);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Stores only a string; onCreate reads it into mName, and because no Program is present, mData
	 * becomes an empty Program.
	 */
	public static ShowDetailFragment newInstance(int sectionNumber, String object) {
		ShowDetailFragment fragment = new ShowDetailFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		args.putString(ARG_STRING, object);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		StoredInfo.init(activity.getApplicationContext());
		// Falls back to -1 when the fragment was created without arguments.
		mPosition = (getArguments() != null) ? getArguments().getInt(ARG_SECTION_NUMBER) : -1;
		mFont=Typeface.createFromAsset(activity.getAssets(), "fonts/DIN-regular.ttf");
		mData = (getArguments() != null) ? (Program) getArguments().getSerializable(ARG_PROGRAMS) : null;
		mName = (getArguments() != null) ? getArguments().getString(ARG_STRING) : null;
		if(mData != null){
			// Replaces a null next or video list with an empty one, so the adapters built later
			// are given a list.
			nextList = (ArrayList<Next>) ((mData.getNextList() != null)? mData.getNextList() : new ArrayList<Next>());
			videoList = (ArrayList<Video>) ((mData.getVideoList() != null)? mData.getVideoList() : new ArrayList<Video>());
		}
		else{
			// An empty Program lets later getName and getChannel calls run on a real object.
			mData = new Program();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.shows_detail_layout, container, false);
		mGridVideos = (GridView)rootView.findViewById(R.id.gridViewdetails);
		mListDates = (ListView)rootView.findViewById(R.id.datesList);		
		layout = (LinearLayout)rootView.findViewById(R.id.gradiantLayout);
		mDate = (TextView)rootView.findViewById(R.id.dateText);
		mDate.setTypeface(mFont);
		mLongText = (TextView)rootView.findViewById(R.id.descText);
		mLongText.setTypeface(mFont);
		// Picks the accent colour used by both gradient shader factories below, so it must be set
		// before any of them runs.
		switch(BaseData.ACTUAL_CHANNELNUM){
		case 0:
			red = 235;
			green = 38;
			blue = 46;
			break;
		case 1:
			red = 49;
			green = 170;
			blue = 223;
			break;
		case 2:
			red = 155;
			green = 200;
			blue = 71;
			break;
		case 4:
			red = 246;
			green = 148;
			blue = 50;
			break;
		default:
			break;
		}
		// Builds a vertical gradient that is black from the top to 27% of the height and then
		// blends to the channel colour at the bottom. For a height of 400 it stays black to y=108,
		// then fades to the colour at y=400. The shader is rebuilt from each new size, so the
		// gradient always spans the whole layout.
		ShapeDrawable.ShaderFactory layoutShaderFactory = new ShapeDrawable.ShaderFactory() {
			@Override
			public Shader resize(int width, int height) {
				LinearGradient lg = new LinearGradient(0, 0, 0,height, 
						new int[] {Color.argb (255, 0, 0, 0),
            			Color.argb (255, 0, 0, 0),
            			Color.argb (255,red, green, blue)}, 
						new float[] {0, 0.27f, 1}, Shader.TileMode.REPEAT);
				return lg;
            }     
		};
		PaintDrawable layoutDrawable = new PaintDrawable();
		layoutDrawable.setShape(new RectShape());
	    layoutDrawable.setShaderFactory(layoutShaderFactory);
	    layout.setBackgroundDrawable(layoutDrawable);
		mTopText = (TextView)rootView.findViewById(R.id.detailtext);
		mTopText.setTypeface(mFont);
		// Builds the opposite gradient: the channel colour down to 20% of the height, then fading
		// to black at the bottom.
		ShapeDrawable.ShaderFactory topShaderFactory = new ShapeDrawable.ShaderFactory() {
			@Override
			public Shader resize(int width, int height) {
				LinearGradient lg = new LinearGradient(0, 0, 0,height, 
						new int[] {Color.argb (255, red, green, blue),
            			Color.argb (255, red, green, blue),
            			Color.argb (255, 0, 0, 0)}, 
						new float[] {0, 0.2f, 1}, Shader.TileMode.REPEAT);
				return lg;
            }     
		};
		PaintDrawable topDrawable = new PaintDrawable();
		topDrawable.setShape(new RectShape());
	    topDrawable.setShaderFactory(topShaderFactory);
		mTopText.setBackgroundDrawable(topDrawable);
		mText = (TextView)rootView.findViewById(R.id.pagertext);
		mText.setTypeface(mFont);
		mBell = (ImageView)rootView.findViewById(R.id.imgbell);
		mStar = (ImageView)rootView.findViewById(R.id.imgstar);
		// The bell state is keyed by the show name alone.
		checkedBell = StoredInfo.isNameInShowPush(mData.getName());
		if(checkedBell)
			mBell.setImageResource(R.drawable.bell_mark);
		else
			mBell.setImageResource(R.drawable.bell_unmark);
		// The favourite key is channel, "#", then name; the star click handler builds the same
		// string, so both must stay in step.
		checkedStar = StoredInfo.isNameInFav(mData.getChannel()+"#"+mData.getName());
		if(checkedStar)
			mStar.setImageResource(R.drawable.kedvencek_mark);
		else
			mStar.setImageResource(R.drawable.kedvencek_unmark);
		AQuery aq = new AQuery(rootView);
		// Loads the cast image with memory and file caching, a target width of 300, no fallback
		// image, a fade-in when it comes from the network, and its aspect ratio kept.
		aq.id(R.id.pagerimage).image(mData.getCast_url(), true, true, 300, 0, null, AQuery.FADE_IN_NETWORK, AQuery.RATIO_PRESERVE);
		return rootView;
	}	

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(mData != null){
			mLongText.setText(mData.getDescription());
			mText.setText(mData.getName());
			// Also publishes the show name in the shared BaseData.mainTitle.
			BaseData.mainTitle = mData.getName();
		}
		// The first upcoming airing fills the top text as "date, title time"; with no airings that
		// text is left unchanged.
		if(nextList != null && nextList.size() != 0){
			Next next = nextList.get(0); 
			String text = next.getDate()+", "+next.getTitle()+" "+next.getTime();
			mTopText.setText(text);
		}
		mAdapter = new DatesListAdapter(activity, R.layout.dateslist_item, nextList);
		mListDates.setAdapter(mAdapter);
		// Runs after setAdapter, so the list already has its date rows when this call sees it.
		MyUtility.setListViewHeightBasedOnChildren(mListDates);
		mVideoAdapter = new AllVideoImageAdapter(activity, R.layout.allvideo_item, videoList);
		mGridVideos.setAdapter(mVideoAdapter);
		MyUtility.setGridViewHeightBasedOnChildren(mGridVideos);
		mGridVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	final Video video = mVideoAdapter.getItem(position);
	        	// Ratings 5 and 6 need an age confirmation first; any other rating plays at once.
	        	if(video.getKorhatar() != 5 && video.getKorhatar() != 6){
					Intent intent = new Intent(activity,VPActivity.class);
					// fromHtml turns HTML entities in the stored URL into plain characters, for
					// example "&amp;" into "&".
					String url = Html.fromHtml(video.getVideo_url()).toString();
					intent.putExtra("video.key.url", url);
					intent.putExtra("video.oldal.key", BaseData.GA_PAGE);
					intent.putExtra("video.rovat.key", mData.getName());
					intent.putExtra("video.title.keyy", video.getTitle());
					startActivity(intent);
				}
				else{
				    String message = "18 ÉVEN ALULIAKNAK NEM AJÁNLOTT TARTALOM";
				    // Not cancelable, so the user must press one of the two buttons.
				    AlertDialog.Builder newdialog = new AlertDialog.Builder(activity,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				    newdialog.setMessage(message).setTitle("Figyelmeztetés")
				    .setIcon(android.R.drawable.ic_dialog_alert)
				    .setCancelable(false)
				    .setNegativeButton("Elmúltam 18 éves", new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialog, int which) {
				        	Intent intent = new Intent(activity,VPActivity.class);
							String url = Html.fromHtml(video.getVideo_url()).toString();
							intent.putExtra("video.key.url", url);
							intent.putExtra("video.oldal.key", BaseData.GA_PAGE);
							intent.putExtra("video.rovat.key", mData.getName());
							intent.putExtra("video.title.keyy", video.getTitle());
							startActivity(intent);
				        }
				    })
				    .setPositiveButton("Nem múltam el", new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialog, int which) {
				            dialog.dismiss();
				        }
				    });
				    newdialog.create().show();
				}
	        }
	    });
		mBell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only starts the request and leaves checkedBell unchanged; onTaskComplete updates
				// the flag, the icon and the stored list.
				if(!checkedBell)
					new PushHandlerTask(ShowDetailFragment.this,activity,mData.getName(),PushHandlerTask.PUSH_MODE_SUB_SHOW).execute("subscribe_musor.php");
				else
					new PushHandlerTask(ShowDetailFragment.this,activity,mData.getName(),PushHandlerTask.PUSH_MODE_UNSUB_SHOW).execute("unsubscribe_musor.php");
			}
		});
		mStar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the icon from the old state before flipping the flag, so an unmarked star
				// becomes marked.
				if(!checkedStar)
					mStar.setImageResource(R.drawable.kedvencek_mark);
				else
					mStar.setImageResource(R.drawable.kedvencek_unmark);
				checkedStar = !checkedStar;
				String text = mData.getChannel()+"#"+mData.getName();
				if(checkedStar)
					StoredInfo.addNameToFav(text);
				else
					StoredInfo.removeNameFromFav(text);
			}
		});
	}
	
	/**
	 * Adds no menu items, even though onCreate turns the options menu on.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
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
		// Keeps the host activity for later Context use: adapters, intents, dialogs, tasks and
		// toasts.
		this.activity = activity;
	}

	@Override
	public void onTaskComplete(String aResult, int mode, ImageView view, String musor, String time) {
		// Only an "OK" result changes anything; any other reply leaves the bell and the stored
		// list as they were.
		switch(mode){
		case PushHandlerTask.PUSH_MODE_SUB_SHOW:
			if(aResult.equals("OK")){
				checkedBell = true;
				mBell.setImageResource(R.drawable.bell_mark);
				// Saves the subscription locally so the next onCreateView shows a marked bell.
				StoredInfo.addShowToPush(mData.getName());
			}
			break;
		case PushHandlerTask.PUSH_MODE_UNSUB_SHOW:
			if(aResult.equals("OK")){
				checkedBell = false;
				// Removes the show so the next onCreateView shows an unmarked bell.
				StoredInfo.removeNameFromShowPush(mData.getName());
				mBell.setImageResource(R.drawable.bell_unmark);
			}
			break;
		}
	}

	@Override
	public void onError(String aError) {
		// Shows the task's error text as a short toast; the bell state is not changed.
		Toast.makeText(activity, aError, Toast.LENGTH_SHORT).show();
	}
	
}
