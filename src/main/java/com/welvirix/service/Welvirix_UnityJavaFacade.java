/*
 * Bridges calls from a Unity game to the native Welvirix service controller and answers them with
 * messages sent back into Unity. Unity calls invokeJava with a method name and an argument list,
 * and a static map turns the name into an integer id. A switch on that id picks the branch. Most
 * branches check that the service is active and then run the controller call, either on an
 * AsyncTask background thread or, for start-up, on the main looper. The answer is a JSON-array
 * string sent to the HandleMessage method of the GPCNativeUnityManager object. Each answer starts
 * with a tag such as "postScore:", followed by result fields and a status or error text.
 */
package com.welvirix.service;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welvirix.error.Welvirix_UserInfoNotAvailableException;
import com.welvirix.storedInfo.localPlayer.Welvirix_LocalPlayer;
import com.welvirix.utils.Welvirix_Constants;
import com.welvirix.utils.Welvirix_Constants.RunningSource;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static, so callers use the static entry points: invokeJava for calls coming from
 * Unity, and resumeUnity and sendCloseDashboardEvent for events pushed to Unity.
 */
public final class Welvirix_UnityJavaFacade {

    // events
    private static final String gpcEvent_OnDashboardPresentedName = "onDashboardPresented";
    /**
     * Event names become reply tags with a colon appended, so onServiceInitialized goes out as the
     * first array element "onServiceInitialized:".
     */
    private static final String gpcEvent_OnDashboardClosedName = "onDashboardClosed";
    private static final String gpcEvent_OnWelvirixServiceInitializedName = "onServiceInitialized";
    private static final String gpcEvent_OnWelvirixServiceStoppedName = "onServiceStopped";
    private static final String gpcEvent_OnWelvirixServiceStatusGetName = "onWelvirixServiceStatusGet";

    // methods
    private static final String gpcMethod_ShowLeaderboardName = "showLeaderboard";
    /**
     * These are the strings Unity passes as methodName. Calls that return data also reuse their
     * own name as the reply tag, so renaming one changes both the call Unity makes and the answer
     * it must match.
     */
    private static final String gpcMethod_PostScoreName = "postScore";
    private static final String gpcMethod_GetLeaderboardByIdName = "getLeaderboardById";
    private static final String gpcMethod_GetStructureLeaderboardsByIdName = "getStructureLeaderboardsById";
    private static final String gpcMethod_PostUserEventName = "postUserEvent";
    private static final String gpcMethod_InitServiceName = "initService";
    private static final String gpcMethod_StopServiceName = "stopService";
    private static final String gpcMethod_PauseServiceName = "pauseService";
    private static final String gpcMethod_UpdateNicknameName = "updateNickname";
    private static final String gpcMethod_GetNicknameName = "getNickname";
    private static final String gpcMethod_GetHighscoreName = "getHighscore";
    private static final String gpcMethod_GetRankName = "getRank";
    private static final String gpcMethod_SetUnityPluginVersionName = "setUnityPluginVersion";
    private static final String gpcMethod_IsWelvirixServiceActiveName = "isWelvirixServiceActive";
    private static final String gpcMethod_ShowVotingLeaderboardName = "showVotingLeaderboard";
    private static final String gpcMethod_PostVoteName = "postVote";
    private static final String gpcMethod_GetUserVoteName = "getUserVote";


    // identifiers
    private static final int gpcMethod_ShowLeaderboardId = 0;
    /**
     * The ids only need to be distinct constants, because they serve as switch case labels; -1 is
     * left free as the result for unknown names.
     */
    private static final int gpcMethod_PostScoreId = 1;
    private static final int gpcMethod_GetLeaderboardByIdId = 2;
    private static final int gpcMethod_GetStructureLeaderboardByIdId = 3;
    private static final int gpcMethod_PostUserEventId = 4;
    private static final int gpcMethod_InitServiceId = 5;
    private static final int gpcMethod_StopServiceId = 6;
    private static final int gpcMethod_PauseServiceId = 7;
    private static final int gpcMethod_UpdateNicknameId = 8;
    private static final int gpcMethod_GetNicknameId = 9;
    private static final int gpcMethod_GetHighscoreId = 10;
    private static final int gpcMethod_GetRankId = 11;
    private static final int gpcMethod_SetUnityPluginVersionId = 12;
    private static final int gpcMethod_IsWelvirixServiceActiveId = 13;
    private static final int gpcMethod_ShowVotingLeaderboardId = 14;
    private static final int gpcMethod_PostVoteId = 15;
    private static final int gpcMethod_GetUserVoteId = 16;

