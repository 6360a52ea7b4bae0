/*
 * Builds the main page from a serialized Mainpage passed in the arguments: box 0 feeds an
 * auto-scrolling ViewPager slider with a circle indicator, and boxes 1 to 3 feed up to three
 * horizontal video lists with gradient-styled header texts. onAttach stores the activity, which
 * onCreate and onCreateView then use, and onActivityCreated reads the arguments and calls
 * processData once the views exist. A tapped list item opens VPActivity, after an age-warning
 * dialog for rating 5 or 6. The slider is driven by a Handler posting a self-rescheduling Runnable
 * every 5000 ms, started and stopped through the mRunning flag across resume, pause and touch.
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
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import hu.welnovik.tv2player.adapters.HorizontalImageBaseAdapter;
import hu.welnovik.tv2player.adapters.MyFragmentAdapter;
import hu.welnovik.tv2player.connection.BaseData;
import hu.welnovik.tv2player.xml.Box;
import hu.welnovik.tv2player.xml.Mainpage;
import hu.welnovik.tv2player.xml.Video;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import welnovik.hu.tv2player.FixedSpeedScroller;
import welnovik.hu.tv2player.MainActivity;
import welnovik.hu.tv2player.R;
import welnovik.hu.tv2player.StoredInfo;
import welnovik.hu.tv2player.VPActivity;

public class MainFragment extends Fragment {

	/**
	 * Argument key for the section number, which onAttach reads and passes to
	 * MainActivity.onSectionAttached.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";
	/**
	 * Argument key for the serialized Mainpage, read back in onActivityCreated.
	 */
	private static final String ARGS_INFO = "argd.info";
	private Mainpage mData;
	private MyFragmentAdapter mAdapter;
	private ViewPager mPager;
	private CirclePageIndicator mIndicator;
	private HListView mHList;
	private HListView mListViewAlso;
	private TextView mBoxText;
	private TextView mBox2Text;
	private TextView mBox3Text;
	private HListView mListLegalso;
	private HorizontalImageBaseAdapter mHorBaseAdapter;
	private HorizontalImageBaseAdapter mHorBAdapt;
	private HorizontalImageBaseAdapter mLegalsoAdapter;
	/**
	 * Kept as a field so the slider Runnable can read the size of box 0's video list to know where
	 * to turn around.
	 */
	private ArrayList<Box> mBoxList;

	/**
	 * The Runnable currently posted for auto-sliding. stopSlide and onPause set it to null after
	 * removing it from the handler.
	 */
	private Runnable mRunnable;
	private Handler mHandler;

	private Activity activity;

	/**
	 * Header colour components chosen from the channel number in onCreateView and read later by
	 * the gradient ShaderFactory whenever it is resized.
	 */
	private int red;
	private int blue;
	private int green;

	// Fragment regisztralasa.
	public static MainFragment newInstance(int sectionNumber, Mainpage m) {
		MainFragment fragment = new MainFragment();
		Bundle args = new Bundle();
		args.putInt(MainFragment.ARG_SECTION_NUMBER, sectionNumber);
		args.putSerializable(ARGS_INFO, m);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * True while a slide Runnable is scheduled, so that onResume does not start a second one.
	 */
	private boolean mRunning = false;
	/**
	 * Direction of the auto-slide. It flips at either end of the slider so the pager moves back
	 * and forth instead of wrapping.
	 */
	private boolean isGoForward = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
		// Relies on onAttach having already set activity, which the fragment lifecycle guarantees
		// before onCreate.
		StoredInfo.init(activity.getApplicationContext());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.main_fragment, container,
				false);

		// Listakban levo Videokat tartalmazo 3 db Horizontal Listview referenciai.
		mListViewAlso = (HListView) rootView.findViewById(R.id.listview2);
		mHList = (HListView) rootView.findViewById(R.id.listview);
		mListLegalso = (HListView) rootView.findViewById(R.id.listview3);

		// Slider Viewpager referenciaja.
		mPager = (ViewPager) rootView.findViewById(R.id.pager);

		// Passing true draws pages in reverse order, so the page entering from the right is drawn
		// beneath the one leaving.
		mPager.setPageTransformer(true, new ZoomOutPageTransformer());

		//ViewPager scollerezes referencioja a szeletes icon tempo valtoztatasahoz.
		try {
			Field mScroller;
			// Swaps ViewPager's private mScroller for a FixedSpeedScroller by reflection to change
			// the page-change speed. If the field is missing or inaccessible, the exception is
			// swallowed and the default scroller stays.
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					mPager.getContext(), new DecelerateInterpolator());
			mScroller.set(mPager, scroller);
		} catch (NoSuchFieldException | IllegalArgumentException
				| IllegalAccessException e) {
		}

		// Circle indicator referenciaja a selektalt elemhez.
		mIndicator = (CirclePageIndicator) rootView
				.findViewById(R.id.indicator);

		// 3 db header text view referencia.
		mBoxText = (TextView) rootView.findViewById(R.id.mytext);
		// The bold font is loaded once and shared by all three header TextViews.
		Typeface mFont = Typeface.createFromAsset(activity.getAssets(),
				"fonts/DIN-bold.ttf");
		mBoxText.setTypeface(mFont);

		// Az aktualis csatornanak megfelelo fejlec szin.
		switch (BaseData.ACTUAL_CHANNELNUM) {
		// Only channel numbers 0, 1, 2 and 4 set a colour. For any other value the fields keep
		// their current values, which start at 0, and give a black band.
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

		ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
			@Override
			public Shader resize(int width, int height) {
				// Vertical gradient, solid channel colour over the top 27 percent and fading to
				// black at the bottom. For example, at height 100 rows 0 to 27 are solid and row
				// 100 is black.
				LinearGradient lg = new LinearGradient(0, 0, 0, height,
						new int[] {
								Color.argb(255, red, green, blue),
								Color.argb(255, red, green, blue),
								Color.argb(255, 0, 0, 0) }, new float[] {
								0.0f, 0.27f, 1f }, Shader.TileMode.REPEAT);
				return lg;
			}
		};

		// Ez a Draw vegzi a háttér színátmenetet.
		PaintDrawable boxBackground = new PaintDrawable();
		boxBackground.setShape(new RectShape());
		boxBackground.setShaderFactory(sf);
		// The same PaintDrawable instance is assigned to all three header texts below.
		mBoxText.setBackgroundDrawable(boxBackground);

		mBox2Text = (TextView) rootView.findViewById(R.id.mytext2);
		mBox2Text.setTypeface(mFont);
		mBox2Text.setBackgroundDrawable(boxBackground);


		mBox3Text = (TextView) rootView.findViewById(R.id.mytext3);
		mBox3Text.setTypeface(mFont);
		mBox3Text.setBackgroundDrawable(boxBackground);

		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments are only non-null when the fragment was built through newInstance. Without
		// data, processData is never called and the views stay empty.
		mData = (getArguments() != null) ? (Mainpage) getArguments()
				.getSerializable(ARGS_INFO) : null;
		if (mData != null) {
			mBoxList = (ArrayList<Box>) mData.getBoxList();
			processData(mBoxList);
		}
	}

	/**
	 * Binds boxes to views by position. With three or more boxes, box 0 goes to the slider, box 1
	 * to mHList and mBoxText, box 2 to mListViewAlso and mBox2Text, and an optional box 3 to the
	 * bottom list. With one or two boxes only the slider is set. Boxes beyond index 3 are ignored,
	 * and a null or empty list leaves everything unbound and starts no slide.
	 */
	public void processData(ArrayList<Box> boxlist) {

		// Ha legalabb 3 boxbol all.
		if (boxlist != null && boxlist.size() >= 3) {
			Box slider = boxlist.get(0);
			Box hor1 = boxlist.get(1);
			Box hor2 = boxlist.get(2);

			// 2 db beallithato text box.
			mBox2Text.setText(hor2.getTitle());
			// Box 1 feeds the first list, mHList, while box 2 feeds mListViewAlso, so the titles
			// and adapters are crossed to match.
			mBoxText.setText(hor1.getTitle());

			mHorBaseAdapter = new HorizontalImageBaseAdapter(activity,
					R.layout.horizontal_listitem,
					(ArrayList<Video>) hor1.getVideoList());

			mHorBAdapt = new HorizontalImageBaseAdapter(activity,
					R.layout.horizontal_listitem,
					(ArrayList<Video>) hor2.getVideoList());

			mListViewAlso.setAdapter(mHorBAdapt);
			mHList.setAdapter(mHorBaseAdapter);

			// mBox3Text is made visible only here, when a fourth box exists.
			if (boxlist.size() > 3) {
				Box hor3 = boxlist.get(3);

				mBox3Text.setVisibility(View.VISIBLE);
				mBox3Text.setText(hor3.getTitle());

				mLegalsoAdapter = new HorizontalImageBaseAdapter(activity,
						R.layout.horizontal_listitem,
						(ArrayList<Video>) hor3.getVideoList());

				mListLegalso.setAdapter(mLegalsoAdapter);

			}

			// Az alul levo listeben kattintva.
			mListLegalso
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// mLegalsoAdapter is only created when there are four or more boxes,
							// yet this listener is always installed, so the check guards taps on
							// an empty bottom list.
							if (mLegalsoAdapter != null) {
								final Video video = mLegalsoAdapter
										.getItem(position);
								// Ratings 5 and 6 are the only values that trigger the age-warning
								// dialog. Every other value opens the player directly.
								if (video.getKorhatar() == 5||video.getKorhatar() == 6) {
									// DIALOG will pop up!
									String message = "18 ÉVEN ALULIAKNAK NEM AJÁNLOTT TARTALOM";
									AlertDialog.Builder newdialog = new AlertDialog.Builder(
											activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
									// The dialog is not cancelable, so Back cannot dismiss it. The
									// confirming answer is wired as the negative button and starts
									// the player, while the declining answer is the positive
									// button and only dismisses.
									newdialog.setMessage(message)
											.setTitle("Figyelmeztetés")
											.setIcon(
													android.R.drawable.ic_dialog_alert)
											.setCancelable(false)
											.setNegativeButton(
													"Elmúltam 18 éves",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															Intent intent = new Intent(
																	activity,
																	VPActivity.class);
															// Html.fromHtml decodes HTML entities in the stored
															// URL before it is passed to the player.
															String url = Html
																	.fromHtml(
																			video.getVideo_url())
																	.toString();

															intent.putExtra(
																	"video.key.url",
																	url);
															intent.putExtra(
																	"video.oldal.key",
																	"főoldal");
															// The "video.rovat.key" extra identifies the source
															// list: this bottom list sends "szerkesztőségünk
															// ajánlata", mHList sends "legfrissebb", and
															// mListViewAlso sends "top 10".
															intent.putExtra(
																	"video.rovat.key",
																	"szerkesztőségünk ajánlata");
															intent.putExtra(
																	"video.title.keyy",
																	video.getTitle());
															startActivity(intent);
														}
													})
											.setPositiveButton(
													"Nem múltam el",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													});
									newdialog.create().show();

								} else {

									Intent i = new Intent(activity,
											VPActivity.class);

									String url = Html.fromHtml(
											video.getVideo_url()).toString();

									i.putExtra("video.key.url", url);
									i.putExtra("video.oldal.key",
											"főoldal");
									i.putExtra("video.rovat.key",
											"szerkesztőségünk ajánlata");
									i.putExtra("video.title.keyy",
											video.getTitle());
									startActivity(i);
								}
							}
						}
					});

			// Az, elso Listhelem kattintas.
			mHList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// mHorBaseAdapter is always set before this listener is installed in the
					// three-box branch, so it needs no null check here.
					final Video video = mHorBaseAdapter.getItem(position);

					if (video.getKorhatar() == 5||video.getKorhatar() == 6) {
						// DIALOG will pop up!
						String message = "18 ÉVEN ALULIAKNAK NEM AJÁNLOTT TARTALOM";
						AlertDialog.Builder newdialog = new AlertDialog.Builder(
								activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
						newdialog
								.setMessage(message)
								.setTitle("Figyelmeztetés")
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setCancelable(false)
								.setNegativeButton("Elmúltam 18 éves",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent intent = new Intent(
														activity,
														VPActivity.class);
												String url = Html.fromHtml(
														video.getVideo_url())
														.toString();

												intent.putExtra(
														"video.key.url",
														url);
												intent.putExtra(
														"video.oldal.key",
														"főoldal");
												intent.putExtra(
														"video.rovat.key",
														"legfrissebb");
												intent.putExtra(
														"video.title.keyy",
														video.getTitle());
												startActivity(intent);
											}
										})
								.setPositiveButton("Nem múltam el",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
						newdialog.create().show();

					} else {

						Intent i = new Intent(activity, VPActivity.class);

						String url = Html.fromHtml(video.getVideo_url())
								.toString();

						i.putExtra("video.key.url", url);
						i.putExtra("video.oldal.key", "főoldal");
						i.putExtra("video.rovat.key", "legfrissebb");
						i.putExtra("video.title.keyy", video.getTitle());
						startActivity(i);
					}
				}
			});

			// Ha, a masodik Listhelem kattintunk.
			mListViewAlso
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							final Video video = mHorBAdapt.getItem(position);

							if (video.getKorhatar() == 5||video.getKorhatar() == 6) {
								// DIALOG will pop up!
								String message = "18 ÉVEN ALULIAKNAK NEM AJÁNLOTT TARTALOM";
								AlertDialog.Builder newdialog = new AlertDialog.Builder(
										activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
								newdialog
										.setMessage(message)
										.setTitle("Figyelmeztetés")
										.setIcon(
												android.R.drawable.ic_dialog_alert)
										.setCancelable(false)
										.setNegativeButton(
												"Elmúltam 18 éves",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														Intent intent = new Intent(
																activity,
																VPActivity.class);
														String url = Html
																.fromHtml(
																		video.getVideo_url())
																.toString();

														intent.putExtra(
																"video.key.url",
																url);
														intent.putExtra(
																"video.oldal.key",
																"főoldal");
														intent.putExtra(
																"video.rovat.key",
																"top 10");
														intent.putExtra(
																"video.title.keyy",
																video.getTitle());
														startActivity(intent);
													}
												})
										.setPositiveButton(
												"Nem múltam el",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
								newdialog.create().show();

							} else {

								Intent i = new Intent(activity,
										VPActivity.class);

								String url = Html.fromHtml(
										video.getVideo_url()).toString();

								i.putExtra("video.key.url", url);
								i.putExtra("video.oldal.key",
										"főoldal");
								i.putExtra("video.rovat.key", "top 10");
								i.putExtra("video.title.keyy",
										video.getTitle());
								startActivity(i);
							}
						}
					});

			// Slider inditasa.

			mAdapter = new MyFragmentAdapter(getChildFragmentManager(),
					(ArrayList<Video>) slider.getVideoList());
			// Box 0's videos become the slider pages, and the indicator must be attached after the
			// adapter is set.
			mPager.setAdapter(mAdapter);
			mIndicator.setViewPager(mPager);

			mPager.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Any touch restarts the 5-second countdown, so the slider does not jump while
					// the user is interacting. Returning false lets the ViewPager still handle the
					// swipe.
					stopSlide();
					return false;
				}
			});
			startSlide();
		}

		// Ha csak 1 vagy 2 boxbol all.
		else if (boxlist != null && boxlist.size() >= 1) {

			// With one or two boxes only the slider is shown, and the horizontal lists keep no
			// adapter.
			Box slider = boxlist.get(0);

			mAdapter = new MyFragmentAdapter(getChildFragmentManager(),
					(ArrayList<Video>) slider.getVideoList());
			mPager.setAdapter(mAdapter);
			mIndicator.setViewPager(mPager);
			mPager.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					stopSlide();
					return false;
				}
			});

			startSlide();
		}
	}

	// Slide leallitasa es ujrainditasa.
	public void stopSlide() {
		// Despite the name, this method always calls startSlide after removing any pending
		// Runnable, so in effect it resets the timer.
		if (mHandler != null && mRunnable != null) {
			mHandler.removeCallbacks(mRunnable);
			mRunnable = null;
		}
		startSlide();
	}

	// Slide inditasa.
	public void startSlide() {
		mRunning = true;
		// Each call creates a new Runnable and a new Handler. The Runnable moves one page and
		// reposts itself through the mRunnable field.
		mRunnable = new Runnable() {
			@Override
			public void run() {

				// Ez mondja meg, hogy a slider adapterben aktualisan hol tartunk.
				int actual = mPager.getCurrentItem();

				// Ping-pong stepping, for example with 3 slider videos the pages go 0, 1, 2, 1, 0,
				// 1 and so on. mBoxList is null when no data was given, and then only the 0 end
				// flips the direction.
				if (mBoxList != null
						&& (actual == mBoxList.get(0).getVideoList().size() - 1)) {
					isGoForward = false;
				} else if (actual == 0) {
					isGoForward = true;
				}
				if (isGoForward)
					actual++;
				else
					actual--;
				mPager.setCurrentItem(actual, true);
				// Rescheduling keeps the loop alive until removeCallbacks is called in stopSlide,
				// onPause or onDestroy.
				mHandler.postDelayed(mRunnable, 5000);
			}
		};
		mHandler = new Handler();

		mHandler.postDelayed(mRunnable, 5000);

	}

	// Csak akkor inditom a slidet, ha meg nem fut.
	@Override
	public void onResume() {
		super.onResume();
		// On the first resume mRunning is already true if processData started the slide, so no
		// duplicate Runnable is posted. After onPause it is false and the slide restarts.
		if (!mRunning) {
			startSlide();
		}
	}

	// Megállítom a háttérben zajló thread futást.
	@Override
	public void onPause() {
		super.onPause();
		// onResume always starts a slide when none is running, so mHandler has been created by the
		// time any pause happens.
		mHandler.removeCallbacks(mRunnable);
		mRunnable = null;
		mRunning = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes a Runnable still pending at destruction so it cannot fire on a destroyed
		// fragment.
		if (mHandler != null && mRunnable != null) {
			mHandler.removeCallbacks(mRunnable);
		}
	}

	// Menu létrehozása.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The menu callbacks only delegate to the superclass and add no items of their own.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((MainActivity) activity).onSectionAttached(getArguments().getInt(
				ARG_SECTION_NUMBER));
		this.activity = activity;
	}

	/**
	 * Page animation for the slider. Pages within one page width of centre shrink to at least 85
	 * percent and fade to at least 50 percent, and pages further away become invisible.
	 */
	public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
		private static final float MIN_SCALE = 0.85f;
		private static final float MIN_ALPHA = 0.5f;

		@Override
		public void transformPage(View view, float position) {
			int pageWidth = view.getWidth();
			int pageHeight = view.getHeight();

			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				view.setAlpha(0);

			} else if (position <= 1) { // [-1,1]
				// Modify the default slide transition to shrink the page as
				// well
				float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
				// These margins pull a shrunken page back toward the centre. For example, at
				// position 0.1 the scale is max(0.85, 0.9) = 0.9 and the alpha is 0.5 + (0.05 /
				// 0.15) * 0.5, about 0.67. At position 0.5 or beyond, the scale is clamped to 0.85
				// and the alpha to 0.5.
				float vertMargin = pageHeight * (1 - scaleFactor) / 2;
				float horzMargin = pageWidth * (1 - scaleFactor) / 2;
				if (position < 0) {
					view.setTranslationX(horzMargin - vertMargin / 2);
				} else {
					view.setTranslationX(-horzMargin + vertMargin / 2);
				}

				// Scale the page down (between MIN_SCALE and 1)
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);

				// Fade the page relative to its size.
				view.setAlpha(MIN_ALPHA
						+ (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE)
						* (1 - MIN_ALPHA));

			} else { // (1,+Infinity]
				// This page is way off-screen to the right.
				view.setAlpha(0);
			}
		}
	}
}
