/*
 * Shows one slider page: the image and title of a single Video passed in the arguments. Tapping
 * the image opens VPActivity, first showing the age-warning dialog when the rating is 5 or 6. The
 * video is read from the arguments in onCreate, drawn in onCreateView with AQuery, and the click
 * handler is attached in onActivityCreated, once the ImageView exists.
 */
package hu.welnovik.tv2player.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import hu.welnovik.tv2player.xml.Video;

import welnovik.hu.tv2player.R;
import welnovik.hu.tv2player.VPActivity;

public class PicturePageFragment extends Fragment {

	private static final String PICTURE_FRAGMENT = "picture.fragment.key";
	private Activity activity;
	private ImageView mImage;
	private Video mVideo;

	/**
	 * The Video must be Serializable, since it travels in the argument Bundle and is read back in
	 * onCreate.
	 */
	public static PicturePageFragment newInstance(Video mVideo) {
		PicturePageFragment fragment = new PicturePageFragment();
		Bundle args = new Bundle();

		args.putSerializable(PICTURE_FRAGMENT, mVideo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mVideo = (getArguments() != null) ? (Video) getArguments()
				.getSerializable(PICTURE_FRAGMENT) : null;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.pager_fragment_layout,
				container, false);
		mImage = (ImageView) rootView.findViewById(R.id.pagerimage);
		// activity has been set in onAttach, which runs before onCreateView.
		Typeface mFont = Typeface.createFromAsset(activity.getAssets(), "fonts/DIN-regular.ttf");
		TextView mTextView = (TextView) rootView.findViewById(R.id.pagertext);
		mTextView.setTypeface(mFont);
		AQuery aq = new AQuery(rootView);

		if (mVideo != null) {
			// AQuery loads the image from the URL with memory and file caching, and fades it in
			// when it comes from the network. Without a video, the image and title are left as in
			// the layout.
			aq.id(R.id.pagerimage).image(mVideo.getImg_url(),true,true, 0, 0, null, AQuery.FADE_IN_NETWORK,Float.MAX_VALUE);

			aq.id(R.id.pagertext).text(mVideo.getTitle());
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The listener reads mVideo at tap time, and mVideo is non-null only when the fragment was
		// built through newInstance.
		mImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ratings 5 and 6 are the only values that require the age-confirmation dialog.
				if (mVideo.getKorhatar() == 5||mVideo.getKorhatar() == 6) {
					// DIALOG will pop up!
					String message = "18 ÉVEN ALULIAKNAK NEM AJÁNLOTT TARTALOM";
					AlertDialog.Builder newdialog = new AlertDialog.Builder(
							activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
					// The dialog is not cancelable. The negative button confirms the age and
					// starts the player, while the positive button only dismisses.
					newdialog
							.setMessage(message)
							.setTitle("Figyelmeztetés")
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setCancelable(false)
							.setNegativeButton("Elmúltam 18 éves",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											Intent intent = new Intent(
													activity, VPActivity.class);
											// Html.fromHtml decodes HTML entities in the stored
											// URL before it is handed to the player.
											String url = Html.fromHtml(
													mVideo.getVideo_url())
													.toString();

											intent.putExtra("video.key.url",
													url);
											intent.putExtra(
													"video.oldal.key",
													"főoldal");
											intent.putExtra(
													"video.rovat.key",
													"ajánlatunk");
											intent.putExtra(
													"video.title.keyy",
													mVideo.getTitle());
											startActivity(intent);
										}
									})
							.setPositiveButton("Nem múltam el",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
					newdialog.create().show();

				} else {

					Intent intent = new Intent(activity, VPActivity.class);
					String url = Html.fromHtml(mVideo.getVideo_url())
							.toString();
					intent.putExtra("video.key.url", url);
					intent.putExtra("video.oldal.key", "főoldal");
					// Slider pages send "ajánlatunk" as the source list, whereas the horizontal
					// lists in the main page send their own labels.
					intent.putExtra("video.rovat.key", "ajánlatunk");
					intent.putExtra("video.title.keyy", mVideo.getTitle());
					startActivity(intent);

				}
			}
		});

	}

	/**
	 * Left empty without calling super, so this page adds no menu items even though onCreate
	 * enables the options menu.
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
		// Stored for loading the font in onCreateView and for building the player intents.
		this.activity = activity;
	}
}
