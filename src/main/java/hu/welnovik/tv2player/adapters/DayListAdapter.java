/*
 * Binds each broadcast (Musor) of a day's schedule to a list row showing its time, title,
 * description, season and episode text and a cached remote image, and wires three row icons. Star
 * and bell states are read again from StoredInfo on every bind, so the stored keys, not the row
 * views, hold the real state: favourites use "channel#title", single-broadcast reminders use
 * "title#date time", and whole-show reminders use just the title. A bell tap starts a
 * PushHandlerTask with this adapter as listener, and onTaskComplete records the server's answer in
 * StoredInfo and redraws the list. Star taps update StoredInfo directly, and image taps go to the
 * fragment's listener.
 */
package hu.welnovik.tv2player.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;

import hu.welnovik.tv2player.connection.BaseData;
import hu.welnovik.tv2player.connection.PushHandlerTask;
import hu.welnovik.tv2player.fragments.DayFragment;
import hu.welnovik.tv2player.xml.Musor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import welnovik.hu.tv2player.R;
import welnovik.hu.tv2player.StoredInfo;

public class DayListAdapter extends ArrayAdapter<Musor> implements PushHandlerTask.PushCompleteListener {

    /**
     * This is the same list handed to the ArrayAdapter superclass, so getView indexes exactly the
     * items the adapter counts.
     */
    private ArrayList<Musor> mList;
    private int rowResource;
    private Typeface mFont;
    private Typeface mFontbold;
    private Context context;
    private DayFragment.DayListIconClickListener listener;

    /**
     * These are scratch flags shared by all rows and click handlers; each bind and each click sets
     * them before reading them, so they hold no lasting per-row state.
     */
    private boolean checkedStar = false;
    private boolean checkedBell = false;
    private boolean isInShows = false;

    /**
     * Caches a row's child views so that recycled rows skip findViewById; it is stored as the row
     * view's tag.
     */
    static class ViewHolder {
        TextView timeText;
        TextView labelText;
        TextView descriptText;
        TextView episodeText;
        ImageView imgView;
        ImageView rateView;
        ImageView bellView;
    }