    // identifiers HashMap
    private static final HashMap methodIdentifiers = new HashMap() {
        // Declared because the anonymous HashMap subclass inherits Serializable.
        private static final long serialVersionUID = 1L;
        {
            // The instance initializer fills the raw map once, when the class loads, with name
            // keys and autoboxed Integer ids. Adding a method needs a name, an id, an entry here
            // and a case in invokeJava.
            put(gpcMethod_ShowLeaderboardName, gpcMethod_ShowLeaderboardId);
            put(gpcMethod_PostScoreName, gpcMethod_PostScoreId);
            put(gpcMethod_GetLeaderboardByIdName, gpcMethod_GetLeaderboardByIdId);
            put(gpcMethod_GetStructureLeaderboardsByIdName, gpcMethod_GetStructureLeaderboardByIdId);
            put(gpcMethod_PostUserEventName, gpcMethod_PostUserEventId);
            put(gpcMethod_InitServiceName, gpcMethod_InitServiceId);
            put(gpcMethod_StopServiceName, gpcMethod_StopServiceId);
            put(gpcMethod_PauseServiceName, gpcMethod_PauseServiceId);
            put(gpcMethod_UpdateNicknameName, gpcMethod_UpdateNicknameId);
            put(gpcMethod_GetNicknameName, gpcMethod_GetNicknameId);
            put(gpcMethod_GetHighscoreName, gpcMethod_GetHighscoreId);
            put(gpcMethod_GetRankName, gpcMethod_GetRankId);
            put(gpcMethod_SetUnityPluginVersionName, gpcMethod_SetUnityPluginVersionId);
            put(gpcMethod_IsWelvirixServiceActiveName, gpcMethod_IsWelvirixServiceActiveId);
            put(gpcMethod_ShowVotingLeaderboardName, gpcMethod_ShowVotingLeaderboardId);
            put(gpcMethod_PostVoteName, gpcMethod_PostVoteId);
            put(gpcMethod_GetUserVoteName, gpcMethod_GetUserVoteId);
        }
    };


    /**
     * Dispatches one call from Unity. list holds the arguments in fixed positions, typed per
     * branch: Integer for ids, scores and counts, String for names, choices and JSON text. A wrong
     * type or a list that is too short throws at the cast or get. Init, pause-start and the task
     * branches return before their work is done, so results arrive only as later HandleMessage
     * calls. Stop, getNickname, getHighscore, setUnityPluginVersion and the status query run and
     * answer on the calling thread.
     */
    public static void invokeJava(String methodName, final ArrayList list) {

        // Logs only when Welvirix_Constants reports debug mode; the name lookup is done again by
        // the switch below.
        if (Welvirix_Constants.isDEBUG()) {
            Log.d(Welvirix_UnityJavaFacade.class.toString(), "invokeJava receive " + methodName + " with id " + getMethodIdentifier(methodName));
        }
        // An unknown name maps to -1, matches no case and falls to default, so the call is dropped
        // with no reply to Unity.
        switch (getMethodIdentifier(methodName)) {
            case gpcMethod_InitServiceId:
                // initialize the service on the main thread
                Handler welvirixServiceHandler = new Handler(Looper.getMainLooper());

                // Posting to a Handler on the main looper makes initService run on the UI thread
                // whatever thread Unity called from. The reply is also sent from there, after
                // initService returns.
                welvirixServiceHandler.post( new Runnable(){

                    public void run(){

                        // Read before initService, so a service that was already running still
                        // counts as initialized and Unity gets its reply.
                        boolean isServiceBefore = Welvirix_ServiceController.isServiceActive();

                        // Context and activity are taken from Unity's current activity and set
                        // ahead of initService. If Unity has no current activity, getBaseContext
                        // throws inside the posted task.
                        Welvirix_Constants.setContext(UnityPlayer.currentActivity.getBaseContext());
                        Welvirix_Constants.setCurrentActivity(UnityPlayer.currentActivity);
                        Welvirix_ServiceController.initService(RunningSource.UNITY);

                        // the service is running if it was running before or has just been started
                        boolean isServiceRunningNow = isServiceBefore || (!isServiceBefore && Welvirix_ServiceController.isServiceActive());

                        // When the service is still inactive after initService, nothing is sent,
                        // so Unity receives no failure message for a start that did not take.
                        if(isServiceRunningNow) {
                            // notify that the service is initialized
                            UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcEvent_OnWelvirixServiceInitializedName + ":\",true]");
                        }
                    }
                });
                break;
            // Stop runs synchronously on the caller's thread.
            case gpcMethod_StopServiceId:
                if (Welvirix_Constants.isDEBUG()) {
                    Log.d(Welvirix_UnityJavaFacade.class.toString(), "Enter in stop service with stack " + Welvirix_Constants.getCALLSTACKCOUNTER());
                }
                // compensate the stack
                Welvirix_Constants.eraseStackCall();
                Welvirix_ServiceController.stopService();
                // The stopped event goes out only if the controller reports the service inactive
                // afterwards; otherwise Unity gets no answer.
                if(!Welvirix_ServiceController.isServiceActive()) {
                    UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcEvent_OnWelvirixServiceStoppedName + ":\",true]");
                }

