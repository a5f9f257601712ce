/*
 * Bridges a socket connection to app-level room callbacks. As a MessageListener registered with
 * ConnectionManager, onMessage matches each incoming response by type and forwards its fields to
 * the RoomListener list. Most events are wrapped in small Runnable tasks posted to a main-looper
 * Handler, while voice data is delivered at once on the calling thread. The outgoing methods each
 * build a command from CommandType, set the room and send it, returning the connection's result.
 * The listeners list is the shared state, and every reader and writer synchronizes on it.
 */
package com.rensavio.va.api.network;

import android.os.Handler;
import android.os.Looper;

import com.rensavio.va.api.network.protocol.CommandType;
import com.rensavio.va.api.network.protocol.message.EnterRoomMessage;
import com.rensavio.va.api.network.protocol.message.LeaveRoomMessage;
import com.rensavio.va.api.network.protocol.message.SendVoiceMessage;
import com.rensavio.va.api.network.protocol.message.UserListMessage;
import com.rensavio.va.api.network.protocol.message.VoiceBeginMessage;
import com.rensavio.va.api.network.protocol.message.VoiceEndMessage;
import com.rensavio.va.api.response.BinaryDataResponse;
import com.rensavio.va.api.response.RoomMembersResponse;
import com.rensavio.va.api.response.TripleIdResponse;
import com.rensavio.va.api.response.UserLevelResponse;
import com.rensavio.va.api.response.UserLevelUpdateResponse;
import com.rensavio.va.api.response.UserRankResponse;
import com.rensavio.va.api.response.UserRoomResponse;
import com.rensavio.va.api.response.UserStatusResponse;
import com.rensavio.va.api.response.UserStatusUpdateResponse;
import com.weldazo.sdk.core.login.ServerConfig;
import com.weldazo.sdk.core.net.ConnectionManager;
import com.weldazo.sdk.core.message.MessageEvent;
import com.weldazo.sdk.core.message.MessageListener;
import com.weldazo.sdk.core.message.response.Response;
import com.weldazo.sdk.core.protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 房间请求处理管理类。
 *
 *
 */
public class RoomManager implements MessageListener {

    /**
     * Built during class initialization, so protocol setup and registration with ConnectionManager
     * happen on first use of the class.
     */
    private static RoomManager instance = new RoomManager();
    /**
     * Package-private so the task classes can iterate it. It is guarded by its own monitor and
     * holds each listener at most once.
     */
    ArrayList listeners;
    /**
     * Bound to the main looper, so every posted task runs on the main thread.
     */
    private Handler handler;

    /**
     * Takes state before roomId, while SpeakingTask takes roomId first; notifyModeChanged and
     * notifyStatusChanged swap the order the same way.
     */
    private void notifySpeakingChanged(int state, long roomId) {
        handler.post(new SpeakingTask(this, roomId, state));
    }

    private void notifyUserAdded(long roomId, long userId) {
        handler.post(new UserAddedTask(this, roomId, userId));
    }

