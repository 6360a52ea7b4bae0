/*
 * Shows one day's TV schedule for the current channel as one page of a pager, where the page
 * position maps to a day offset from the page that stands for today. onActivityCreated reads the
 * title and position from the arguments and calls loadDatas. loadDatas computes the day, stores it
 * in mDatum and starts an XMLDownloadTask with this fragment as listener. onTaskComplete then
 * fills the list and writes a Hungarian date header from mDatum; on today's page it also scrolls
 * to the last program that has started, and an unusable result shows a notice with a link instead.
 * The host must implement DayListIconClickListener, which the list adapter receives.
 */
package hu.welnovik.tv2player.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import hu.welnovik.tv2player.adapters.DayListAdapter;
import hu.welnovik.tv2player.connection.BaseData;
import hu.welnovik.tv2player.connection.XMLDownloadTask;
import hu.welnovik.tv2player.xml.Musor;
import hu.welnovik.tv2player.xml.Musorok;
import hu.welnovik.tv2player.xml.XMLBase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import welnovik.hu.tv2player.R;

public class DayFragment extends Fragment implements XMLDownloadTask.DownloadCompleteListener{

	private static final String ARG_SECTION_NUMBER = "section_number";
	private static final String ARG_TITLE = "arg.day.title";
	private ListView mList;
	private DayListAdapter mAdapter;
	private ArrayList<Musor> mMusorList;
	private DayListIconClickListener listener;
	private Activity activity;
	private TextView mDayText;
	private XMLDownloadTask taskMusorok;
	private Musorok mGridHolder;
	private ConnectivityManager mManager;
	private String mTitle;
	private String mDatum;
	private int mPosition;

	public static DayFragment newInstance(String title,int position) {
		DayFragment fragment = new DayFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putInt(ARG_SECTION_NUMBER, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.day_layout, container,
				false);
		mList = (ListView) rootView.findViewById(R.id.dayList);
		mDayText=(TextView) rootView.findViewById(R.id.gridTExt);
		// Uses the activity field set in onAttach, which runs before onCreateView; the font is
		// loaded from assets each time the view is created.
		mDayText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/DIN-regular.ttf"));
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTitle = getArguments() != null ? getArguments().getString(ARG_TITLE) : "";
		mPosition=getArguments() != null ? getArguments().getInt(ARG_SECTION_NUMBER) : 0;
		// Runs after onCreateView, so mList and mDayText already exist when the asynchronous
		// result arrives.
		loadDatas();
	}
	

