/*
 * Hosts the app's sections in one container that is switched from a drawer list. onCreate wires
 * the action bar title, drawer, search field and notification switch, starts GCM registration in
 * the background and requests the banner settings; on a fresh start it also opens the main page.
 * selectItem and search either show a fragment at once or start an XMLDownloadTask. That task's
 * result comes back to onTaskComplete, which uses the type number given to download to choose the
 * fragment that replaces the container. The loaded main page is kept so the most-viewed section
 * can reuse it.
 */
package welnovik.hu.tv2player;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gemius.sdk.MobilePlugin;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import hu.welnovik.tv2player.connection.BaseData;
import hu.welnovik.tv2player.connection.PushHandlerTask;
import hu.welnovik.tv2player.connection.XMLDownloadTask;
import hu.welnovik.tv2player.fragments.AllVideoFragment;
import hu.welnovik.tv2player.fragments.ArchivFragment;
import hu.welnovik.tv2player.fragments.DayFragment;
import hu.welnovik.tv2player.fragments.FavouritesFragment;
import hu.welnovik.tv2player.fragments.GridFragment;
import hu.welnovik.tv2player.fragments.MainFragment;
import hu.welnovik.tv2player.fragments.SearchFragment;
import hu.welnovik.tv2player.fragments.ShowDeatilFragmentFromName;
import hu.welnovik.tv2player.fragments.ShowDetailFragment;
import hu.welnovik.tv2player.fragments.ShowsFragment;
import hu.welnovik.tv2player.fragments.TopVideoFragment;
import hu.welnovik.tv2player.xml.Banners;
import hu.welnovik.tv2player.xml.Box;
import hu.welnovik.tv2player.xml.Mainpage;
import hu.welnovik.tv2player.xml.Program;
import hu.welnovik.tv2player.xml.Programs;
import hu.welnovik.tv2player.xml.Videos;
import hu.welnovik.tv2player.xml.XMLBase;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressWarnings("deprecation")
public class MainActivity extends ActionBarActivity implements ShowsFragment.IconClickListener,
		FavouritesFragment.FavIconClickListener, FavouritesFragment.FavEmptyChangeListener,
		DayFragment.DayListIconClickListener, XMLDownloadTask.DownloadCompleteListener,
		PushHandlerTask.PushCompleteListener {

	// GCM kuldo azonosito
	private static final String SENDER_ID = "000000000000";
	// a menu elemei, sorszamuk a szekcio szama
	private static final String[] SECTIONS = { "Főoldal", "Műsorújság", "Műsoraink", "Archívum", "Kedvencek",
			"Összes videó", "Legnézettebb videók", "Csatornaváltás" };
	// fejlec cimek szekcioszam szerint (8: kereses)
	private static final String[] TITLES = { "FŐOLDAL", "MŰSORÚJSÁG", "MŰSORAINK", "ARCHÍVUM", "KEDVENCEK",
			"ÖSSZES VIDEÓ", "LEGNÉZETTEBB VIDEÓK", "CSATORNAVÁLTÁS", "KERESÉS" };
	// a show oldalak szekcioszama
	private static final int SECTION_SHOW = 9;

	private DrawerLayout mDrawer;
	private TextView mTitleView;
	private Mainpage mMainpage;
	// a betoltott fooldalbol a legnezettebb videok nyiljanak meg
	private boolean mOpenTop = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// StoredInfo is initialised before anything here reads it, such as the notification switch
		// state below.
		StoredInfo.init(getApplicationContext());
		setContentView(R.layout.activity_main);
		// Only the custom view is shown, so the visible title is the text updateTitle writes into
		// actionbar_title.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.actionbar_layout);
		mTitleView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title);

		// a fragmentek a mainTitle-t onAttach/onResume kozben allitjak: minden resume utan kiirjuk
		getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentResumed(FragmentManager fm, Fragment f) {
				// The true flag passed at registration also reports nested child fragments, so
				// their resumes refresh the title as well.
				updateTitle();
			}
		}, true);

		mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ListView list = (ListView) findViewById(R.id.left_drawer);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, SECTIONS));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mDrawer.closeDrawer(GravityCompat.START);
				// position is the SECTIONS index, so the drawer order must stay in step with the
				// cases in selectItem.
				selectItem(position);
			}
		});

		((TextView) findViewById(R.id.search_field)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard can send an editor action with a null event, so the null check
				// comes before reading the key code.
				boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
				// A search runs on the keyboard's search action or on Enter key-down. Enter key-up
				// falls through and returns true, so it is consumed without starting a second
				// search.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (enter && event.getAction() == KeyEvent.ACTION_DOWN)) {
					mDrawer.closeDrawer(GravityCompat.START);
					search(v.getText().toString());
					return true;
				}
				return enter;
			}
		});

		CompoundButton notif = (CompoundButton) findViewById(R.id.notif_switch);
		// The stored state is applied before the listener is attached, so setting it does not
		// trigger an unsubscribe at startup.
		notif.setChecked(StoredInfo.getNotifBoolean());
		notif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				StoredInfo.setNotifBoolean(isChecked);
				// Only switching off contacts the server; switching on just stores the flag. The
				// unsubscribe result arrives at the empty push onTaskComplete or at onError.
				if (!isChecked)
					new PushHandlerTask(MainActivity.this, MainActivity.this, "", PushHandlerTask.PUSH_MODE_UNSUB).execute("unsubscribe.php");
			}
		});

		// GCM regisztracio a hatterben
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					// register blocks on the network, which is why it runs in doInBackground.
					return GoogleCloudMessaging.getInstance(MainActivity.this).register(SENDER_ID);
				} catch (IOException e) {
					e.printStackTrace();
					// On failure the current regID is returned, so a failed attempt does not
					// overwrite an earlier id.
					return BaseData.regID;
				}
			}

			@Override
			protected void onPostExecute(String id) {
				// onPostExecute runs on the main thread, so regID is written on the thread that
				// reads it.
				BaseData.regID = id;
			}
		}.execute();
		StoredInfo.deleteOldPushes();
		// Type 19 marks the banner settings answer; onTaskComplete stores its on/off and
		// interstitial flags.
		download(19, url("banners"));
		startService(new Intent(this, MobilePlugin.class)
				.putExtra(MobilePlugin.SERVERPREFIX, getString(R.string.gemius_prefix))
				.putExtra(MobilePlugin.IDENTIFIER, getString(R.string.gemius_identifier)));

		// When the activity is recreated, the FragmentManager restores the container, so the main
		// page is loaded only on a fresh start.
		if (savedInstanceState == null)
			selectItem(0);
	}

	/**
	 * number must be a valid TITLES index from 0 to 8; 8 is the search title.
	 */
	public void onSectionAttached(int number) {
		BaseData.mainTitle = TITLES[number];
		updateTitle();
	}

	private void updateTitle() {
		if (mTitleView != null)
			mTitleView.setText(BaseData.mainTitle);
	}

	private String url(String name) {
		// The channel is read on each call, so requests follow the current ACTUAL_CHANNEL. For
		// example, "mainpage" with channel "tv2" ends in mainpage.php?csatorna=tv2.
		return "http://broadcaster.example/interfaces/" + name + ".php?csatorna=" + BaseData.ACTUAL_CHANNEL;
	}

	private void download(int type, String url) {
		// Each call starts a new task. The type comes back in result.getType() and selects the
		// branch in onTaskComplete.
		new XMLDownloadTask(this, this, type).execute(url);
	}

	// page: show oldal, a vissza gomb a szekciohoz visz
	private void show(Fragment fragment, boolean page) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment);
		if (page)
			ft.addToBackStack(null);
		// a letoltes vegen az activity mar hatterben lehet
		ft.commitAllowingStateLoss();
	}

	private void showTop() {
		// Callers ensure mMainpage is loaded. The third box is handed over as the top videos box,
		// and with fewer than three boxes the fragment gets null.
		List<Box> boxes = mMainpage.getBoxList();
		show(TopVideoFragment.newInstance(6, boxes.size() > 2 ? boxes.get(2) : null), false);
	}

	private void selectItem(int position) {
		// The whole back stack is cleared first, so Back from a new section does not return into
		// an earlier section's show page.
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		switch (position) {
		case 0:
		case 6:
			// Sections 0 and 6 share the main page. Section 6 reuses the cached page if there is
			// one; otherwise it downloads it with mOpenTop set, so onTaskComplete shows the top
			// list instead.
			mOpenTop = position == 6;
			if (mOpenTop && mMainpage != null)
				showTop();
			else
				download(0, url("mainpage"));
			break;
		case 1:
			// Today's date is stored before GridFragment is created, in the default time zone.
			BaseData.GRID_ACTUAL_DATE = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			show(GridFragment.newInstance(1), false);
			break;
		case 2:
			download(5, url("musoraink"));
			break;
		case 3:
			download(6, url("archivum"));
			break;
		case 4:
			show(FavouritesFragment.newInstance(4), false);
			break;
		case 5:
			download(3, url("videok"));
			break;
		case 7:
			startActivity(new Intent(this, ChannelChooserActivity.class));
			// Finishing means this activity, bound to the old channel, is not left behind the
			// chooser.
			finish();
			break;
		}
	}

	private void search(String word) {
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		try {
			// The keyword is URL-encoded as UTF-8, so accented letters survive; for example,
			// "Tények" becomes T%C3%A9nyek.
			download(4, url("kereses") + "&kulcsszo=" + URLEncoder.encode(word, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a required charset in Java, and if this branch ran no download would start.
			e.printStackTrace();
		}
	}

	@Override
	public void onTaskComplete(XMLBase result) {
		// A null result leaves the current screen unchanged.
		if (result == null)
			return;
		switch (result.getType()) {
		case 0:
			// The main page is cached so that a later drawer tap on item 6 shows the top list
			// without downloading again.
			mMainpage = (Mainpage) result;
			if (mOpenTop)
				showTop();
			else
				show(MainFragment.newInstance(0, mMainpage), false);
			break;
		case 19:
			StoredInfo.setBannerState(((Banners) result).isOnoff());
			StoredInfo.setInterState(((Banners) result).isInterstitial());
			break;
		case 5:
			show(ShowsFragment.newInstance(2, (Programs) result), false);
			break;
		case 6:
			show(ArchivFragment.newInstance(3, (Programs) result), false);
			break;
		case 3:
			show(AllVideoFragment.newInstance(5, (Videos) result), false);
			break;
		case 4:
			show(SearchFragment.newInstance(8, (Videos) result), false);
			break;
		}
	}

	@Override
	public void onError(String error) {
		// Download errors only show a long toast; the container keeps its current fragment.
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();
	}

	// leiratkozas (ertesitesek kikapcsolasa) eredmenye
	@Override
	public void onTaskComplete(String push, int mode, ImageView iview, String musor, String time) {
	}

	@Override
	public void onIconClicked(Program p) {
		// Show pages use SECTION_SHOW and go onto the back stack, so Back returns to the list they
		// were opened from.
		show(ShowDetailFragment.newInstance(SECTION_SHOW, p), true);
	}

	@Override
	public void onFavIconClicked(Program p) {
		onIconClicked(p);
	}

	@Override
	public void onDayListIconClicked(String name) {
		show(ShowDeatilFragmentFromName.newInstance(SECTION_SHOW, name), true);
	}

	@Override
	public void onFavEmptyChange() {
		// When the favourites list becomes empty, section 1 (the program guide) opens in its
		// place.
		selectItem(1);
	}

}
