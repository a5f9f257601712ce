/*
 * Runs a voice-room screen with four panels (public room, person room, create room, enter room).
 * The panels are switched through setStateViews, which records the current panel in state and,
 * when asked, pushes it onto stateStack. handleBack pops that stack to go back to the previous
 * panel. In onCreate the activity registers itself with the notice, user-info, invite and voice
 * managers, and onDestroy replaces each of those listeners with null. The lifecycle hooks stop
 * speaking and set playback from the stored mute flag, while voice callbacks show or hide a
 * "speaking" row whose drawable is animated.
 */
package com.rensavio.picker;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.rensavio.va.adapter.InviteAdapter;
import com.rensavio.va.adapter.RoomAdapter;
import com.rensavio.voice.api.InviteListener;
import com.rensavio.voice.api.InviteManager;
import com.rensavio.voice.api.MicRequestListener;
import com.rensavio.voice.api.NoticeListener;
import com.rensavio.voice.api.NoticeManager;
import com.rensavio.voice.api.PublishRoomListener;
import com.rensavio.voice.api.LorvoroManager;
import com.rensavio.voice.api.RoomMembersListener;
import com.rensavio.voice.api.UserInfoCache;
import com.rensavio.voice.api.UserInfoListener;
import com.rensavio.voice.api.VoiceListener;
import com.rensavio.voice.api.VoiceManager;
import com.rensavio.va.api.network.VoiceEffect;
import com.weldazo.sdk.core.util.DensityUtil;
import com.weldazo.sdk.core.util.LogUtil;
import com.weldazo.lorvoro.application.HostedActivity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Each implemented listener interface is registered in onCreate, so the managers call back into
 * this activity for notices, invites, the public room number, voice start and end, mic results,
 * member lists and resolved user names.
 */
