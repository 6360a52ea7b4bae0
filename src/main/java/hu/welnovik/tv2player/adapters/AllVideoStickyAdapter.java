/*
 * Flattens a list of dates, each holding videos, into one grid of videos under sticky date
 * headers. The constructor walks the dates once and builds three things: mVideos, a header-text
 * list mHList kept parallel to it, and the running section ends in mArray. getHeaderId uses mArray
 * to map a grid position to its date section. getHeaderView reads its text from mHList, and
 * getView binds a single video. Header backgrounds use a gradient coloured by the current channel.
 */
package hu.welnovik.tv2player.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import hu.welnovik.tv2player.connection.BaseData;
import hu.welnovik.tv2player.xml.Date;
import hu.welnovik.tv2player.xml.Video;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import welnovik.hu.tv2player.R;

public class AllVideoStickyAdapter extends BaseAdapter implements
		StickyGridHeadersSimpleAdapter {

	private Activity context;
	private ArrayList<Date> mUrlList;
	// running video counts: the end position of each date's section
	private int mArray[];
	private int mResource;
	private int headerResource;
	private Typeface mFont;
	private Typeface mFontReg;
	private int red;
	private int blue;
	private int green;
	private ShapeDrawable.ShaderFactory sf;
	private ArrayList<Video> mVideos;
	/**
	 * Running total of videos; after the constructor it equals mVideos.size().
	 */
	private int sum = 0;
	/**
	 * One string per video, so it can be indexed by the same positions as mVideos.
	 */
	private ArrayList<String> mHList;

	public AllVideoStickyAdapter(Activity context, int resource,
			int headerResource, ArrayList<Date> list) {
		super();
		this.mResource = resource;
		this.mUrlList = list;
		this.headerResource = headerResource;
		this.context = context;

		mVideos = new ArrayList<Video>();
		mHList = new ArrayList<String>();
		mArray = new int[mUrlList.size()];
		
		mFont = Typeface
				.createFromAsset(context.getAssets(), "fonts/DIN-bold.ttf");
		mFontReg = Typeface.createFromAsset(context.getAssets(),"fonts/DIN-regular.ttf");

		int count = 0;
		
		Iterator<Date> dat = mUrlList.iterator();
		while (dat.hasNext()) {
			Date datum = dat.next();
			mHList.add(convertDate(datum.getStamp()));
			// The first video of a date gets the formatted date and the rest get placeholder text.
			// For example, a date with 3 videos adds the date, then "1   !" and "2   !".
			for (int i = 1; i < datum.getVideoList().size(); i++) {
				mHList.add(i +"   !");
			}

			sum += datum.getVideoList().size();
			mVideos.addAll(datum.getVideoList());
			// For example, dates holding 2 and 3 videos give mArray {2, 5}.
			mArray[count] = sum;
			count++;
		}

		// Any channel number other than 0, 1, 2 or 4 leaves all three components at 0, so the
		// gradient is black throughout.
		switch (BaseData.ACTUAL_CHANNELNUM) {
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
		}

		sf = new ShapeDrawable.ShaderFactory() {

			@Override
			public Shader resize(int w, int h) {
				// Vertical gradient over the header's height: solid channel colour for the top 27
				// percent, then blending to opaque black at the bottom.
				LinearGradient lg = new LinearGradient(0, 0, 0, h, new int[] {
				        Color.argb(255, red, green, blue),
				        Color.argb(255, red, green, blue),
				        Color.argb(255,0, 0, 0) }, new float[] { 0, 0.27f, 1 },
				        Shader.TileMode.REPEAT);
				return lg;

			}

		};
	}

	@Override
	public long getHeaderId(int position) {

		// Returns the first section whose end exceeds the position. With {2, 5}, position 3 fails
		// 3 < 2, passes 3 < 5 and returns 1. Positions at or beyond the last end fall back to 0.
		for (int i = 0; i < mArray.length; i++) {
			if (position < mArray[i]) {
				return i;
			}

		}

		return 0;

	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		View view;
		HeaderViewHolder holder;

		if (convertView == null) {
			LayoutInflater mInflater = context.getLayoutInflater();

			view = mInflater.inflate(headerResource, parent, false);

			holder = new HeaderViewHolder();
			holder.textView = (TextView) view.findViewById(android.R.id.text1);
			holder.textView.setTypeface(mFont);

			// The background is built once per inflated header; the shader factory regenerates the
			// gradient whenever the drawable is sized.
			PaintDrawable p = new PaintDrawable();
			p.setShape(new RectShape());
			p.setShaderFactory(sf);

			holder.textView.setBackgroundDrawable(p);

			view.setTag(holder);

		} else {
			view = convertView;
			holder = (HeaderViewHolder) view.getTag();
		}

		// The text is looked up by item position, so the date appears only when the position is a
		// section's first index.
		holder.textView.setText(mHList.get(position));

		return view;

	}

	/**
	 * Parses a yyyy-MM-dd string and returns the Hungarian month name in upper case, followed by
	 * the day and a dot. Month index 2 with day 5 gives "MÁRCIUS 5.". If parsing fails, the
	 * calendar keeps the current time, so today's month and day are returned.
	 */
	public String convertDate(String date) {
		
		Calendar cal = Calendar.getInstance();

		try {
			java.util.Date dat = new SimpleDateFormat("yyyy-MM-dd").parse(date);
			cal.setTime(dat);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Calendar.MONTH is zero-based, which is why case 0 is the first month.
		int month = cal.get(Calendar.MONTH);

		int daynumber = cal.get(Calendar.DAY_OF_MONTH);
		String monthstring = "";

		switch (month) {
		case 0:
			monthstring = "január ";
			break;
		case 1:
			monthstring = "február ";
			break;
		case 2:
			monthstring = "március ";
			break;
		case 3:
			monthstring = "április ";
			break;
		case 4:
			monthstring = "május ";
			break;
		case 5:
			monthstring = "június ";
			break;
		case 6:
			monthstring = "július ";
			break;
		case 7:
			monthstring = "augusztus ";
			break;
		case 8:
			monthstring = "szeptember ";
			break;
		case 9:
			monthstring = "október ";
			break;
		case 10:
			monthstring = "november ";
			break;
		case 11:
			monthstring = "december ";
			break;
			
		}

		return monthstring.toUpperCase() + daynumber + ".";
	}
	
	@Override
	public int getCount() {
		return mVideos.size();
		
	} 

	@Override
	public Video getItem(int position) {
		return mVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position in the flattened list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;

		if (convertView == null) {
			// inflate the layout
			LayoutInflater inflater = context.getLayoutInflater();
			view = inflater.inflate(mResource, parent, false);

			// well set up the ViewHolder
			holder = new ViewHolder();
			holder.img = (ImageView) view.findViewById(R.id.videoimage);
			holder.title = (TextView) view.findViewById(R.id.videolabel);
			holder.title.setTypeface(mFontReg);
			// store the holder with the view.
			view.setTag(holder);

		} else {
			// just use the viewHolder
			view = convertView;
			holder = (ViewHolder) view.getTag();

		}

		// The position indexes the flattened video list, not a date section.
		Video actual = mVideos.get(position);
		AQuery aq = new AQuery(view);

		holder.title.setText(actual.getTitle());
		aq.id(holder.img).image(actual.getImg_url(), true, true, 300, 0, null,
				AQuery.FADE_IN_NETWORK, Float.MAX_VALUE);

		return view;

	}


	protected class HeaderViewHolder {
		public TextView textView;
	}

	static class ViewHolder {
		ImageView img;
		TextView title;
	}

}
