/*
 * Activity that shows one virtual conference from the logged-in user's conference list, chosen by
 * the "position" intent extra. It shows the conference's name, description, bridge number and PIN,
 * plus one table row per participant. Each row has a presence icon, a name, a dial-in/dial-out
 * toggle button and a voice-status icon. Pressing the toggle sends an updated copy of that
 * participant with the flag flipped, then asks for the conference list to be refreshed. The
 * activity listens to that list, and onDataUpdated rebuilds the rows on the UI thread through
 * updateDisplay. onDestroy removes the listener.
 */
package com.telderen.osmc.Dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.R;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceUser;
import com.jalnoren.osmc.webservice.virtualconference.VirtualConference;
import com.jalnoren.webservice.presence.PresenceMediaStatus64_Android;
import com.jalnoren.webservice.presence.PresenceStatus64_Android;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class ConferenceDialog extends Activity implements RespondingArrayList.Listener {

    /**
     * The conference on screen. updateDisplay replaces it, and the start button and toggle
     * handlers read it when clicked.
     */
    private VirtualConference vc = null;
    private TableLayout tl = null;
    private RespondingArrayList conferences = null;
    /**
     * Edge length in pixels shared by every icon and button, and also the row height. Name text
     * gets four times this width.
     */
    private int size = 0;
    private DisplayMetrics metrics = null;
    /**
     * Participants of vc in display order after sorting. Each toggle button's tag is an index into
     * this vector, so it must stay in step with the rows on screen.
     */
    private Vector<ConferenceUser> confusers = null;
    /**
     * Index into the conference list taken from the "position" extra, or -1 when the extra is
     * absent.
     */
    private int confpostition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conference_dialog_layout);
        setTitle(R.string.ConferenceStatusDialogTitle);
        confpostition = getIntent().getIntExtra("position", -1);
        // Without a logged-in user onResume closes the screen.
        if (LocalUser.getLoggedInUser() == null) {
            return;
        }
        conferences = LocalUser.getLoggedInUser().getConferenceList();
        // check if the position argument is valid
        if (conferences.getCount() > confpostition) {
            tl = (TableLayout) findViewById(R.id.TableLayout01);
            try {
                metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // 40 density-independent units turned into pixels and floored. For example, a
                // density of 1.5 gives 60 pixels, so names get 240 pixels of width.
                size = (int) Math.floor(metrics.density * 40);
                // From here on, any change to the conference list calls onDataUpdated until
                // onDestroy removes the listener.
                conferences.addListener(this);
                vc = (VirtualConference) conferences.elementAtIndex(confpostition);
                // An active conference has its start button hidden. Otherwise the button starts vc
                // on the user's preferred device and closes this screen.
                if (vc.isActive()) {
                    Button startButton = (Button) findViewById(R.id.startConferenceButton);
                    startButton.setVisibility(View.GONE);
                } else {
                    Button startButton = (Button) findViewById(R.id.startConferenceButton);
                    startButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            LocalUser.getLoggedInUser().startConference(vc,
                                    LocalUser.getLoggedInUser().getPreferredDevice());
                            finish();
                        }
                    });
                }

                String name = vc.getDisplayName();
                String description = vc.getDescription();
                String bridge = vc.getVoiceConferenceBridgeNumber();
                String pin = vc.getVoiceConferencePin();
                confusers = vc.getUsers();
                // Sorting before the rows are built keeps row i, button tag i and confusers
                // element i referring to the same participant.
                sortConferenceUserList(confusers);

                // Each null value leaves its text view with the layout's own text.
                if (name != null) {
                    TextView tv = (TextView) findViewById(R.id.conferenceNameText);
                    tv.setText(name);
                }
                if (description != null) {
                    TextView tv = (TextView) findViewById(R.id.descriptionText);
                    tv.setText(description);
                }
                if (bridge != null) {
                    TextView tv = (TextView) findViewById(R.id.bridgeText);
                    tv.setText(bridge);
                }
                if (pin != null) {
                    TextView tv = (TextView) findViewById(R.id.pinText);
                    tv.setText(pin);
                }

                for (int i = 0; i < confusers.size(); i++) {
                    ConferenceUser cu = confusers.elementAt(i);
                    BasicContact64 bc = cu.getContact(LocalUser.getLoggedInUser());
                    String displayname = null;
                    int presenceState = 0;
                    int voiceDeviceState = 0;
                    TableRow tr = new TableRow(this);
                    tr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    // A participant linked to a contact shows the contact's name, presence and
                    // voice status. Otherwise both states stay 0, and the name comes from the
                    // participant, with "Anonymous" used when that call throws.
                    if (bc != null) {
                        displayname = bc.getDisplayName();
                        presenceState = bc.getPresenceState();
                        voiceDeviceState = bc.getVoiceDeviceStatus();
                    } else {
                        try {
                            displayname = cu.getDisplayName(null);
                        } catch (Exception e) {
                            displayname = "Anonymous";
                        }
                    }
                    // The helper returns a drawable resource id as a string, which is parsed to an
                    // int for setImageResource. A non-numeric result would throw and end the row
                    // building.
                    String icon = PresenceStatus64_Android.getIcon(presenceState, LocalUser.getLoggedInUser().getDeploymentMode());
                    ImageView presenceIcon = new ImageView(this);
                    presenceIcon.setImageResource(Integer.parseInt(icon));

                    presenceIcon.setMinimumHeight(size);
                    presenceIcon.setMinimumWidth(size);
                    presenceIcon.setMaxHeight(size);
                    presenceIcon.setMaxWidth(size);

                    tr.addView(presenceIcon);

                    TextView tv = new TextView(this);
                    tv.setText(displayname);
                    tv.setTextSize(16);
                    tv.setHeight(size);
                    tv.setWidth(size * 4);
                    tv.setGravity(Gravity.CENTER);
                    tv.setPadding(0, 4, 4, 0);
                    tv.setTextColor(Color.BLACK);
                    tr.addView(tv);
                    tr.setBackgroundResource(R.drawable.groupbarbackground);

                    ImageButton dialButton = new ImageButton(this);

                    // The button image shows the participant's current mode: one fixed resource id
                    // for dial-in, another for dial-out.
                    if (cu.isDialin()) {
                        icon = "2130837615";
                    } else {
                        icon = "2130837616";
                    }

                    dialButton.setImageResource(Integer.parseInt(icon));

                    dialButton.setMinimumHeight(size);
                    dialButton.setMinimumWidth(size);
                    dialButton.setMaxHeight(size);
                    dialButton.setMaxWidth(size);

                    // The row index stored as the tag is what the click handler uses to find this
                    // row's participant in confusers.
                    dialButton.setTag(i);

                    dialButton.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {

                            try {
                                // The handler walks confusers as it stands at click time and
                                // changes only the participant whose index equals the clicked
                                // button's tag.
                                for (int i = 0; i < confusers.size(); i++) {
                                    ConferenceUser cu = confusers.elementAt(i);
                                    // check the list to get the correct changed
                                    // entry
                                    if (v != null) {
                                        if (i == (Integer) v.getTag()) {
                                            if (cu.isDialin()) {
                                                // switch the user to dial-out

                                                ConferenceUser temp = (ConferenceUser) cu.cloneSoapSerializable();
                                                // cu itself is never modified. A copy with the flag
                                                // inverted and linked to vc is sent instead, and the
                                                // row only changes when the screen is rebuilt
                                                // through onDataUpdated.
                                                temp.setIsDialIn(false);
                                                temp.setConference(vc);
                                                LocalUser.getLoggedInUser().updateConferenceUser(temp);

                                            } else {
                                                // switch the user to dial-in

                                                ConferenceUser temp = (ConferenceUser) cu.cloneSoapSerializable();
                                                temp.setIsDialIn(true);
                                                temp.setConference(vc);
                                                LocalUser.getLoggedInUser().updateConferenceUser(temp);
                                            }
                                        }
                                    }
                                }
                                // refresh the conference list
                                LocalUser.getLoggedInUser().refreshConferenceList();

                            } catch (Exception err) {
                                // A failed update or refresh is only logged, and the row keeps
                                // showing its old mode.
                                LogToFile.write(Log.ERROR, "ConferenceDialog-onCreate", err.getMessage());
                            }
                        }
                    });

                    tr.addView(dialButton);

                    // The voice-status icon also arrives as a resource id in string form and is
                    // parsed the same way.
                    icon = PresenceMediaStatus64_Android.MediaStatus.getIcon(voiceDeviceState);
                    ImageView voiceIcon = new ImageView(this);
                    voiceIcon.setImageResource(Integer.parseInt(icon));

                    voiceIcon.setMinimumHeight(size);
                    voiceIcon.setMinimumWidth(size);
                    voiceIcon.setMaxHeight(size);
                    voiceIcon.setMaxWidth(size);
                    tr.addView(voiceIcon);
                    tl.addView(tr, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogToFile.write(Log.ERROR, "ConferenceDialog-onCreate", e.getMessage());
            }
        }
    }

    /**
     * Sorts the vector in place by participant display name in case-sensitive String order, so
     * "Bob" comes before "alice". A name lookup that throws is replaced with the Anonymous string
     * resource. If either name is null, the pair is treated as equal.
     */
    private void sortConferenceUserList(Vector<ConferenceUser> v) {
        Collections.sort(v, new Comparator() {
            public int compare(Object obj1, Object obj2) {

                ConferenceUser cu1 = (ConferenceUser) obj1;
                ConferenceUser cu2 = (ConferenceUser) obj2;
                String cu1Name = null;
                String cu2Name = null;
                try {
                    cu1Name = cu1.getDisplayName(null);
                } catch (Exception e) {
                    cu1Name = getResources().getString(R.string.Anonymous);
                }
                try {
                    cu2Name = cu2.getDisplayName(null);
                } catch (Exception e) {
                    cu2Name = getResources().getString(R.string.Anonymous);
                }

                if (cu1Name != null && cu2Name != null) {
                    if (!cu1Name.equals(cu2Name)) {
                        return cu1Name.compareTo(cu2Name);
                    } else {
                        return cu1Name.compareTo(cu2Name);
                    }

                }

                return 0;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Views may only be changed on the UI thread, so the rebuild is posted there through
     * runOnUiThread.
     */
    public void onDataUpdated(com.jalnoren.collections.RespondingArrayList list) {
        runOnUiThread(mUpdateDisplayRunnable);
    }

    /**
     * Single-item events are ignored. Only a whole-list update redraws the screen.
     */
    public void onItemAdded(int index, Object object, RespondingArrayList list) {
    }

    public void onItemModified(int index, Object object, RespondingArrayList list) {
    }

    public void onItemRemoved(int index, Object object, RespondingArrayList list) {
    }

    /**
     * One Runnable instance is reused for every posted rebuild.
     */
    private final Runnable mUpdateDisplayRunnable = new Runnable() {
        public void run() {
            updateDisplay();
        }
    };

    /**
     * Re-reads the conference at the same position, re-sorts its participants and rebuilds every
     * row the same way onCreate does. The name, description, bridge and PIN text and the start
     * button keep what onCreate set. If the list has shrunk to the position or below, the old rows
     * stay. size is reused from onCreate, so icons keep their first computed size.
     */
    private void updateDisplay() {
        try {
            // check if the position argument is valid
            if (conferences.getCount() > confpostition) {
                vc = (VirtualConference) conferences.elementAtIndex(confpostition);
                confusers = vc.getUsers();
                sortConferenceUserList(confusers);
                tl = (TableLayout) findViewById(R.id.TableLayout01);
                // Clearing the table first stops each update from appending a second copy of every
                // row.
                tl.removeAllViews();
                for (int i = 0; i < confusers.size(); i++) {
                    ConferenceUser cu = confusers.elementAt(i);
                    BasicContact64 bc = cu.getContact(LocalUser.getLoggedInUser());
                    String displayname = null;
                    int presenceState = 0;
                    int voiceDeviceState = 0;
                    TableRow tr = new TableRow(this);
                    tr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    if (bc != null) {
                        displayname = bc.getDisplayName();
                        presenceState = bc.getPresenceState();
                        voiceDeviceState = bc.getVoiceDeviceStatus();
                    } else {
                        // If Exception - Anonymous
                        try {
                            displayname = cu.getDisplayName(null);
                        } catch (Exception e) {
                            // Unlike onCreate, the fallback name here comes from the Anonymous
                            // string resource.
                            displayname = getResources().getString(R.string.Anonymous);
                        }
                    }
                    String icon = PresenceStatus64_Android.getIcon(presenceState, LocalUser.getLoggedInUser().getDeploymentMode());
                    ImageView presenceIcon = new ImageView(this);
                    presenceIcon.setImageResource(Integer.parseInt(icon));

                    presenceIcon.setMinimumHeight(size);
                    presenceIcon.setMinimumWidth(size);
                    presenceIcon.setMaxHeight(size);
                    presenceIcon.setMaxWidth(size);

                    tr.addView(presenceIcon);

                    TextView tv = new TextView(this);
                    tv.setText(displayname);
                    tv.setTextSize(16);
                    tv.setHeight(size);
                    tv.setWidth(size * 4);
                    tv.setGravity(Gravity.CENTER);
                    tv.setPadding(0, 4, 4, 0);
                    tv.setTextColor(Color.BLACK);
                    tr.addView(tv);
                    tr.setBackgroundResource(R.drawable.groupbarbackground);

                    ImageButton dialButton = new ImageButton(this);

                    if (cu.isDialin()) {
                        icon = "2130837615";
                    } else {
                        icon = "2130837616";
                    }
                    dialButton.setImageResource(Integer.parseInt(icon));

                    dialButton.setMinimumHeight(size);
                    dialButton.setMinimumWidth(size);
                    dialButton.setMaxHeight(size);
                    dialButton.setMaxWidth(size);

                    // The tag follows the same row-index rule as in onCreate, now matching the
                    // freshly sorted confusers.
                    dialButton.setTag(i);

                    dialButton.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            try {
                                for (int i = 0; i < confusers.size(); i++) {
                                    ConferenceUser cu = confusers.elementAt(i);
                                    // check the list to get the correct changed
                                    // entry
                                    if (v != null) {
                                        if (i == (Integer) v.getTag()) {
                                            if (cu.isDialin()) {
                                                // switch the user to dial-out

                                                ConferenceUser temp = (ConferenceUser) cu.cloneSoapSerializable();
                                                temp.setIsDialIn(false);
                                                temp.setConference(vc);
                                                LocalUser.getLoggedInUser().updateConferenceUser(temp);

                                            } else {
                                                // switch the user to dial-in

                                                ConferenceUser temp = (ConferenceUser) cu.cloneSoapSerializable();
                                                temp.setIsDialIn(true);
                                                temp.setConference(vc);
                                                LocalUser.getLoggedInUser().updateConferenceUser(temp);
                                            }
                                        }
                                    }
                                }
                                // refresh the conference list
                                LocalUser.getLoggedInUser().refreshConferenceList();

                            } catch (Exception err) {
                                // If Exception - log error
                                LogToFile.write(Log.ERROR, "ConferenceActivity-updateDisplay", err.getMessage());
                            }
                        }
                    });

                    tr.addView(dialButton);

                    // A separate variable holds the media icon here, but it is parsed to a
                    // resource id just as in onCreate.
                    String mediaIcon = PresenceMediaStatus64_Android.MediaStatus.getIcon(voiceDeviceState);
                    ImageView voiceIcon = new ImageView(this);
                    voiceIcon.setImageResource(Integer.parseInt(mediaIcon));

                    voiceIcon.setMinimumHeight(size);
                    voiceIcon.setMinimumWidth(size);
                    voiceIcon.setMaxHeight(size);
                    voiceIcon.setMaxWidth(size);
                    tr.addView(voiceIcon);
                    tl.addView(tr, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            LogToFile.write(Log.ERROR, "ConferenceDialog-updateDisplay", e.getMessage());
        }
    }


    /**
     * conferences is null only when onCreate found no logged-in user, hence the check before
     * removing the listener.
     */
    @Override
    public void onDestroy() {
        // The listener added in onCreate goes with the screen.
        if (conferences != null) {
            conferences.removeListener(this);
        }
        super.onDestroy();
    }

    /**
     * Runs after onCreate and every time the screen returns to the foreground, so losing the
     * logged-in user while the screen was hidden also closes it.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogToFile.write(Log.INFO, "ConferenceDialogActivity", "resume started");
        if (LocalUser.getLoggedInUser() == null) {
            LogToFile.write(Log.WARN, "ConferenceDialogActivity", "reference of local user lost");
            finish();
        }
    }
}