public class MainActivity extends HostedActivity implements NoticeListener,
        InviteListener, PublishRoomListener, VoiceListener, MicRequestListener,
        RoomMembersListener, UserInfoListener {
    public static final String EXTRA_ROOMID = "extra_room_id";
    Handler handler = new Handler();
    private ImageView settingButton;
    private CheckBox silenceCheckBox;
    TextView titleView;
    private TextSwitcher noticeSwitcher;
    private ImageView exitButton;
    private ImageView noticeButton;
    private TextView inviteCountView;
    /**
     * onReqMicResult reads this: an accepted mic request only updates the speaking views and
     * returns true while it is set.
     */
    boolean speaking = false;
    private View topView;
    private InviteAdapter inviteAdapter;
    private RoomAdapter userListAdapter;
    private Cursor inviteCursor;
    private View publicSpeakButton;

    private View leftEmptyView;
    private View publicRoomView;
    TextView publicSpeakNameView;
    View publicIndicatorOne, publicIndicatorTwo, publicIndicatorThree;
    private View personRoomView;
    private View createRoomView;
    private View enterRoomView;
    ListView privateRoomList;
    private GridView roomMemberGrid;
    RoomAdapter roomMemberAdapter;
    RoomAdapter privateRoomAdapter;
    View createPersonRoomButton;
    private View personSpeakButton;
    TextView personSpeakNameView;
    View personIndicatorThree;
    ProgressDialog progressDialog;
    /**
     * Holds -1 when no speaker row is shown. showSpeakingViews sets it and resetSpeakingViews
     * clears it. onGetUserInfo compares against it so a name that arrives late replaces the
     * numeric id on screen.
     */
    private long speakingUserId = -1;
    private TextView currentSpeakNameView;
    /**
     * Holds Integer panel states. setStateViews pushes onto it when changeBuffer is true, and
     * handleBack pops it. updateTopButtons picks the exit or back icon from its size.
     */
    private Stack stateStack = new Stack();
    /**
     * These four values drive both the panel visibility in setStateViews and the top-bar layout in
     * updateTopButtons.
     */
    public static final int STATE_PUBLIC = 0;
    public static final int STATE_PERSON = 1;
    public static final int STATE_CREATE = 2;
    public static final int STATE_ENTER = 3;

    private int state = STATE_PUBLIC;

    private void handleIntent(Intent intent) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews must run before restoreRoom, because restoreRoom switches panels and writes
        // titleView. The listeners are registered after the initial panel is chosen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main, true);
        initViews();
        handleIntent(getIntent());
        restoreRoom();
        NoticeManager.getInstance().setListener(this);
        UserInfoCache.getInstance().setListener(this);
        InviteManager.getInstance().setListener(this);
        VoiceManager.getInstance().setRoomMembersListener(this);
        VoiceManager.getInstance().setMicRequestListener(this);
        VoiceManager.getInstance().setPublishRoomNumListener(this);
        VoiceManager.getInstance().setVoiceListener(this);
        // Playback starts off here; onResume then calls applyMuteSetting, which sets it from the
        // stored mute flag.
        VoiceManager.getInstance().setPlaybackEnabled(false);
        VoiceManager.getInstance().setAutoRestart(false);
        VoiceManager.getInstance().stopSpeakingNow();
        // Notices are delivered to this screen while it is open and paused in onDestroy.
        NoticeManager.getInstance().resume();
    }

    private void onRoomSwitched() {
    }

    /**
     * Playback is on unless the stored "mute" flag is set, and that flag defaults to false when
     * the key is absent. initMuteCheckBox reads the same key for the checkbox.
     */
    final void applyMuteSetting() {
        // The preference file "lorvoro_mute" with key "mute" is shared with initMuteCheckBox, so
        // the checkbox and the playback state read the same value.
        SharedPreferences preferences = getContext().getSharedPreferences("lorvoro_mute",
                Context.MODE_PRIVATE);
        boolean mute = preferences.getBoolean("mute", false);
        VoiceManager.getInstance().setPlaybackEnabled(!mute);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The casts on null pick which setListener overload is called.
        NoticeManager.getInstance().setListener((NoticeListener) null);
        UserInfoCache.getInstance().setListener(null);
        InviteManager.getInstance().setListener((InviteListener) null);
        VoiceManager.getInstance().setRoomMembersListener(null);
        VoiceManager.getInstance().setVoiceListener(null);
        VoiceManager.getInstance().setMicRequestListener(null);
        VoiceManager.getInstance().setPublishRoomNumListener(null);
        // inviteCursor is only opened by showInvitePopup, so it can still be null here.
        if (inviteCursor != null)
            inviteCursor.close();
        VoiceManager.getInstance().setAutoRestart(false);
        VoiceManager.getInstance().stopSpeakingNow();
        // On exit, playback goes back to what the mute flag says instead of the forced-on value
        // set by onPause.
        applyMuteSetting();
        NoticeManager.getInstance().pause();
        if (noticeSwitcher != null) {
            noticeSwitcher.setText("");
        }
    }

    @Override
    public void onUserLeaveHint() {
        // Unlike onResume, leaving the screen turns playback on whatever the mute flag says, after
        // stopping any speaking in progress.
        super.onUserLeaveHint();
        VoiceManager.getInstance().setAutoRestart(false);
        VoiceManager.getInstance().stopSpeakingNow();
        VoiceManager.getInstance().setPlaybackEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts login again, stops speaking, reapplies the mute flag and resyncs the
        // checkbox. If the voice manager reports ROOM_IS_EMPTY as the speaker, both speaking rows
        // are hidden so no stale speaker stays on screen.
        LorvoroManager.getInstance().startLogin();
        VoiceManager.getInstance().setAutoRestart(false);
        VoiceManager.getInstance().stopSpeakingNow();
        applyMuteSetting();
        initMuteCheckBox();
        if (VoiceManager.getInstance().getSpeakerId() == VoiceManager.ROOM_IS_EMPTY) {
            resetSpeakingViews(publicSpeakNameView, publicIndicatorOne, publicIndicatorTwo,
                    publicIndicatorThree);
            resetSpeakingViews(personSpeakNameView, null, null, personIndicatorThree);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        VoiceManager.getInstance().setAutoRestart(false);
        VoiceManager.getInstance().stopSpeakingNow();
        // Same as onUserLeaveHint: playback is forced on while the activity is paused.
        VoiceManager.getInstance().setPlaybackEnabled(true);
    }

    private void initMuteCheckBox() {
        SharedPreferences preferences = getContext().getSharedPreferences("lorvoro_mute",
                Context.MODE_PRIVATE);
        boolean mute = preferences.getBoolean("mute", false);
        // The listener is attached before setChecked. Android calls an OnCheckedChangeListener
        // when setChecked changes the state, so SilenceCheckedListener runs whenever the stored
        // value differs from the current check state.
        silenceCheckBox.setOnCheckedChangeListener(new SilenceCheckedListener(this));
        silenceCheckBox.setChecked(mute);
    }

    private void initTopBar(View root) {
        exitButton = (ImageView) root.findViewById(R.id.btn_exit);
        silenceCheckBox = (CheckBox) root.findViewById(R.id.ck_silence);
        titleView = (TextView) root.findViewById(R.id.title);
        noticeButton = (ImageView) root.findViewById(R.id.btn_notice);
        settingButton = (ImageView) root.findViewById(R.id.btn_setting);
        inviteCountView = (TextView) root.findViewById(R.id.inviteCountText);
        // This runs right after inviteCountView is found and while state still has its initial
        // STATE_PUBLIC value, so the badge shows whenever the count is positive.
        updateInviteCount();
        noticeButton.setOnClickListener(new MenuClickListener(this));
        inviteCountView.setOnClickListener(new InviteCountClickListener(this));

        initMuteCheckBox();
        applyMuteSetting();
        settingButton.setOnClickListener(new SettingClickListener(this));
    }

    /**
     * Pass null for the name view to only restore the indicators; the person room passes null for
     * the first two indicators. The row is the name view's parent, and the name view's tag holds a
     * second TextView. Index 3 of getCompoundDrawables is the bottom drawable, which must be an
     * AnimationDrawable or the cast fails.
     */
    final void resetSpeakingViews(TextView speakNameView, View speakingIndicatorView1,
                                  View speakingIndicatorView2, View speakingIndicatorView3) {
        if (speakNameView != null) {
            // Clearing the id here stops onGetUserInfo from reopening a row that has already
            // ended.
            speakingUserId = -1;
            currentSpeakNameView = null;

            View speakRow = (View) speakNameView.getParent();
            speakRow.setVisibility(View.GONE);

            TextView animatedNameView = (TextView) speakNameView.getTag();
            ((AnimationDrawable) animatedNameView
                    .getCompoundDrawables()[3]).stop();
        }
        if (speakingIndicatorView1 != null)
            speakingIndicatorView1.setVisibility(View.VISIBLE);
        if (speakingIndicatorView2 != null)
            speakingIndicatorView2.setVisibility(View.VISIBLE);
        if (speakingIndicatorView3 != null)
            speakingIndicatorView3.setVisibility(View.VISIBLE);

    }

    /**
     * Mirrors resetSpeakingViews: it shows the row, starts the bottom-drawable animation and hides
     * the indicators. If the cache has no name, the id is shown as text; for example, user 12345
     * appears as "12345" until onGetUserInfo runs this again with the name.
     */
    private void showSpeakingViews(TextView speakNameView, View speakingIndicatorView1,
                                   View speakingIndicatorView2, View speakingIndicatorView3, long userId) {
        if (speakNameView != null) {
            currentSpeakNameView = speakNameView;
            speakingUserId = userId;
            String name = UserInfoCache.getInstance().getUserName(userId);
            if (name == null)
                speakNameView.setText(userId + "");
            else
                speakNameView.setText(name);
            View speakRow = (View) speakNameView.getParent();
            speakRow.setVisibility(View.VISIBLE);

            TextView animatedNameView = (TextView) speakNameView.getTag();
            ((AnimationDrawable) animatedNameView
                    .getCompoundDrawables()[3]).start();
        }
        if (speakingIndicatorView1 != null)
            speakingIndicatorView1.setVisibility(View.GONE);
        if (speakingIndicatorView2 != null)
            speakingIndicatorView2.setVisibility(View.GONE);
        if (speakingIndicatorView3 != null)
            speakingIndicatorView3.setVisibility(View.GONE);
    }

    private void initRoomMembers(ArrayList<Long> members) {
        // Each call builds a new adapter and grid listener. roomMemberAdapter points at the latest
        // one so onGetUserInfo refreshes what is on screen.
        final RoomAdapter adapter = new RoomMemberAdapter(this,
                getContext(), members);
        roomMemberAdapter = adapter;
        adapter.setSelectMode(false);
        roomMemberGrid = (GridView) findViewById(R.id.roomMemberList);
        roomMemberGrid.setOnItemClickListener(new MemberItemClickListener(this, adapter));
        roomMemberGrid.setAdapter(adapter);
    }

    private void initPrivateRooms(ArrayList<Long> rooms, boolean refresh) {
        privateRoomList = (ListView) findViewById(R.id.privateRoomList);
        // The list's tag holds the FirstPageTask started by an earlier refresh. That task is
        // cancelled before its adapter is replaced, so an old page load does not target the old
        // adapter.
        AsyncTask task = (AsyncTask) privateRoomList.getTag();
        if (task != null) {
            task.cancel(true);
        }
        final RoomAdapter adapter = new PagedListAdapter(this,
                getContext(), rooms);
        adapter.setSelectMode(true);
        // Rows fill the width and are 30 units high; the grid adapter in initRoomMembers does not
        // set an item size.
        adapter.setItemSize(LinearLayout.LayoutParams.MATCH_PARENT, 30);
        privateRoomList.setOnItemClickListener(new ItemClickHandler(this, adapter));
        privateRoomAdapter = adapter;
        privateRoomList.setAdapter(adapter);
        if (refresh) {
            // The task is stored in the tag so the next call can cancel it.
            AsyncTask task2 = new FirstPageTask(this, adapter);
            privateRoomList.setTag(task2);
            task2.execute((Object[]) null);
        }
    }

    private void initViews() {
        publicRoomView = findViewById(R.id.public_room);
        personRoomView = findViewById(R.id.person_room);
        createRoomView = findViewById(R.id.create_room);
        enterRoomView = findViewById(R.id.enter_room);
        topView = findViewById(R.id.top);
        leftEmptyView = findViewById(R.id.leftEmpty);
        // Tapping the empty area on the left uses CloseClickListener.
        leftEmptyView.setOnClickListener(new CloseClickListener(this));
        // The top bar must be built first: the panel setup and updateInviteCount depend on
        // inviteCountView and the other top-bar views.
        initTopBar(topView);
        initPublicRoomView(publicRoomView);
        initCreateRoomView(createRoomView);
        initEnterRoomView(enterRoomView);
        initPersonRoomView(personRoomView);
    }

    /**
     * Counts above 99 are shown as "99+"; for example, 150 becomes "99+" and 7 stays "7". The
     * badge is visible only in the public or person panel and only when the count is above zero.
     * The text is still updated while the badge is hidden.
     */
    final void updateInviteCount() {
        int count = InviteManager.getInstance().getInviteCount();
        String countText = count + "";
        if (count > 99) {
            countText = "99+";
        }
        if (state == STATE_PUBLIC || state == STATE_PERSON) {
            if (count <= 0) {
                inviteCountView.setVisibility(View.GONE);
            } else {
                inviteCountView.setVisibility(View.VISIBLE);
            }
        } else {
            inviteCountView.setVisibility(View.GONE);
        }
        inviteCountView.setText(countText);
    }

    /**
     * Returns false when an earlier panel was restored, and onKeyDown then consumes the key.
     * Returns true when the stack runs out, and the caller then releases voice and lets the
     * default back action run. Example: with stack [PUBLIC, PERSON], PERSON is popped, PUBLIC is
     * reloaded and false is returned. With stack [PUBLIC], the pop empties it and true is
     * returned.
     */
    final boolean handleBack() {
        if (stateStack.size() != 0) {
            stateStack.pop();
            if (stateStack.size() >= 1) {
                Integer previous = (Integer) stateStack.peek();
                if (previous != null) {
                    // changeBuffer is false, so going back does not push the restored state again.
                    changeState(previous, false);
                    updateTopButtons(state);
                    return false;
                }
            }
        }
        // if the stack is empty, we should do the default action - exit
        changeState(state, false);
        updateTopButtons(state);

        return true;
    }

    /**
     * In the room panels the icon shows exit while the stack holds fewer than two entries and back
     * otherwise. Create and enter always show back and hide the mute, notice and setting controls.
     */
    private void updateTopButtons(int state) {
        switch (state) {
            case STATE_PUBLIC:
            case STATE_PERSON:
                exitButton.setOnClickListener(new ConfirmFinishClickListener(this));
                if (stateStack.size() < 2)
                    exitButton.setImageResource(R.drawable.exit);
                else
                    exitButton.setImageResource(R.drawable.back);

                silenceCheckBox.setVisibility(View.VISIBLE);
                noticeButton.setVisibility(View.VISIBLE);
                settingButton.setVisibility(View.VISIBLE);
                break;
            case STATE_CREATE:
            case STATE_ENTER:
                exitButton.setOnClickListener(new ConfirmFinishAllClickListener(this));
                exitButton.setImageResource(R.drawable.back);

                silenceCheckBox.setVisibility(View.INVISIBLE);
                noticeButton.setVisibility(View.INVISIBLE);
                settingButton.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void setStateViews(int state, boolean changeBuffer, boolean reload) {
        // A reload resets the member grid and private room list to empty adapters before any panel
        // is shown. Fresh data is then requested below only for the panel that needs it.
        if (reload) {
            initRoomMembers(new ArrayList<Long>());
            initPrivateRooms(new ArrayList<Long>(), false);
        }
        switch (state) {
            case STATE_PUBLIC:
                titleView.setText(R.string.room_title);
                publicRoomView.setVisibility(View.VISIBLE);
                personRoomView.setVisibility(View.GONE);
                createRoomView.setVisibility(View.GONE);
                enterRoomView.setVisibility(View.GONE);
                if (reload)
                    updateRoomName();
                // this.state still holds the previous panel here, because the new one is stored
                // only after the switch. Leaving the person room therefore clears both speaking
                // rows.
                if (this.state == STATE_PERSON) {
                    // exited the person room, the speaking was cancelled on the
                    // server side
                    resetSpeakingViews(publicSpeakNameView, publicIndicatorOne,
                            publicIndicatorTwo, publicIndicatorThree);
                    resetSpeakingViews(personSpeakNameView, null, null, personIndicatorThree);
                }
                break;
            case STATE_PERSON:
                publicRoomView.setVisibility(View.GONE);
                personRoomView.setVisibility(View.VISIBLE);
                createRoomView.setVisibility(View.GONE);
                enterRoomView.setVisibility(View.GONE);
                break;
            case STATE_CREATE:
                publicRoomView.setVisibility(View.GONE);
                personRoomView.setVisibility(View.GONE);
                createRoomView.setVisibility(View.VISIBLE);
                enterRoomView.setVisibility(View.GONE);
                titleView.setText(R.string.create_person_room);
                if (reload)
                    VoiceManager.getInstance().requestRoomMembers();
                break;
            case STATE_ENTER:
                publicRoomView.setVisibility(View.GONE);
                personRoomView.setVisibility(View.GONE);
                createRoomView.setVisibility(View.GONE);
                enterRoomView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.enter_person_room);
                // This second call replaces the empty list created at the top of the method with
                // one that starts loading its first page.
                if (reload)
                    initPrivateRooms(new ArrayList<Long>(), true);
                break;
        }

        // Stored before updateInviteCount, because badge visibility depends on the new panel.
        this.state = state;
        updateInviteCount();

        // While the top of the stack is STATE_PERSON, nothing more is pushed. Example: stack
        // [PUBLIC, PERSON] stays the same after a switch to STATE_CREATE, so back then returns to
        // PUBLIC.
        if (changeBuffer && stateStack.size() != 0) {
            Integer last = (Integer) stateStack.peek();
            if (last != null && last == STATE_PERSON) {
                return;
            }
        }
        if (changeBuffer) {
            stateStack.push(state);
        }

    }

    /**
     * Pushes the new state onto the stack and reloads the panel data.
     */
    void setStateAndButtons(int state) {

        changeState(state, true);
        updateTopButtons(state);
    }

    /**
     * Always reloads the panel data; only changeBuffer varies between callers.
     */
    private void changeState(int state, boolean changeBuffer) {
        setStateViews(state, changeBuffer, true);
    }

    private void updateRoomName() {
        // A value of -1 means no public room number is known yet. onGetPublishRoomNum starts the
        // voice later when a number arrives.
        long roomId = VoiceManager.getInstance().getPublishRoomNum();
        if (roomId == -1)
            return;
        VoiceManager.getInstance().startVoice(roomId,
                getLorvoroString(R.string.room_title));
    }

    /**
     * 初始化公有频道
     */
    private void initPublicRoomView(View root) {
        root.findViewById(R.id.btn_enter).setOnClickListener(new ShowEnterRoomClickListener(this));
        root.findViewById(R.id.btn_create).setOnClickListener(new ShowCreateRoomClickListener(this));
        root.findViewById(R.id.btn_return).setOnClickListener(new MainFinishClickListener(this));

        noticeSwitcher = (TextSwitcher) root.findViewById(R.id.text_notice);

        noticeSwitcher.setFactory(new TextViewFactory(this));
        noticeSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                android.R.anim.slide_out_right));
        noticeSwitcher.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                android.R.anim.slide_in_left));

        publicSpeakNameView = (TextView) root.findViewById(R.id.tv_room_speak_name);
        // The tag links the name view to the TextView whose bottom drawable resetSpeakingViews and
        // showSpeakingViews animate.
        publicSpeakNameView.setTag(root.findViewById(R.id.tv_room_speak_name2));
        publicIndicatorOne = root.findViewById(R.id.ind);
        publicIndicatorTwo = root.findViewById(R.id.ind2);
        publicIndicatorThree = root.findViewById(R.id.ind3);
        publicSpeakButton = root.findViewById(R.id.btn_speak);
        publicSpeakButton.setOnTouchListener(new SpeakTouchListener(this));
    }

    private void initPersonRoomView(View root) {
        root.findViewById(R.id.btn_return).setOnClickListener(new PersonFinishClickListener(this));
        root.findViewById(R.id.btn_member).setOnClickListener(new OpenClickListener(this));

        personSpeakNameView = (TextView) root.findViewById(R.id.tv_person_speak_name);
        // The same tag link as the public room, used for the person speaking row.
        personSpeakNameView.setTag(root.findViewById(R.id.tv_person_speak_name2));
        personSpeakButton = root.findViewById(R.id.btn_speak);
        personSpeakButton.setOnTouchListener(new PersonSpeakTouchListener(this));
        personIndicatorThree = root.findViewById(R.id.ind3);
    }

    private void initCreateRoomView(View root) {
        createPersonRoomButton = root.findViewById(R.id.btn_create_person_room);
        // The create button starts disabled.
        createPersonRoomButton.setEnabled(false);
        createPersonRoomButton.setOnClickListener(new CreateRoomClickListener(this));
        root.findViewById(R.id.btn_cancel_create).setOnClickListener(new ConfirmCloseClickListener(this));
        initRoomMembers(new ArrayList<Long>());

    }

    private void initEnterRoomView(View root) {
        View enterPrivateRoomButton = root
                .findViewById(R.id.btn_enter_person_room);
        enterPrivateRoomButton.setOnClickListener(new EmptyClickListener(this));
        root.findViewById(R.id.btn_cancel_enter).setOnClickListener(
                new FinishClickListener(this));
        // Starts with an empty, non-loading list; STATE_ENTER reloads it with refresh on.
        initPrivateRooms(new ArrayList<Long>(), false);
    }

    /**
     * 上墙名单
     */
    final void showUserListPopup() {
        // The list is seeded with getUserId(), the same value passed as the speaker id in
        // onReqMicResult. onGetRoomMembers refills it while in the person room.
        View popupView = getLorvoroView(R.layout.popupwindow_userlist);
        // The 250 dp size is converted to pixels, so pop.getWidth() below is also in pixels.
        final PopupWindow pop = new PopupWindow(popupView, DensityUtil.dpToPx(250),
                DensityUtil.dpToPx(250));
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        popupView.findViewById(R.id.close).setOnClickListener(
                new DismissClickListener(this, pop));
        ListView inviteList = (ListView) popupView.findViewById(R.id.inviteList);

        ArrayList<Long> members = new ArrayList<Long>();
        members.add(LorvoroManager.getInstance().getUserId());
        NameListAdapter adapter = new NameListAdapter(this, getContext(), members);

        userListAdapter = adapter;
        inviteList.setAdapter(adapter);

        // The adapter's rows fill the popup's list in both directions.
        userListAdapter.setItemSize(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);

        VoiceManager.getInstance().requestRoomMembers();

        int[] pos = new int[2];
        View v = findViewById(R.id.main);
        v.getLocationOnScreen(pos);
        // The x position centres the popup over the main view and shifts it 10 px right. For
        // example, a 720 px main view and a 500 px popup give pos[0] + 110 + 10 = pos[0] + 120.
        // The y position is the main view's top plus twice the top bar's height, less 7.
        pop.showAtLocation(v, Gravity.NO_GRAVITY,
                pos[0] + (v.getWidth() - pop.getWidth()) / 2 + 10, pos[1] + topView.getHeight()
                        * 2 - 7);
    }

    /**
     * 切换音效
     */
    final void showVoicePopup() {
        // A single text view styled in code serves as the whole popup; tapping it runs
        // ChangeVoiceClickListener with the popup.
        TextView changeVoiceView = new TextView(getContext());
        changeVoiceView.setText(getString(R.string.change_voice));
        changeVoiceView.setBackgroundResource(R.drawable.bg_setting);
        changeVoiceView.setTextColor(Color.WHITE);
        changeVoiceView.setTextSize(14);
        changeVoiceView.setTypeface(Typeface.SANS_SERIF);
        changeVoiceView.setGravity(Gravity.CENTER);

        final PopupWindow pop = new PopupWindow(changeVoiceView, DensityUtil.dpToPx(65),
                DensityUtil.dpToPx(40));
        changeVoiceView.setOnClickListener(new ChangeVoiceClickListener(this, pop));

        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        int[] pos = new int[2];
        View v = findViewById(R.id.main);
        v.getLocationOnScreen(pos);
        // The popup is placed toward the right edge: for a 720 px view and a 130 px popup, x =
        // pos[0] + (int)(720 - 195) - 8 = pos[0] + 517.
        pop.showAtLocation(v, Gravity.NO_GRAVITY,
                pos[0] + (int) (v.getWidth() - pop.getWidth() * 3 / 2.0) - 8,
                pos[1] + topView.getHeight() * 2 - 7);
    }

    final void showChangeVoicePopup() {
        // The same VoiceEffect instance is passed to the mode listener and the dismiss listener,
        // so both work on one object. Playback is switched on before the popup opens.
        final VoiceEffect voiceEffect = new VoiceEffect(null);
        VoiceManager.getInstance().setPlaybackEnabled(true);
        View popupView = getLorvoroView(R.layout.popupwindow_changevoice);
        final PopupWindow pop = new PopupWindow(popupView, DensityUtil.dpToPx(250),
                DensityUtil.dpToPx(250));
        popupView.findViewById(R.id.close).setOnClickListener(
                new PopupDismissClickListener(this, pop));
        pop.setOnDismissListener(new PopupDismissListener(this, voiceEffect));
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);

        final View christBtn = popupView.findViewById(R.id.christBtn);
        final View dolphineBtn = popupView.findViewById(R.id.dolphineBtn);
        final View srcBtn = popupView.findViewById(R.id.srcBtn);
        View sureBtn = popupView.findViewById(R.id.sureBtn);
        final View babyBtn = popupView.findViewById(R.id.babyBtn);
        // This presses the button that matches the current effect value. For any other value,
        // no button's pressed state is set here.
        switch (VoiceManager.getInstance().getEffect()) {
            case -5:
                babyBtn.setPressed(false);
                dolphineBtn.setPressed(false);
                christBtn.setPressed(true);
                srcBtn.setPressed(false);
                break;
            case 0:
                babyBtn.setPressed(false);
                dolphineBtn.setPressed(false);
                christBtn.setPressed(false);
                srcBtn.setPressed(true);
                break;
            case 4:
                babyBtn.setPressed(true);
                dolphineBtn.setPressed(false);
                christBtn.setPressed(false);
                srcBtn.setPressed(false);
                break;
            case 7:
                babyBtn.setPressed(false);
                dolphineBtn.setPressed(true);
                christBtn.setPressed(false);
                srcBtn.setPressed(false);
                break;
        }
        // One listener serves all five buttons, including the confirm button. It receives the four
        // effect buttons so it can change their pressed states together.
        ModeClickListener clickListener = new ModeClickListener(this, voiceEffect, pop,
                babyBtn, christBtn, dolphineBtn, srcBtn);

        babyBtn.setOnClickListener(clickListener);
        christBtn.setOnClickListener(clickListener);
        dolphineBtn.setOnClickListener(clickListener);
        sureBtn.setOnClickListener(clickListener);
        srcBtn.setOnClickListener(clickListener);

        int[] pos = new int[2];
        View v = findViewById(R.id.main);
        v.getLocationOnScreen(pos);
        pop.showAtLocation(v, Gravity.NO_GRAVITY,
                pos[0] + (v.getWidth() - pop.getWidth()) / 2 + 10, pos[1] + topView.getHeight()
                        * 2 - 7);
    }

    /**
     * 显示邀请信息
     */
    final void showInvitePopup() {
        View popupView = getLorvoroView(R.layout.popupwindow_invitelist);
        final PopupWindow pop = new PopupWindow(popupView, DensityUtil.dpToPx(250),
                DensityUtil.dpToPx(250));
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);

        ListView inviteList = (ListView) popupView.findViewById(R.id.inviteList);

        // The cursor is opened once and reused for every later popup and by onNotifyInvite;
        // onDestroy closes it.
        if (inviteCursor == null)
            inviteCursor = InviteManager.getInstance().getInvitesCursor();

        inviteList.setEmptyView(popupView.findViewById(R.id.empty));
        // inviteAdapter is kept so onGetUserInfo can refresh the names in this list.
        inviteList.setAdapter(inviteAdapter = new CursorPopupAdapter(this,
                getContext(), this, inviteCursor, pop));
        // Requeried after the adapter is attached, so a reused cursor shows the current invites.
        inviteCursor.requery();

        int[] pos = new int[2];
        View v = findViewById(R.id.main);
        v.getLocationOnScreen(pos);
        pop.showAtLocation(v, Gravity.NO_GRAVITY,
                pos[0] + (v.getWidth() - pop.getWidth()) / 2 + 10, pos[1] + topView.getHeight()
                        * 2 - 7);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is handled. When handleBack returns false the key is consumed;
        // when it returns true, voice is released and super handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (handleBack()) {
                VoiceManager.getInstance().releaseVoice();
            } else {
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    public int getState() {
        return state;
    }

    @Override
    public void onNotifyInvite() {
        // There is nothing to requery until showInvitePopup has opened the cursor, but the badge
        // count is refreshed either way.
        if (inviteCursor != null) {
            inviteCursor.requery();
        }
        updateInviteCount();
    }

    @Override
    public void onGetUserInfo(boolean status, long userId, String userName) {
        // Failed lookups are ignored. On success, each adapter that exists redraws with the new
        // name.
        if (status) {
            if (roomMemberAdapter != null) {
                roomMemberAdapter.notifyDataSetChanged();
            }
            if (inviteAdapter != null) {
                inviteAdapter.notifyDataSetChanged();
            }
            if (userListAdapter != null) {
                userListAdapter.notifyDataSetChanged();
            }
            // If the resolved user is the one shown as speaking, both rows are redrawn so the name
            // replaces the numeric id.
            if (speakingUserId == userId) {
                showSpeakingViews(publicSpeakNameView, publicIndicatorOne,
                        publicIndicatorTwo, publicIndicatorThree, userId);
                showSpeakingViews(personSpeakNameView, null, null, personIndicatorThree, userId);
            }
        }
    }

    @Override
    public void onGetRoomMembers(boolean status, long roomId, ArrayList ids) {
        // The member grid is rebuilt only while the create panel is showing.
        if (state == STATE_CREATE && status) {
            initRoomMembers(ids);

        }
        // The popup list is refilled only in the person room and only for the channel currently
        // joined.
        if (userListAdapter != null && state == STATE_PERSON && status
                && roomId == VoiceManager.getInstance().getChannelId()) {
            userListAdapter.clear();
            // The caller's list is changed in place: the user's own id goes to position 0,
            // matching the seed used in showUserListPopup.
            ids.add(0, LorvoroManager.getInstance().getUserId());
            userListAdapter.addItems(ids);
        }
    }

    @Override
    public boolean onReqMicResult(boolean accept) {
        LogUtil.log("", "xxxx ");
        boolean res = false;
        if (accept && speaking) {
            switch (state) {
                case STATE_PUBLIC:
                case STATE_CREATE:
                case STATE_ENTER:
                    showSpeakingViews(publicSpeakNameView, publicIndicatorOne,
                            publicIndicatorTwo, publicIndicatorThree, LorvoroManager
                                    .getInstance().getUserId());
                    break;
                case STATE_PERSON:
                    showSpeakingViews(personSpeakNameView, null, null,
                            personIndicatorThree, LorvoroManager.getInstance()
                                    .getUserId());
                    break;
            }
            res = true;
        }
        return res;
    }

    @Override
    public void onGetPublishRoomNum(long roomId) {
        if (roomId == -1) {
            return;
        }
        if (getState() == STATE_PUBLIC || getState() == STATE_CREATE
                || getState() == STATE_ENTER)
            VoiceManager.getInstance().startVoice(roomId,
                    getLorvoroString(R.string.room_title));

    }

    private void restoreRoom() {
        // A channel id above -1 that differs from the public room number means a person room was
        // already joined before this screen opened.
        if (VoiceManager.getInstance().getChannelId() > -1
                && VoiceManager.getInstance().getChannelId() != VoiceManager
                .getInstance().getPublishRoomNum()) {
            long roomId = VoiceManager.getInstance().getChannelId();
            // The session id is used as the room name, both for startVoice and for the title.
            String roomName = VoiceManager.getInstance().getSessionId();

            // This pushes STATE_PUBLIC without reloading, then setStateAndButtons pushes
            // STATE_PERSON. The result is stack [PUBLIC, PERSON], so the top bar shows back and
            // the back key returns to the public room.
            switchState(STATE_PUBLIC, false);
            setStateAndButtons(STATE_PERSON);
            onRoomSwitched();

            VoiceManager.getInstance().startVoice(roomId, roomName);
            // Set after the panel switch, because the STATE_PERSON case does not write the title.
            titleView.setText("" + roomName);
            if (VoiceManager.getInstance().getSpeakerId() == VoiceManager.ROOM_IS_EMPTY) {
                resetSpeakingViews(publicSpeakNameView, publicIndicatorOne,
                        publicIndicatorTwo, publicIndicatorThree);
                resetSpeakingViews(personSpeakNameView, null, null, personIndicatorThree);
            }
        } else {
            setStateAndButtons(STATE_PUBLIC);
        }
    }

    private void switchState(int state, boolean reload) {
        // Pushes onto the stack like setStateAndButtons, but leaves reloading to the caller.
        setStateViews(state, true, reload);
        updateTopButtons(state);
    }

    @Override
    public void onPlaying(long roomId, long playingId) {
        // Both rows are updated whichever panel is visible. The person call runs second, so
        // currentSpeakNameView ends up pointing at the person row.
        showSpeakingViews(publicSpeakNameView, publicIndicatorOne, publicIndicatorTwo,
                publicIndicatorThree, playingId);
        showSpeakingViews(personSpeakNameView, null, null, personIndicatorThree, playingId);
    }

    @Override
    public void onVoiceBegin(long roomId, long playingId) {
        LogUtil.log("", "kaishi ");
        // Same update as onPlaying: both rows show the speaker, and the public indicators are
        // hidden.
        showSpeakingViews(publicSpeakNameView, publicIndicatorOne, publicIndicatorTwo,
                publicIndicatorThree, playingId);
        showSpeakingViews(personSpeakNameView, null, null, personIndicatorThree, playingId);
    }

    @Override
    public void onVoiceEnd() {
        LogUtil.log("", "jiesu ");
        // Both rows are hidden and speakingUserId returns to -1.
        resetSpeakingViews(publicSpeakNameView, publicIndicatorOne, publicIndicatorTwo,
                publicIndicatorThree);
        resetSpeakingViews(personSpeakNameView, null, null, personIndicatorThree);
    }

    @Override
    public void onNoticeChande(String notice) {
        // A null notice is shown as an empty string; nothing happens before the switcher exists.
        if (noticeSwitcher != null) {
            if (notice == null) {
                notice = "";
            }
            noticeSwitcher.setText(notice + "");
        }
    }
}