    public DayListAdapter(Context context, DayFragment.DayListIconClickListener listener, int resource, ArrayList<Musor> musors) {
        super(context, resource, musors);
        // StoredInfo is initialised here so that the lookups in getView find their storage ready;
        // the application context is passed rather than the caller's.
        StoredInfo.init(context.getApplicationContext());
        this.context = context;
        mList = musors;
        this.listener=listener;
        rowResource = resource;

        // The fonts are loaded from assets once per adapter and shared by every row instead of
        // being read on each bind.
        mFont = Typeface.createFromAsset(context.getAssets(), "fonts/DIN-regular.ttf");
        mFontbold = Typeface.createFromAsset(context.getAssets(), "fonts/DIN-bold.ttf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means no row can be recycled, so one is inflated from rowResource and
        // its holder is built; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView=inflater.inflate(rowResource, parent, false);

            holder = new ViewHolder();

            holder.timeText = (TextView) convertView.findViewById(R.id.itemTimeText);
            holder.timeText.setTypeface(mFont);
            holder.labelText = (TextView) convertView.findViewById(R.id.itemTitle);
            holder.labelText.setTypeface(mFontbold);
            holder.descriptText = (TextView) convertView.findViewById(R.id.itemDetail);
            holder.descriptText.setTypeface(mFont);
            holder.episodeText = (TextView) convertView.findViewById(R.id.itemEpisode);
            holder.imgView = (ImageView) convertView.findViewById(R.id.itemImage);
            holder.rateView = (ImageView) convertView.findViewById(R.id.itemStar);
            holder.bellView = (ImageView) convertView.findViewById(R.id.itemBell);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Musor actualMusor = mList.get(position);
        AQuery aq = new AQuery(convertView);

        // The bell shows as set when either this exact broadcast or the whole show is subscribed.
        // The broadcast key is title + "#" + date + " " + time, the same string the bell handler
        // builds and onTaskComplete stores.
        checkedBell = StoredInfo.isNameInPush(actualMusor.getCim() + "#" + actualMusor.getDatum() + " " +actualMusor.getIdopont());
        isInShows= StoredInfo.isNameInShowPush(actualMusor.getCim());
        if(checkedBell || isInShows) {
            holder.bellView.setImageResource(R.drawable.bell_mark);
        } else {
            holder.bellView.setImageResource(R.drawable.bell_unmark);
        }
        // The click handlers read their item from the view tags rather than from position, and the
        // tags are rewritten on every bind, so a recycled row acts on its current item.
        holder.bellView.setTag(actualMusor);

        // Favourites are kept per channel: the key prefixes the title with
        // BaseData.ACTUAL_CHANNEL, so the same title can be a favourite on one channel and not on
        // another.
        checkedStar = StoredInfo.isNameInFav(BaseData.ACTUAL_CHANNEL + "#" + actualMusor.getCim());
        if(checkedStar) {
            holder.rateView.setImageResource(R.drawable.kedvencek_mark);
            // Channel numbers 0, 1, 2 and 4 each have a highlighted background; for any other
            // number the background is not set here.
            switch(BaseData.ACTUAL_CHANNELNUM) {
                case 0:
                    convertView.setBackgroundResource(R.drawable.day_back_draw);
                    break;
                case 1:
                    convertView.setBackgroundResource(R.drawable.day_back_pro4);
                    break;
                case 2:
                    convertView.setBackgroundResource(R.drawable.day_back_fem);
                    break;
                case 4:
                    convertView.setBackgroundResource(R.drawable.day_back_super);
                    break;
                default:
                    break;
            }
        } else {
            // Rows that are not favourites get the dark background set explicitly, since a
            // recycled row may still carry a favourite's highlight.
            convertView.setBackgroundResource(android.R.color.background_dark);
            holder.rateView.setImageResource(R.drawable.kedvencek_unmark);
        }
        holder.rateView.setTag(actualMusor.getCim());
        holder.imgView.setTag(actualMusor.getCim());

        // Tapping the image stores the upper-cased title in BaseData.mainTitle before it hands the
        // plain title to the fragment's listener.
        holder.imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String musorName = (String) v.getTag();
                BaseData.mainTitle=musorName.toUpperCase();
                listener.onDayListIconClicked(musorName);
            }
        });

        holder.bellView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Musor actmusor = (Musor) v.getTag();

                // A whole-show subscription takes precedence: the user is told to unsubscribe from
                // the shows menu, and no request is sent.
                if(StoredInfo.isNameInShowPush(actmusor.getCim())) {
                    Toast.makeText(context,"Már feliratkoztál erre a műsorra. Leiratkozni a Műsoraink menüpont alatt tudsz!",Toast.LENGTH_LONG).show();
                } else {
                    final String datekey=actmusor.getDatum() + " " +actmusor.getIdopont();
                    checkedBell = StoredInfo.isNameInPush(actmusor.getCim() + "#"+ datekey );
                    if (!checkedBell) {
                        try {
                            // The date and time must match "yyyy-MM-dd HH:mm". A subscribe request
                            // is sent only when the broadcast start is still in the future. A
                            // string that fails to parse only prints the stack trace, so nothing
                            // is sent and no message is shown.
                            SimpleDateFormat dfg = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            Date dat=dfg.parse(datekey);
                            Date now = new Date();
                            if(now.before(dat)==true) {
                                // The task receives this adapter as listener, together with the
                                // title and the date key, and passes them back to onTaskComplete
                                // for storing.
                                new PushHandlerTask(DayListAdapter.this, context, actmusor.getCim(), datekey, holder.bellView, PushHandlerTask.PUSH_MODE_SUB_PROGRAM).execute("subscribe_musor.php");
                            } else {
                                Toast.makeText(context,"Az adás véget ért. Iratkozz fel a következőre!",Toast.LENGTH_LONG).show();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The broadcast is already subscribed, so the tap unsubscribes it without
                        // any date check.
                        new PushHandlerTask(DayListAdapter.this, context, actmusor.getCim(), datekey, holder.bellView, PushHandlerTask.PUSH_MODE_UNSUB_PROGRAM).execute("unsubscribe_musor.php");
                    }
                }
            }
        });

        holder.rateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String musorName = (String) v.getTag();
                // The state is read again from StoredInfo at tap time instead of relying on the
                // flag left by the last bind.
                checkedStar = StoredInfo.isNameInFav(BaseData.ACTUAL_CHANNEL + "#" + musorName);
                if(!checkedStar) {
                    holder.rateView.setImageResource(R.drawable.kedvencek_mark);
                    // The row root is reached by going three parents up from the star, so this
                    // depends on how deeply the star is nested in the row layout; changing that
                    // nesting changes which view is recoloured.
                    switch(BaseData.ACTUAL_CHANNELNUM) {
                        case 0:
                            ((View)v.getParent().getParent().getParent()).setBackgroundResource(R.drawable.day_back_draw);
                            break;
                        case 1:
                            ((View)v.getParent().getParent().getParent()).setBackgroundResource(R.drawable.day_back_pro4);
                            break;
                        case 2:
                            ((View)v.getParent().getParent().getParent()).setBackgroundResource(R.drawable.day_back_fem);
                            break;
                        case 4:
                            ((View)v.getParent().getParent().getParent()).setBackgroundResource(R.drawable.day_back_super);
                            break;
                        default:
                            break;
                    }
                } else {
                    ((View)v.getParent().getParent().getParent()).setBackgroundResource(android.R.color.background_dark);
                    holder.rateView.setImageResource(R.drawable.kedvencek_unmark);
                }
                // The visuals above are switched first, and the flipped flag then decides the
                // stored change: a tap on an unstarred row adds the key, and a tap on a starred
                // row removes it.
                checkedStar = !checkedStar;
                if(checkedStar) {
                    StoredInfo.addNameToFav(BaseData.ACTUAL_CHANNEL + "#" + musorName);
                } else {
                    StoredInfo.removeNameFromFav(BaseData.ACTUAL_CHANNEL + "#" + musorName);
                }
            }
        });

        aq.id(holder.labelText).text(actualMusor.getCim());
        aq.id(holder.timeText).text(actualMusor.getIdopont());
        aq.id(holder.descriptText).text(actualMusor.getLeiras());
        // A missing episode number prints as 0; for example, season 3 with no episode gives "3.
        // évad 0. rész".
        String epizodText=actualMusor.getEpizod()==null?"0":actualMusor.getEpizod();
        String episode=actualMusor.getEvad()+". évad "+epizodText+". rész";
        aq.id(holder.episodeText).text(episode);
        // Loads the image with memory and file caching at a 300 pixel target width, fading it in
        // and showing the placeholder drawable if loading fails.
        aq.id(holder.imgView).image(actualMusor.getImage_url(),true,true,300,R.drawable.helyettesito_kep_300,null,AQuery.FADE_IN,Float.MAX_VALUE);

        return convertView;
    }

    @Override
    /**
     * implementation for Bell functions to add / remove push notification on/off for a Musor
     * called when server replies
     */
    public void onTaskComplete(String r, int check_type, ImageView button, String musor, String datum) {
        // Only an "OK" reply changes anything; any other reply leaves StoredInfo and the bells as
        // they were. The stored key joins musor and datum, where datum is the date key the task
        // was created with.
        if(check_type==PushHandlerTask.PUSH_MODE_SUB_PROGRAM) {
            if (r.equals("OK")) {
                checkedBell = true;
                StoredInfo.addNameToPush(musor + "#" + datum);
                // the row may show another program by now: each row's bell is drawn again from StoredInfo
                notifyDataSetChanged();
            }
        } else if(check_type==PushHandlerTask.PUSH_MODE_UNSUB_PROGRAM) {
            if (r.equals("OK")) {
                checkedBell = false;
                StoredInfo.removeNameFromPush(musor + "#" + datum);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    /**
     * implementation for Bell functions on/off for a Musor
     * called when server replies but there was an error
     */
    public void onError(String r) {
    }
}