	public void loadDatas() {
		mManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mManager.getActiveNetworkInfo();
		// Without a connected network only a toast appears; no task starts, so onTaskComplete
		// never runs and the list stays empty.
		if(info!=null&&info.isConnected()){
			taskMusorok= new XMLDownloadTask(this, activity, 1);
			Calendar cal= Calendar.getInstance();
			try {
				// If BaseData.GRID_ACTUAL_DATE fails to parse, the calendar keeps the current time
				// and the offset is applied to that.
				cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(BaseData.GRID_ACTUAL_DATE));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// offset in days from the pager's "today" page
			int elteres=mPosition-BaseData.GRID_PAGER_TODAY_POS;
			// E.g. page 5 with today at 3 gives +2 days and page 1 gives -2; Calendar.add carries
			// across month and year ends.
			cal.add(Calendar.DAY_OF_MONTH, elteres);
			// mDatum is both the date sent in the request and the source of the header text in
			// onTaskComplete.
			mDatum=DateFormat.format("yyyy-MM-dd", cal).toString();
			String	executeURL="http://broadcaster.example/interfaces/tvmusor.php?csatorna="+BaseData.ACTUAL_CHANNEL+"&datum="+mDatum;
			taskMusorok.execute(executeURL);
		}else{
			Toast.makeText(activity, "Nem elérhető hálózat!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Turns a yyyy-MM-dd string into the header text; a string in any other format throws
	 * ParseException.
	 */
	public String getDateText(String date) throws ParseException {
		Calendar c=Calendar.getInstance();
		Date dat=new SimpleDateFormat("yyyy-MM-dd").parse(date);
		c.setTime(dat);
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so the shift below maps Monday 2 to
		// (2+5)%7=0 and Sunday 1 to (1+5)%7=6.
		int dayOfWeek=c.get(Calendar.DAY_OF_WEEK);
		// shift so that Monday is 0 and Sunday is 6
		dayOfWeek=(dayOfWeek+7-2)%7;
		// Calendar months are zero-based, which matches the month cases of getDateFormat.
		int month=c.get(Calendar.MONTH);
		int daynumber=c.get(Calendar.DAY_OF_MONTH);
		return getDateFormat(dayOfWeek, month,daynumber);
	}

	/**
	 * Values outside the cases fall to default and leave that part empty; e.g. (0, 11, 3) joins
	 * the Monday name, the December name and "3." in that order.
	 */
	public String getDateFormat(int day,int month,int daynumber) {
		String daystring="";
		String monthstring="";
		switch (day) {
		case 0:
			daystring="Hétfő, ";
			break;
		case 1:
			daystring="Kedd, ";
			break;
		case 2:
			daystring="Szerda, ";
			break;
		case 3:
			daystring="Csütörtök, ";
			break;
		case 4:
			daystring="Péntek, ";
			break;
		case 5:
			daystring="Szombat, ";
			break;
		case 6:
			daystring="Vasárnap, ";
			break;
		default:
			break;
		}
		switch (month) {
		case 0:
			monthstring="január ";
			break;
		case 1:
			monthstring="február ";
			break;
		case 2:
			monthstring="március ";
			break;
		case 3:
			monthstring="április ";
			break;
		case 4:
			monthstring="május ";
			break;
		case 5:
			monthstring="június ";
			break;
		case 6:
			monthstring="július ";
			break;
		case 7:
			monthstring="augusztus ";
			break;
		case 8:
			monthstring="szeptember ";
			break;
		case 9:
			monthstring="október ";
			break;
		case 10:
			monthstring="november ";
			break;
		case 11:
			monthstring="december ";
			break;

		default:
			break;
		}
		return daystring+monthstring+daynumber+".";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Overwrites the shared static title on every resume, as ArchivFragment does with its own
		// title.
		BaseData.mainTitle="MŰSORÚJSÁG";
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// Throws ClassCastException unless the host implements DayListIconClickListener.
		listener = (DayListIconClickListener) activity;
	}

	/**
	 * Passed to DayListAdapter; the host receives a URL string through it.
	 */
	public interface DayListIconClickListener {
		public void onDayListIconClicked(String url);
	}

	@Override
	public void onTaskComplete(XMLBase aResult) {
		// Only results of type 1 are shown; null, including calls from onError, and any other type
		// go to the notice branch.
		if(aResult!=null&&aResult.getType()==1){
			mGridHolder=(Musorok) aResult;
			if(mGridHolder!=null){
				mMusorList=(ArrayList<Musor>) mGridHolder.getProgramList();
				try {
					// The header comes from mDatum set in loadDatas, not from the downloaded data.
					mDayText.setText(getDateText(mDatum));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			mAdapter = new DayListAdapter(activity, listener,
					R.layout.day_item_layout, mMusorList);
			mList.setAdapter(mAdapter);
			if(mPosition==BaseData.GRID_PAGER_TODAY_POS){
				 // scroll to the last program that has already started
				 int pos=0;
				 Date date=new Date();
		         try {
		             for (Musor m:mGridHolder.getProgramList()) {
		                 String datum=m.getDatum()+" "+m.getIdopont();
		                 Date dat = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(datum);
		                 // Each program that has already started overwrites pos, so pos ends at
		                 // the last such program in list order, or 0 if none has started; e.g.
		                 // starts at 10:00, 12:00 and 14:00 with the clock at 13:00 select the
		                 // 12:00 row.
		                 if (dat.before(date)) {
		                     pos=mAdapter.getPosition(m);
		                 }
		             }
		             mList.setSelection(pos);
		        } catch (ParseException e) {
		            e.printStackTrace();
		        }
			}
		}else{
			mDayText.setText(Html.fromHtml("Műsorújságunk hamarosan frissül, addig is látogass el honlapunkra: <a href=\"http://www.broadcaster.example\"> www.broadcaster.example</a>"));
			// LinkMovementMethod makes the anchor in this HTML respond to taps; without it the
			// link would render but do nothing.
			mDayText.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	@Override
	public void onError(String aError) {
		// a failed download, or a day without programs: the guide's "hamarosan frissül" text
		onTaskComplete(null);
	}

}