                break;
            // Pause works as a toggle. An active service is stopped exactly as in stopService, and
            // an inactive one is started on the main thread as in initService, with the same
            // replies.
            case gpcMethod_PauseServiceId:
                if (Welvirix_ServiceController.isServiceActive()){
                    // compensate the stack
                    Welvirix_Constants.eraseStackCall();
                    Welvirix_ServiceController.stopService();
                    if(!Welvirix_ServiceController.isServiceActive()) {
                        UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcEvent_OnWelvirixServiceStoppedName + ":\",true]");
                    }

                } else {
                    // initialize the service on the main thread
                    Handler welvirixServiceHandlerForce = new Handler(Looper.getMainLooper());

                    welvirixServiceHandlerForce.post( new Runnable(){

                        public void run(){

                            Welvirix_Constants.setContext(UnityPlayer.currentActivity.getBaseContext());
                            Welvirix_Constants.setCurrentActivity(UnityPlayer.currentActivity);
                            Welvirix_ServiceController.initService(RunningSource.UNITY);

                            if (Welvirix_ServiceController.isServiceActive()){

                                UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcEvent_OnWelvirixServiceInitializedName + ":\",true]");
                            }
                        }
                    });
                }
                break;
            case gpcMethod_ShowLeaderboardId:
                // Both dashboard branches expect list[0] as the leaderboard id and list[1] as the
                // schema id, both Integer, read inside doInBackground off the main thread. With
                // the service inactive, nothing is sent back.
                if (Welvirix_ServiceController.isServiceActive()){
                    AsyncTask<Void, Void, Void> showLeaderboardResult = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... unusedParams) {
                            int leaderboardId = (int)list.get(0);
                            int schemaId = (int)list.get(1);

                            try {
                                // compensate the stack
                                Welvirix_Constants.addStackCall();
                                // The presented reply goes out only after showLeaderboard returns
                                // without throwing, e.g. ["onDashboardPresented:",true,"done"]. On
                                // failure the flag is false and the text is the exception message,
                                // JSON-quoted. A null message becomes the text "null" through
                                // String.valueOf.
                                Welvirix_ServiceController.showLeaderboard(leaderboardId, schemaId);
                                // callback
                                UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcEvent_OnDashboardPresentedName + ":\"," + true + ",\""+"done"+"\"" + "]");
                            } catch (Exception e) {
                                // callback
                                UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcEvent_OnDashboardPresentedName + ":\"," + false + "," + JSONObject.quote(String.valueOf(e.getMessage())) + "]");
                            }

                            return null;
                        }
                    }.execute();
                }
                break;
            case gpcMethod_ShowVotingLeaderboardId:
                if (Welvirix_ServiceController.isServiceActive()){
                    AsyncTask<Void, Void, Void> showVotingLeaderboardResult = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... unusedParams) {
                            int leaderboardId = (int)list.get(0);
                            int schemaId = (int)list.get(1);

                            try {
                                // compensate the stack
                                Welvirix_Constants.addStackCall();
                                // Answers under the same onDashboardPresented tag and in the same
                                // shape as the plain leaderboard.
                                Welvirix_ServiceController.showVotingLeaderboard(leaderboardId, schemaId);
                                // callback
                                UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcEvent_OnDashboardPresentedName + ":\"," + true + ",\""+"done"+"\"" + "]");
                            } catch (Exception e) {
                                // callback
                                UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcEvent_OnDashboardPresentedName + ":\"," + false + "," + JSONObject.quote(String.valueOf(e.getMessage())) + "]");
                            }

                            return null;
                        }
                    }.execute();
                }
                break;
            case gpcMethod_PostScoreId:
                if (Welvirix_ServiceController.isServiceActive()) {
                    AsyncTask<Void, Void, Void> postResult = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... unusedParams) {
                            // list[0] is the leaderboard id and list[1] the score, both Integer.
                            int leaderboardId = (int)list.get(0);
                            int score = (int)list.get(1);
                            Welvirix_ScoreResponse welvirixScoreResponse;

                            try {
                                // The success reply carries the leaderboard id from the response,
                                // its high-score flag and the posted score. For example,
                                // leaderboard 5 with a new best score of 120 gives
                                // ["postScore:",5,true,120,"done"], and a thrown call gives
                                // ["postScore:",-1,false,120,message].
                                welvirixScoreResponse = Welvirix_ServiceController.postScore(leaderboardId, score);
                                // callback
                                UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcMethod_PostScoreName + ":\"," + welvirixScoreResponse.getLeaderboardId() + "," + welvirixScoreResponse.isHighScore() + "," + score + "," + "\""+"done"+"\"" + "]");

                            } catch (Exception e) {
                                UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcMethod_PostScoreName + ":\"," + -1 + "," + false + "," + score + "," + JSONObject.quote(String.valueOf(e.getMessage())) + "]");

                            }

                            return null;
                        }
                    }.execute();
                } else {

                    // When the service is inactive, the reply keeps the same five fields, with -1
                    // in both the leaderboard id and score slots and a fixed error text.
                    UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcMethod_PostScoreName + ":\"," + -1 + "," + false + "," + -1 + "," + "\"Welvirix service is not active\"" + "]");

                }
                break;
			case gpcMethod_PostVoteId:
                if (Welvirix_ServiceController.isServiceActive()) {
                    AsyncTask<Void, Void, Void> postVoteResult = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... unusedParams) {
                            // The argument order is the reverse of the controller call: list[0] is
                            // the choice String and list[1] the leaderboard id, while postVote
                            // takes the id first.
                            String choice = (String)list.get(0);
                            int leaderboardId = (int)list.get(1);
                            Welvirix_VoteResponse voteResponse;

                            try {
                                voteResponse = Welvirix_ServiceController.postVote(leaderboardId, choice);
                                // callback
                                UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcMethod_PostVoteName + ":\"," + true + "," + "\""+voteResponse.getChoice()+"\"" + "," + voteResponse.isFirstCast() + "," + voteResponse.getLeaderboardSchema() + "," + voteResponse.getUserId() + "," + voteResponse.getClientId() + "," + voteResponse.getLeaderboardInfo() + "," + "\""+"done"+"\""  + "]");

                            } catch (Exception e) {
                                // The failure reply keeps the nine-element layout of the success
                                // reply: an empty choice, false, three -1 ids and an empty JSON
                                // object, then the error text.
                                UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcMethod_PostVoteName + ":\"," + false + "," + "\"\"" + "," + false + "," + -1 + "," + -1 + "," + -1 + "," + new JSONObject() + "," + JSONObject.quote(String.valueOf(e.getMessage())) + "]");

                            }

                            return null;
                        }
                    }.execute();
                }
                else {
                    // The inactive reply has only three elements: the tag, false and the error
                    // text.
                    UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcMethod_PostVoteName + ":\"," + false + "," + "\"Welvirix service is not active\"" + "]");
                }
                break;
            case gpcMethod_GetUserVoteId:
                if (Welvirix_ServiceController.isServiceActive()) {
                    AsyncTask<Void, Void, Void> getUserVoteResult = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... unusedParams) {
                            // list[0], the leaderboard id, is the only argument.
                            int leaderboardId = (int)list.get(0);
                            Welvirix_VoteResponse voteResponse;

                            try {
                                // Success and failure replies use the same nine-element layout as
                                // postVote, under the getUserVote tag.
                                voteResponse = Welvirix_ServiceController.getUserVote(leaderboardId);
                                // callback
                                UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcMethod_GetUserVoteName + ":\"," + true + "," + "\""+voteResponse.getChoice()+"\"" + "," + voteResponse.isFirstCast() + "," + voteResponse.getLeaderboardSchema() + "," + voteResponse.getUserId() + "," + voteResponse.getClientId() + "," + voteResponse.getLeaderboardInfo() + "," + "\""+"done"+"\""  + "]");
                            } catch (Exception e) {
                                UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcMethod_GetUserVoteName + ":\"," + false + "," + "\"\"" + "," + false + "," + -1 + "," + -1 + "," + -1 + "," + new JSONObject() + "," + JSONObject.quote(String.valueOf(e.getMessage())) + "]");

                            }

                            return null;
                        }
                    }.execute();
                }
                else {
                    UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcMethod_GetUserVoteName + ":\"," + false + "," + "\"Welvirix service is not active\"" + "]");
                }
                break;
            case gpcMethod_GetLeaderboardByIdId:
                if (Welvirix_ServiceController.isServiceActive()){
                    AsyncTask<Void, Void, Void> getLeaderboardByIdResult = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... unusedParams) {
                            // list[0] is the leaderboard id; with the service inactive, no reply
                            // is sent.
                            int leaderboardId = (int)list.get(0);
                            String rawLeaderboards = "";

                            try {
                                // The leaderboard's toString is spliced in unquoted, so it reaches
                                // Unity as nested JSON. Success ends with an empty status string
                                // rather than "done", and failure puts an empty string in the data
                                // slot.
                                rawLeaderboards = Welvirix_ServiceController.getLeaderboardById(leaderboardId).toString();
                                // callback
                                UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcMethod_GetLeaderboardByIdName + ":\"," + true + "," + rawLeaderboards + "," + "\""+""+"\"" + "]");
                            } catch (Exception e) {
                                UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcMethod_GetLeaderboardByIdName + ":\"," + false + "," + "\"" + "" + "\"" + "," + JSONObject.quote(String.valueOf(e.getMessage())) + "]");
                            }
                            return null;
                        }
                    }.execute();
                }
                break;
            case gpcMethod_GetStructureLeaderboardByIdId:
                if (Welvirix_ServiceController.isServiceActive()){
                    AsyncTask<Void, Void, Void> getStructureLeaderboardsByIdResult = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... unusedParams) {
                            String rawLeaderboard = "";

                            // list[0] is the leaderboard id and list[1] the schema id, both
                            // Integer; with the service inactive, no reply is sent.
                            int leaderboardId = (int)list.get(0);
                            int schemaId = (int)list.get(1);

                            try {
                                // A leaderboard id of -1 switches to lookup by schema. For
                                // example, [12, 7] reads leaderboard 12 and ignores 7, while [-1,
                                // 7] reads schema 7.
                                if (leaderboardId != -1) {
                                    rawLeaderboard = Welvirix_ServiceController.getLeaderboardStructureRawDataById(leaderboardId).toString();
                                } else {
                                    rawLeaderboard = Welvirix_ServiceController.getLeaderboardStructureRawDataBySchemaId(schemaId).toString();
                                }

                                UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcMethod_GetStructureLeaderboardsByIdName + ":\"," + true + "," + rawLeaderboard + "," + "\""+""+"\"" + "]");

                            } catch (Exception e) {
                                UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcMethod_GetStructureLeaderboardsByIdName + ":\"," + false + "," + "\"" + "" + "\"" + "," + JSONObject.quote(String.valueOf(e.getMessage())) + "]");
                            }

                            return null;
                        }
                    }.execute();
                }
                break;
            case gpcMethod_PostUserEventId:
                // With the service inactive, no reply is sent; list[0] is the event name and
                // list[1] the parameter JSON text.
                if (Welvirix_ServiceController.isServiceActive()){
                    AsyncTask<Void, Void, Void> postUserEventResult = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... unusedParams) {

                            String eventName = (String)list.get(0);
                            // The second argument is a JSON object string turned into a raw
                            // HashMap by Gson, so JSON numbers arrive as Double. Text that does
                            // not parse is answered as a failure.
                            try {
                                HashMap eventCustomParameters = new Gson().fromJson((String)list.get(1), HashMap.class);
                                // A false flag with an empty text comes from the controller's own
                                // result. A false flag with a message comes from an exception,
                                // including a Gson parse error.
                                boolean postResult = Welvirix_ServiceController.postUserEvent(eventName, eventCustomParameters);
                                UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcMethod_PostUserEventName + ":\"," + postResult + "," + "\"\"" + "]");
                            } catch (Exception e) {
                                UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcMethod_PostUserEventName + ":\"," + false + "," + JSONObject.quote(String.valueOf(e.getMessage())) + "]");
                            }

                            return null;
                        }
                    }.execute();
                }

                break;
            case gpcMethod_UpdateNicknameId:
                if (Welvirix_ServiceController.isServiceActive()) {
                    AsyncTask<Void, Void, Void> updateNicknameResult = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... unusedParams) {
                            String nickname = (String)list.get(0);
                            // Created before the try so the catch can still read it: if
                            // updateUserNickname throws, the reply is built from this fresh
                            // default object instead of a response.
                            Welvirix_NicknameResponse welvirixNicknameResponse = new Welvirix_NicknameResponse();

                            try {
                                welvirixNicknameResponse = Welvirix_ServiceController.updateUserNickname(nickname);
                                // The suggestion slot holds "none" when the nickname is available
                                // and the response's suggested nickname otherwise. The requested
                                // nickname is echoed back quoted, e.g.
                                // ["updateNickname:",true,"none",true,"bob",""].
                                UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcMethod_UpdateNicknameName + ":\"," + true + "," + JSONObject.quote(welvirixNicknameResponse.isNicknameAvailable() ? "none" : welvirixNicknameResponse.suggestedNickname) + "," + (welvirixNicknameResponse.isNicknameAvailable() ? "true" : "false") + "," + JSONObject.quote(nickname) + "," + "\"\"" + "]");

                            } catch (Exception e) {
                                UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcMethod_UpdateNicknameName + ":\"," + false + "," + JSONObject.quote(welvirixNicknameResponse.isNicknameAvailable() ? "none" : welvirixNicknameResponse.suggestedNickname) + "," + (welvirixNicknameResponse.isNicknameAvailable() ? "true" : "false") + "," + JSONObject.quote(nickname) + "," + JSONObject.quote(String.valueOf(e.getMessage())) + "]");

                            }

                            return null;
                        }
                    }.execute();
                } else {

                    // Uses the same six-element layout as the task's replies, built from a default
                    // response; list[0] is read here on the calling thread.
                    Welvirix_NicknameResponse welvirixNicknameResponse = new Welvirix_NicknameResponse();
                    UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcMethod_UpdateNicknameName + ":\"," + false + "," + JSONObject.quote(welvirixNicknameResponse.isNicknameAvailable() ? "none" : welvirixNicknameResponse.suggestedNickname) + "," + (welvirixNicknameResponse.isNicknameAvailable() ? "true" : "false") + "," + JSONObject.quote((String)list.get(0)) + "," + "\"" + "Welvirix service is not active" + "\"" + "]");
                }
                break;
            case gpcMethod_GetNicknameId:
                // Runs on the calling thread without a background task.
                if (Welvirix_ServiceController.isServiceActive()){

				    try {
                        // get local player nickname
                        String nickname = Welvirix_ServiceController.getPlayerNickname();
                        // The UNKNOWN_PLAYER value means no nickname is known yet. It gets the
                        // same failure reply as a thrown Welvirix_UserInfoNotAvailableException.
                        if (nickname.compareTo(Welvirix_LocalPlayer.UNKNOWN_PLAYER) != 0){
                            UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcMethod_GetNicknameName + ":\"," + true + "," + JSONObject.quote(nickname) + "," + "\""+""+"\"" + "]");
                        }
                        else {
                            UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcMethod_GetNicknameName + ":\"," + false + ",\"" + "" + "\"" + "," + "\""+"User nickname is not available yet." +"\"" + "]");
                        }
				    } catch (Welvirix_UserInfoNotAvailableException e) {
                        UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcMethod_GetNicknameName + ":\"," + false + ",\"" + "" + "\"" + "," + "\""+"User nickname is not available yet." +"\"" + "]");
				    }
                } else {
                    UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcMethod_GetNicknameName + ":\"," + false + ",\"" + "" + "\"" + "," + "\""+"Welvirix service is not active." +"\"" + "]");
                }
                break;
            // The braces scope globalHighscore to this case. It starts empty so the failure and
            // inactive replies still carry a valid array, e.g. ["getHighscore:",false,[],"Welvirix
            // service is not active"].
            case gpcMethod_GetHighscoreId:{
                JSONArray globalHighscore = new JSONArray();
                if (Welvirix_ServiceController.isServiceActive()){
                    // Synchronous like getNickname; only Welvirix_UserInfoNotAvailableException is
                    // turned into a failure reply here.
                    try {
                        // get global highscores
                        globalHighscore = Welvirix_ServiceController.getPlayerGlobalHighscore();
                        UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcMethod_GetHighscoreName + ":\"," + true + "," + globalHighscore + "," + "\""+""+"\"" + "]");
                    } catch (Welvirix_UserInfoNotAvailableException e) {
                        UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcMethod_GetHighscoreName + ":\"," + false + "," + globalHighscore + "," + "\""+"User highscores not available yet." +"\"" + "]");
                    }

                } else {


                    UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcMethod_GetHighscoreName + ":\"," + false + "," + globalHighscore + "," + "\""+"Welvirix service is not active" +"\"" + "]");
                }
                break;
            }
            case gpcMethod_GetRankId:
                if (Welvirix_ServiceController.isServiceActive()){
                    AsyncTask<Void, Void, Void> getPlayerRankResult = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... unusedParams) {
                            JSONArray playerRank = new JSONArray();

                            // list[0] is the leaderboard id and list[1] the number of results,
                            // both Integer. playerRank starts empty, so a failure reply carries
                            // [].
                            int leaderboardId = (int)list.get(0);
                            int numberOfResults = (int)list.get(1);
                            try {
                                // get player rank
                                playerRank = Welvirix_ServiceController.getPlayerRank(leaderboardId, numberOfResults);
                                // The reply echoes the leaderboard id ahead of the rank array,
                                // e.g. ["getRank:",true,3,[...],""].
                                UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcMethod_GetRankName + ":\"," + true + "," + leaderboardId + "," + playerRank + "," + "\""+""+"\"" + "]");
                            } catch (Exception e) {
                                UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcMethod_GetRankName + ":\"," + false + "," + leaderboardId + "," + playerRank + "," + JSONObject.quote(String.valueOf(e.getMessage())) + "]");
                            }

                            return null;
                        }
                    }.execute();
                }
                else {
                    // The inactive reply echoes both arguments: list[0] in the id slot and
                    // list[1], the requested count, in the slot where the success reply puts the
                    // rank array.
                    UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcMethod_GetRankName + ":\"," + false + "," + (int)list.get(0) + "," + (int)list.get(1) + "," + "\"Welvirix service is not active\"" + "]");
                }
                break;
            case gpcMethod_SetUnityPluginVersionId:
                // Stores the plugin version string from list[0]; no reply is sent.
                Welvirix_Constants.setNonNativeClientVersion((String)list.get(0));
                break;
            case gpcMethod_IsWelvirixServiceActiveId:
                {
                    // Answers synchronously with a bare boolean, e.g.
                    // ["onWelvirixServiceStatusGet:",true].
                    final Boolean isActive = Welvirix_ServiceController.isServiceActive();
                    UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcEvent_OnWelvirixServiceStatusGetName + ":\"," + (isActive ? "true" : "false") + "]");
                }
                break;
            default:
                break;
        }

    }

    /**
     * Checks containsKey first so an unknown or null name returns -1 instead of unboxing a null
     * map value.
     */
    private static int getMethodIdentifier(String methodName){

        if (methodIdentifiers.containsKey(methodName))
            return (int)methodIdentifiers.get(methodName);
        else
            return -1;
    }

    public static void resumeUnity()
    {
        // Sends a resume event with a constant 0 argument. It does not go through invokeJava and
        // does not check the service state.
        UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"resume:\", 0]");
    }

    // Fire an event when the dashboard closes
    public static void sendCloseDashboardEvent()
    {
        // Unlike the presented reply, this closing event has no failure form: it always reports
        // true with "done".
        UnityPlayer.UnitySendMessage("GPCNativeUnityManager", "HandleMessage", "[\"" + gpcEvent_OnDashboardClosedName + ":\"," + true + ",\""+"done"+"\"" + "]");
    }


}
