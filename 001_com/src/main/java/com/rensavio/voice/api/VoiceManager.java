/*
 * Singleton that runs voice chat in one channel at a time: it takes login, room, player and
 * recorder callbacks, sends recorded audio to RoomManager and queues received audio on a
 * VoicePlayer. init must run first; it registers this object and creates the context, player and
 * timer the other methods use. The usual path is startVoice, then onSpeakingChanged activating the
 * channel, then checkSpeakStatus asking for the mic and onModeChanged answering. Speech then ends
 * through stopVoice or the 70-second limit.
 */
package com.rensavio.voice.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rensavio.lorvoro.sdk.LorvoroSDK;
import com.rensavio.va.api.network.HttpRequester;
import com.rensavio.va.api.network.RoomListener;
import com.rensavio.va.api.network.RoomManager;
import com.rensavio.va.api.network.VoicePlayer;
import com.rensavio.va.api.network.VoiceStateListener;
import com.rensavio.va.api.request.GetPublicRoomListRequest;
import com.weldazo.sdk.core.audio.AudioRecorder;
import com.weldazo.sdk.core.audio.RecordListener;
import com.weldazo.sdk.core.login.ConnectionListener;
import com.weldazo.sdk.core.login.LoginError;
import com.weldazo.sdk.core.login.LoginListener;
import com.weldazo.sdk.core.login.LoginManager;
import com.weldazo.sdk.core.util.LogUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceManager implements VoiceStateListener, RoomListener, RecordListener, LoginListener, ConnectionListener {
    /**
     * Speaker sentinel meaning nobody is talking; checkSpeakStatus asks for the mic only while
     * currentSpeakerId holds it.
     */
    public static final int ROOM_IS_EMPTY = -1;
    /**
     * Codes sent to LorvoroSDK.notifyError are 104 on login failure, cancel or logout, 106 when a
     * mic request is refused, and 107 on a recorder error. Code 105 is only returned in
     * checkSpeakStatus's second slot.
     */
    public static final int REASON_REGISTER_FAILED_LOGIN = 104;
    public static final int REASON_DECODER_CREATE_FAILED = 105;
    public static final int REASON_REGISTER_DEVICE_FAILED = 106;
    public static final int REASON_RECORD_FAILED = 107;
    /**
     * 空闲 未开始语音聊天
     */
    public static final int STATE_IDLE = 0;
    /**
     * 正在开始/结束录音
     */
    public static final int STATE_RECORD_BEGINNING = 1;
    /**
     * 录音开始/录音已结束
     */
    public static final int STATE_RECORDED = 2;
    private static VoiceManager instance = new VoiceManager();
    private Context context;
    /**
     * Channel progress: IDLE at start and after mute, RECORDED once startVoice sets a channel,
     * RECORD_BEGINNING after onSpeakingChanged reports it active. stopVoice and checkSpeakStatus
     * act only in RECORD_BEGINNING.
     */
    private int state = STATE_IDLE;
    /**
     * Mic request progress: RECORD_BEGINNING once beginVoice accepts, RECORDED once onModeChanged
     * grants, IDLE otherwise; onRecordData sends audio only in RECORDED.
     */
    private int recordState = STATE_IDLE;
    /**
     * 是否自动重新开始语音
     */
    boolean autoRestart = false;
    // 当前语音频道
    private long channelId = -1;
    // 当前播放者
    private long currentSpeakerId = ROOM_IS_EMPTY;
    private VoicePlayer voiceStream;
    private AudioRecorder recorder;
    /**
     * First public room found by requestPublicRooms, or -1 when none was listed or none has been
     * requested yet.
     */
    long publishRoomNum = -1;

    /**
     * 最大录音时长
     * */
    private Timer timer;
    /**
     * Non-null while a speaking-limit task is scheduled; onModeChanged will not schedule a second
     * one, and stopRecorder cancels and clears it.
     */
    private TimerTask timeoutTask;
    /**
     * Effect and volume are read only when startRecorder creates a recorder, so setting them
     * affects the next recording, not the current one.
     */
    private int effect = 0;
    private float volume = 0;
    private Object lock = new Object();
    private VoiceListener voiceListener;
    PublishRoomListener publishRoomNumListener;
    private MicRequestListener micRequestListener;
    private RoomMembersListener roomMembersListener;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private String sessionId;

    private VoiceManager() {

    }

    public static VoiceManager getInstance() {
        return instance;
    }

    private void setState(int state) {
        this.state = state;
    }

    /**
     * Used on login failure, cancel and logout. A non-idle state drops to RECORDED so
     * onLoginSuccess re-enters the channel, while the mic request and speaker are cleared.
     */
    private void resetVoice() {
        synchronized (this) {
            if (getState() != STATE_IDLE) {
                setState(STATE_RECORDED);
            }

            recordState = STATE_IDLE;
            currentSpeakerId = ROOM_IS_EMPTY;
            if (voiceListener != null) {
                voiceListener.onVoiceEnd();
            }
        }
    }

    /**
     * Asks for the mic again only when autoRestart is set; used after a refusal, a close or the
     * channel becoming active.
     */
    private void restartIfAutoRestart() {
        if (autoRestart) {
            checkSpeakStatus();
        }
    }

    /**
     * Returns false when a recorder already exists or AudioRecorder.canRecord() refuses, which
     * checkSpeakStatus reports as 105.
     */
    private boolean startRecorder() {
        if (recorder == null && AudioRecorder.canRecord()) {
            recorder = new AudioRecorder(context, effect, volume);
            recorder.setMode(-1);
            recorder.setListener(this);
            recorder.start();
            return true;
        } else {
            return false;
        }
    }

    private void stopRecorder() {
        // Cancelling the speaking limit first keeps it from firing after speaking has ended; purge
        // then drops the cancelled task from the timer queue.
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
            timer.purge();
        }
        // The record-stop notice goes out only when a recorder existed, so repeated stops notify
        // once.
        if (recorder != null) {
            recorder.stop();
            recorder = null;
            LorvoroSDK.getInstance().notifyRecordStop(sessionId);
        }
    }

    /**
     * 设置录音的音量
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    /**
     * 申请发言的结果
     *
     * @param channelId 频道号
     * @param result   0 表示申请成功
     */
    @Override
    public void onModeChanged(long channelId, int result) {
        if (channelId == this.channelId) {
            LogUtil.debug("end", "begin " + channelId + " " + result);
            recordState = STATE_RECORDED;
            if (result == 0) {
                recordState = STATE_RECORDED;
                // 设置录音的超时结束
                if (timeoutTask == null) {
                    timeoutTask = new VoiceTimeoutTask(this);
                    timer.schedule(timeoutTask, 70000L);
                }
                if (micRequestListener != null) {
                    // A listener returning false declines the granted mic, so the voice is ended
                    // at once; without a listener the SDK is told recording started.
                    if (!micRequestListener.onReqMicResult(true)) {
                        RoomManager.getInstance().endVoice(channelId);
                    }
                } else {
                    LorvoroSDK.getInstance().notifyRecordStart(0, sessionId);
                }
            } else {
                // Refusal: the cleared request lets checkSpeakStatus try again, which
                // restartIfAutoRestart does at once when autoRestart is on.
                recordState = STATE_IDLE;
                LorvoroSDK.getInstance().notifyError(REASON_REGISTER_DEVICE_FAILED);
                if (micRequestListener != null) {
                    micRequestListener.onReqMicResult(false);
                }
                restartIfAutoRestart();

            }
        }
    }

    /**
     * 有人加入时
     *
     * @param channelId      正在频道号
     * @param currentSpeaker 最先说话的人
     */
    @Override
    public void onUserAdded(long channelId, long currentSpeaker) {
        if (channelId == this.channelId) {
            LogUtil.debug("", "notify begin");
            // Only events for the current channel reach the player; before init there is no player
            // and the event is dropped.
            if (voiceStream != null) {
                voiceStream.enqueueStart(channelId, currentSpeaker);
            }
        }
    }

    @Override
    public void onVoiceData(long channelId, long speaker, int mode, byte[] data) {
        if (channelId == this.channelId) {
            // The sender becomes the current speaker, which makes checkSpeakStatus skip the mic
            // request until the speaker is cleared.
            currentSpeakerId = speaker;
            if (voiceStream != null) {
                voiceStream.enqueueData(channelId, speaker, data, 0, data.length, mode);
            }
        }

    }

    /**
     * 初始化参数
     *
     * @param channelId
     */
    public synchronized void startVoice(long channelId, String appSessionId) {

        // Skipped only when already in this channel with speaking active. Example: in channel 5
        // with state RECORD_BEGINNING, startVoice(5, s) does nothing, while startVoice(7, s)
        // leaves 5 and enters 7.
        if (this.channelId == -1 || this.channelId != channelId || this.state != STATE_RECORD_BEGINNING) {
            if (this.channelId != -1 && state == STATE_RECORD_BEGINNING) {
                releaseVoice();
                currentSpeakerId = ROOM_IS_EMPTY;
            }

            this.channelId = channelId;
            this.sessionId = appSessionId;

            setState(STATE_RECORDED);
            // When logged out, only the channel and session are stored; since state is no longer
            // IDLE, onLoginSuccess enters the room later.
            if (LoginManager.getInstance().isLoggedIn()) {
                RoomManager.getInstance().enterRoom(channelId);
            }
        }
    }

    /**
     * 当前是否正在语音
     *
     * @param on 是否开始
     */
    @Override
    public void onSpeakingChanged(long channelId, boolean on) {
        synchronized (this) {
            // An on event for this channel makes it active, which stopVoice and checkSpeakStatus
            // require; off events change nothing.
            if (channelId == this.channelId && on) {
                setState(STATE_RECORD_BEGINNING);
                restartIfAutoRestart();
            }
        }
    }

    /**
     * 语音播放与否
     *
     * @param on
     */
    public void setPlaybackEnabled(boolean on) {
        if (voiceStream != null) {
            if (on) {
                voiceStream.resume();
            } else {
                voiceStream.stop();
            }
        }
    }

    @Override
    public void onUserListUpdated(boolean success, long channelId, ArrayList members) {
        if (roomMembersListener != null) {
            roomMembersListener.onGetRoomMembers(success, channelId, members);
        }
    }


    @Override
    public void onRecordData(byte[] data, int offset, int len, int flag) {
        // Audio recorded before the grant, after a reset or without a channel is dropped.
        if (recordState == STATE_RECORDED && channelId != -1) {
            LogUtil.debug("", "recording " + len + ", " + channelId);
            RoomManager.getInstance().sendVoice(channelId, data, len);
        }
    }

    public long getChannelId() {
        return channelId;
    }

    @Override
    public void onStatusChanged(long channelId, int status) {
        // Any status change for this channel clears the mic request and stops the recorder without
        // ending the voice in the room.
        if (channelId == this.channelId) {
            recordState = STATE_IDLE;
            stopVoice(false);
        }
    }

    @Override
    public void onUserRemoved(long channelId, long speaker) {
        if (channelId == this.channelId) {
            LogUtil.debug("", "notify end");
            if (voiceStream != null) {
                voiceStream.enqueueEnd();
            }
        }
    }

    @Override
    public void onMuteChanged(long channelId, boolean muted) {
        // Muting this channel detaches it fully: with channel -1 and state IDLE, onLoginSuccess
        // will not re-enter it.
        if (channelId == this.channelId && muted) {
            this.channelId = -1;
            currentSpeakerId = ROOM_IS_EMPTY;
            sessionId=null;
            voiceStream.clearQueue();
            if (voiceListener != null) {
                voiceListener.onVoiceEnd();
            }
            setState(STATE_IDLE);
            recordState = STATE_IDLE;
        }
    }

    /**
     * The recorder always stops first. Returns false without a channel or when the channel is not
     * active, otherwise true. With releaseVoice and a granted mic, it returns
     * RoomManager.endVoice's result instead.
     */
    public boolean stopVoice(boolean releaseVoice) {
        stopRecorder();
        if (this.channelId != -1 && this.state == STATE_RECORD_BEGINNING) {
            if (recordState == STATE_RECORDED) {
                if (releaseVoice) {
                    return RoomManager.getInstance().endVoice(this.channelId);
                }
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Leaves the room and drops queued playback but keeps channelId, state and speaker; startVoice
     * overwrites them right after.
     */
    public synchronized void releaseVoice() {
        RoomManager.getInstance().leaveRoom(this.channelId);
        voiceStream.clearQueue();
    }

    @Override
    public void onVoiceStart(long channelId, long speaker) {
        currentSpeakerId = speaker;
        if (voiceListener != null) {
            voiceListener.onVoiceBegin(channelId, speaker);
        }
    }

    public void setAutoRestart(boolean autoRestart) {
        this.autoRestart = autoRestart;
    }

    public void requestRoomMembers() {
        if (channelId != -1) {
            RoomManager.getInstance().requestUserList(channelId);
        }
    }

    @Override
    public void onVoiceEnd(long channelId, long speaker) {
        // Forwarded as onPlaying; the listener's onVoiceEnd comes only from reset, mute and close.
        if (voiceListener != null) {
            voiceListener.onPlaying(channelId, speaker);
        }
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * verify speak status
     *
     * @return statusCode and callback result
     */
    public int[] checkSpeakStatus() {
        // The recorder starts before any check, so it may run even when the first slot is 1; slot
        // two is 105 when no new recorder started. Example: an active channel with nobody
        // speaking, recordState IDLE and a fresh recorder calls beginVoice and returns {0, 0}.
        int cbCode = 0;
        if (!startRecorder()) {
            cbCode = REASON_DECODER_CREATE_FAILED;
        }

        LogUtil.debug("", "curSpeakID" + " : " + currentSpeakerId);
        // someone is speaking
        if (currentSpeakerId != ROOM_IS_EMPTY) {
            return new int[]{0, cbCode};
        }
        if (channelId == -1) {
            return new int[]{1, cbCode};
        }
        if (state != STATE_RECORD_BEGINNING) {
            return new int[]{1, cbCode};
        }
        if (recordState == STATE_RECORD_BEGINNING || recordState == STATE_RECORDED) {
            return new int[]{0, cbCode};
        }

        // beginVoice's result only marks the request pending; the grant or refusal arrives later
        // in onModeChanged.
        boolean result = RoomManager.getInstance().beginVoice(channelId);
        if (result) {
            recordState = STATE_RECORD_BEGINNING;
        } else {
            recordState = STATE_IDLE;
        }
        return new int[]{0, cbCode};
    }

    /**
     * 强制当前说话结束
     */
    public boolean stopSpeakingNow() {
        return stopVoice(false);
    }

    @Override
    public void onRecordStart() {

    }

    @Override
    public void onRecordEnd() {
        // The recorder finished by itself: end speaking and, if the mic was granted, end the voice
        // in the room.
        stopVoice(true);

    }

    @Override
    public void onRecordError() {
        LorvoroSDK.getInstance().notifyError(REASON_RECORD_FAILED);

    }

    @Override
    public void onRecordPause() {

    }

    @Override
    public void onRecordResume() {

    }

    public int getEffect() {
        return effect;
    }

    public void setVoiceListener(VoiceListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    public void setPublishRoomNumListener(PublishRoomListener publishRoomNumListener) {
        this.publishRoomNumListener = publishRoomNumListener;
    }

    public void setMicRequestListener(MicRequestListener micRequestListener) {
        this.micRequestListener = micRequestListener;
    }

    public void setRoomMembersListener(RoomMembersListener roomMembersListener) {
        this.roomMembersListener = roomMembersListener;
    }

    public void init(Context ctx) {
        // The recorder, player and timer paths use the context, voiceStream and timer set here.
        // The casts pick each addListener overload so this object gets both login and connection
        // callbacks.
        this.context = ctx.getApplicationContext();
        RoomManager.getInstance();
        LoginManager.getInstance().addListener((LoginListener) this);
        LoginManager.getInstance().addListener((ConnectionListener) this);
        RoomManager.getInstance().addListener(this);
        voiceStream = new VoicePlayer();
        voiceStream.setListener(this);
        voiceStream.start();

        timer = new Timer();
    }

    /**
     * 语音登录成功
     */
    @Override
    public void onLoginSuccess() {
        synchronized (this) {
            // After a relogin, re-enters the channel kept through resetVoice; startVoice acts
            // unless the channel is already active.
            if (getState() != STATE_IDLE && channelId != -1) {
                startVoice(channelId, sessionId);
            }
        }
    }

    /**
     * 语音登录失败
     *
     * @param reason 失败原因
     */
    @Override
    public void onLoginFailed(LoginError reason) {
        resetVoice();
        LorvoroSDK.getInstance().notifyError(REASON_REGISTER_FAILED_LOGIN);
    }

    /**
     * 语音登录时取消
     */
    @Override
    public void onLoginCanceled() {
        resetVoice();
        LorvoroSDK.getInstance().notifyError(REASON_REGISTER_FAILED_LOGIN);
    }

    @Override
    public void onLogout(LoginError reason) {
        resetVoice();
        LorvoroSDK.getInstance().notifyError(REASON_REGISTER_FAILED_LOGIN);
    }

    public long getSpeakerId() {
        return currentSpeakerId;
    }

    @Override
    public void onReset() {

    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public void onClose() {
        // Clearing the speaker lets checkSpeakStatus ask for the mic again, which happens at once
        // when autoRestart is on.
        currentSpeakerId = ROOM_IS_EMPTY;
        if (voiceListener != null) {
            if (currentSpeakerId == ROOM_IS_EMPTY) {
                voiceListener.onVoiceEnd();
            }
        }
        restartIfAutoRestart();
        LogUtil.debug("end", "end");

    }

    @Override
    public boolean requestPublicRooms() {
        // The result is read right after request returns. Example: a list [42] sets publishRoomNum
        // to 42 and notifies on the main thread. An empty list sets -1 without notifying but still
        // returns true. A null list returns false and leaves the number unchanged.
        boolean result = false;
        GetPublicRoomListRequest req = new GetPublicRoomListRequest();
        HttpRequester.getInstance().request(req);
        ArrayList publicRooms = req.getPublicRooms();
        if (publicRooms != null) {
            if (publicRooms.size() == 0) {
                publishRoomNum = -1;
            } else if (publicRooms.size() > 0) {
                publishRoomNum = (long) publicRooms.get(0);
                mainHandler.post(new PublishRoomNotifier(this));
            }
            result = true;
        }

        return result;
    }

    public long getPublishRoomNum() {
        return publishRoomNum;
    }
}