    /**
     * Unlike the other notifications this is not posted. Listeners run on the thread that
     * delivered the message, while the list lock is held.
     */
    private void notifyVoiceData(long roomId, long userId, int count, byte data[]) {
        synchronized (listeners) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                RoomListener roomListener = (RoomListener) iterator.next();
                roomListener.onVoiceData(roomId, userId, count, data);
            }
        }
    }

    /**
     * Before posting, removes the first element equal to ServerConfig.assignedPort from the passed
     * list itself. Boxing to Long selects remove(Object) rather than removal by index.
     */
    private void notifyUserListUpdated(boolean isAll, long roomId, ArrayList userIds) {
        // the own user is not reported as a member
        userIds.remove(Long.valueOf(ServerConfig.assignedPort));
        handler.post(new NotifyMembersTask(this, isAll, roomId, userIds));
    }

    private void notifyAudioIdle(int audioType, long userId) {

    }

    private void notifyUserRemoved(long roomId, long userId) {
        handler.post(new UserRemovedTask(this, roomId, userId));
    }

    private void notifyModeChanged(int state, long roomId) {
        handler.post(new ModeTask(this, roomId, state));
    }

    private void notifyStatusChanged(int state, long roomId) {
        handler.post(new StatusTask(this, roomId, state));
    }

    /**
     * Duplicates, judged by equals, are ignored.
     */
    public void addListener(RoomListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * The list is created before registering with ConnectionManager, so a message arriving right
     * after registration finds it ready.
     */
    private RoomManager() {
        ProtocolManager.setProtocol(CommandType.DEFAULT);
        listeners = new ArrayList();
        handler = new Handler(Looper.getMainLooper());
        ConnectionManager.getInstance().addListener(this);
    }

    public static RoomManager getInstance() {
        return instance;
    }

    /**
     * Only the first matching instanceof branch runs; a null response or a type not listed here is
     * ignored.
     */
    @Override
    public void onMessage(MessageEvent event) {

        Response msg = event.getResponse();
        if (msg != null) {
            // The status becomes the speaking flag: 0 gives onSpeakingChanged(roomId, true), and
            // any other value gives false.
            if (msg instanceof UserStatusResponse) {
                // the enter-room reply: status 0 means the room is joined
                UserStatusResponse mUserStatusResponse = (UserStatusResponse) msg;
                notifySpeakingChanged(mUserStatusResponse.getStatus(),
                        mUserStatusResponse.getRoomId());

            } else if (msg instanceof UserLevelResponse) {
                UserLevelResponse mUserLevelResponse = (UserLevelResponse) msg;
                notifyUserAdded(mUserLevelResponse.getRoomId(),
                        mUserLevelResponse.getUserId());

            } else if (msg instanceof UserLevelUpdateResponse) {
                UserLevelUpdateResponse mUserLevelUpdateResponse = (UserLevelUpdateResponse) msg;
                notifyUserRemoved(mUserLevelUpdateResponse.getRoomId(),
                        mUserLevelUpdateResponse.getUserId());

            } else if (msg instanceof UserStatusUpdateResponse) {
                UserStatusUpdateResponse mUserStatusUpdateResponse = (UserStatusUpdateResponse) msg;
                notifyModeChanged(mUserStatusUpdateResponse.getStatus(),
                        mUserStatusUpdateResponse.getRoomId());

            } else if (msg instanceof UserRankResponse) {
                UserRankResponse mUserRankResponse = (UserRankResponse) msg;
                notifyStatusChanged(mUserRankResponse.getStatus(),
                        mUserRankResponse.getRoomId());

            } else if (msg instanceof TripleIdResponse) {
                // The sender id is passed as the room id, and the receiver id as the user id, of
                // onUserAdded.
                TripleIdResponse mTripleIdResponse = (TripleIdResponse) msg;
                notifyUserAdded(mTripleIdResponse.getSenderId(),
                        mTripleIdResponse.getReceiverId());

            } else if (msg instanceof UserRoomResponse) {
                UserRoomResponse mUserRoomResponse = (UserRoomResponse) msg;
                notifyUserRemoved(mUserRoomResponse.getRoomId(),
                        mUserRoomResponse.getUserId());

            } else if (msg instanceof BinaryDataResponse) {
                BinaryDataResponse mBinaryDataResponse = (BinaryDataResponse) msg;
                notifyVoiceData(mBinaryDataResponse.getRoomId(),
                        mBinaryDataResponse.getUserId(),
                        mBinaryDataResponse.getCount(),
                        mBinaryDataResponse.getPayload());

            } else if (msg instanceof RoomMembersResponse) {
                // isAll is true only when the response's count is 0. For example, count 0 gives
                // onUserListUpdated(true, ...) and count 5 gives false.
                RoomMembersResponse mRoomMembersResponse = (RoomMembersResponse) msg;
                notifyUserListUpdated(
                        mRoomMembersResponse.getCount() == 0,
                        mRoomMembersResponse.getRoomId(),
                        mRoomMembersResponse.getMembers());
            }


        }
    }

    public boolean enterRoom(long room) {
        EnterRoomMessage mEnterRoomMessage = (EnterRoomMessage) CommandType.C2U_REQ_ENTER_ROOM
                .create();
        mEnterRoomMessage.setRoomId(room);
        return ConnectionManager.getInstance().send(mEnterRoomMessage);

    }

    /**
     * The count sent is data.length, so data must not be null; the connection's send result is
     * returned.
     */
    public boolean sendVoice(long room, byte data[], int listenMode) {
        SendVoiceMessage mSendVoiceMessage = (SendVoiceMessage) CommandType.C2U_REQ_ROOM_SENDVOICE
                .create();
        mSendVoiceMessage.setVoice(room, data.length, data, listenMode);
        return ConnectionManager.getInstance().send(mSendVoiceMessage);
    }

    public boolean leaveRoom(long room) {
        LeaveRoomMessage mLeaveRoomMessage = (LeaveRoomMessage) CommandType.C2U_REQ_LEAVE_ROOM
                .create();
        mLeaveRoomMessage.setRoomId(room);
        // Posted before sending, so listeners receive onMuteChanged(room, true) even when send
        // returns false.
        handler.post(new LeaveRoomTask(this, room));
        return ConnectionManager.getInstance().send(mLeaveRoomMessage);

    }

    /**
     * Begin and end only set the room id and send; no listener is notified locally.
     */
    public boolean beginVoice(long room) {
        VoiceBeginMessage mVoiceBeginMessage = (VoiceBeginMessage) CommandType.C2U_REQ_ROOM_VOICEBEGIN
                .create();
        mVoiceBeginMessage.setRoomId(room);
        return ConnectionManager.getInstance().send(mVoiceBeginMessage);
    }

    public boolean endVoice(long room) {
        VoiceEndMessage mVoiceEndMessage = (VoiceEndMessage) CommandType.C2U_REQ_ROOM_VOICEEND
                .create();
        mVoiceEndMessage.setRoomId(room);
        return ConnectionManager.getInstance().send(mVoiceEndMessage);

    }

    public boolean requestUserList(long room) {
        UserListMessage mUserListMessage = (UserListMessage) CommandType.C2U_REQ_USER_LIST.create();
        mUserListMessage.setRoomId(room);
        return ConnectionManager.getInstance().send(mUserListMessage);

    }

}
