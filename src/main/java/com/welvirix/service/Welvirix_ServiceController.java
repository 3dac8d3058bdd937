package com.welvirix.service;

import android.content.Intent;
import android.os.AsyncTask;

import com.welvirix.api.get.Welvirix_GetCall;
import com.welvirix.api.get.Welvirix_GetHierarchyLeaderboardByIdCall;
import com.welvirix.api.get.Welvirix_GetLeaderboardByIdCall;
import com.welvirix.api.get.Welvirix_GetNearestLeaderboardByIdCall;
import com.welvirix.api.get.Welvirix_GetUserRankCall;
import com.welvirix.api.get.Welvirix_GetVoteCall;
import com.welvirix.api.post.Welvirix_PostNicknameCall;
import com.welvirix.api.post.Welvirix_PostScoreCall;
import com.welvirix.api.post.Welvirix_PostVoteCall;
import com.welvirix.api.post.event.Welvirix_PostFirstSessionStartCall;
import com.welvirix.api.post.event.Welvirix_PostSessionEndCall;
import com.welvirix.api.post.event.Welvirix_PostSessionStartCall;
import com.welvirix.api.post.event.Welvirix_PostUserEventCall;
import com.welvirix.error.Welvirix_ConfigurationErrorException;
import com.welvirix.error.Welvirix_HostNotReachableException;
import com.welvirix.error.Welvirix_NotInitializationException;
import com.welvirix.error.Welvirix_ResponseFormatingErrorException;
import com.welvirix.error.Welvirix_UserInfoNotAvailableException;
import com.welvirix.infoManagement.recoverySystem.Welvirix_RecoverySystem;
import com.welvirix.listeners.Welvirix_ListenerManager;
import com.welvirix.objectsIdentifier.Welvirix_ViewIdentifier;
import com.welvirix.storedInfo.Welvirix_SessionManager;
import com.welvirix.storedInfo.localPlayer.Welvirix_LocalPlayer;
import com.welvirix.utils.Welvirix_Constants;
import com.welvirix.view.Welvirix_View;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provide mechanisms to initiate and stop to run the Welvirix service on devices.
 *
 */
public final class Welvirix_ServiceController
{
    /**
     * Clears the whole call stack first, so stopService, which only acts on an empty stack, really
     * stops the running service before it is started again.
     */
    public static boolean restartService(Welvirix_Constants.RunningSource runningSource, String... p_Params)
    {
        //Clean current call stack and stop the current service
        Welvirix_Constants.cleanStackCall();
        // If the service is already inactive this only prints a not-initialized trace in debug
        // builds, and initService then proceeds as a fresh start.
        stopService();
        
        //restart the service
        return initService(runningSource, p_Params);
    }
    
    /**
     * Initialize Welvirix service programmatically on current activity. Each call increments the stack counter,
     * which stopService checks before stopping the service.
     * @param p_Params Configuration values checked before starting the service.
     * @return True if the configuration values are valid and the service is running, false otherwise.
     *
     */
    public static boolean initService(Welvirix_Constants.RunningSource runningSource, String... p_Params)
    {
        // Stays true unless the config check fails or throws; a failed session start event in the
        // background task does not change it.
        boolean isSuccess = true;
        
        try
        {
            if(Welvirix_Constants.checkConfigValues(p_Params))
            {
                // Only the first successful call starts the service; later calls with valid config
                // skip straight to addStackCall.
                if(!(Welvirix_Constants.isServiceActive()))
                {
                    //Init unique identifier for Android
                    org.openudid.OpenUdidManager.init(Welvirix_Constants.getServiceContext());

                    //Generate listener about device behavior
                    Welvirix_ListenerManager.init();

                    // The active flag is raised before the background task runs, so a second
                    // initService arriving meanwhile sees the service active and starts no second
                    // task. Callers can therefore see isServiceActive() true before
                    // Welvirix_Constants.init has finished.
                    Welvirix_Constants.setServiceActive(true);
                    Welvirix_Constants.setRunningSource(runningSource);

                    // The rest of startup runs off the calling thread, and initService returns
                    // without waiting for it.
                    new AsyncTask<Void,Void,Void>()
                    {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            // runningSource is read inside the anonymous class, so the parameter
                            // must stay effectively final.
                            Welvirix_Constants.init(runningSource);

                            Welvirix_RecoverySystem.init();

                            try
                            {
                                // The first session and later sessions post different start
                                // events; either failure is logged only in debug builds and
                                // otherwise ignored.
                                if(Welvirix_SessionManager.isFirstServiceSession())
                                    new Welvirix_PostFirstSessionStartCall().runCall();
                                else
                                    new Welvirix_PostSessionStartCall().runCall();
                            }
                            catch (Exception e)
                            {
                                if(Welvirix_Constants.isDEBUG())
                                    android.util.Log.d(Welvirix_ServiceController.class.toString(), "Failure to send session start event: " + e.getMessage());
                            }

                            return null;
                        }
                    }.execute();

                    if(Welvirix_Constants.isDEBUG())
                        android.util.Log.d(Welvirix_ServiceController.class.toString(), "Welvirix service initialized");
                }

                // Counted on every successful call, including calls where the service was already
                // running, so each caller needs its own release before stopService can stop it.
                Welvirix_Constants.addStackCall();
            }
            else
            {
                isSuccess = false;
            }
        }
        catch (Welvirix_ConfigurationErrorException e)
        {
            // A configuration error is handled like a failed check: false is returned, with a
            // stack trace only in debug builds.
            if(Welvirix_Constants.isDEBUG())
                e.printStackTrace();

            isSuccess = false;
        }
        
        return isSuccess;
    }
    
    /**
     * Stop Welvirix service. Only stops the service once the call stack is empty.
     *
     */
    public static void stopService()
    {
        // While any stack call remains, this returns silently and the service keeps running.
        if(Welvirix_Constants.isCallStackEmpty())
        {
            if(Welvirix_Constants.isServiceActive())
            {
                // Cleared first, so a repeated stopService falls through to the not-initialized
                // branch instead of ending the session twice.
                Welvirix_Constants.setServiceActive(false);

                Welvirix_ListenerManager.stop();

                // The session end event is sent in the background; any failure is only logged in
                // debug builds.
                new AsyncTask<Void,Void,Void>()
                {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        try
                        {
                            new Welvirix_PostSessionEndCall().runCall();
                        }
                        catch (Exception e)
                        {
                            if(Welvirix_Constants.isDEBUG())
                                android.util.Log.d(Welvirix_ServiceController.class.toString(), "Failure to send session end event: " + e.getMessage());
                        }

                        return null;
                    }
                }.execute();

                // Runs right after the task is queued, without waiting for the session end call to
                // finish.
                Welvirix_Constants.shutDown();
            }
            else
            {
                if(Welvirix_Constants.isDEBUG())
                    new Welvirix_NotInitializationException("stopService").printStackTrace();
            }
        }
    }
    
    /**
     * Check status of the service.
     * @return True if the service is active, false otherwise.
     *
     */
    public static boolean isServiceActive()
    {
        return Welvirix_Constants.isServiceActive();
    }
    
    /**
     * Get the leaderboard structure schema by using the leaderboard Id to search 
     * for each schema component (categories, filters, datetime, etc).
     * @param p_leaderboardId The id of any inner schema configured on the leaderboard.
     * If the service is not active, an empty JSONObject will be returned
     * @return JSONObject with all the schema attributes to construct the leaderboard
     * @throws Welvirix_ResponseFormatingErrorException 
     *
     */
    public static JSONObject getLeaderboardStructureRawDataById(int p_leaderboardId) throws Welvirix_ResponseFormatingErrorException
    {
        // Stays an empty JSONObject when the service is inactive; no exception is thrown in that
        // case.
        JSONObject returningValue = new JSONObject();
        
        try
        {            
            if(Welvirix_Constants.isServiceActive())
            {
                Welvirix_GetHierarchyLeaderboardByIdCall getCall = new Welvirix_GetHierarchyLeaderboardByIdCall();            
                String response = getCall.runCall(p_leaderboardId, Welvirix_GetCall.Format.JSON);

                // A response that is not a JSON object makes this throw JSONException, which is
                // rethrown below as a formatting error.
                returningValue = new JSONObject(response);
            }
            else
            {
                if(Welvirix_Constants.isDEBUG())
                    new Welvirix_NotInitializationException("getLeaderboardStructureRawDataById").printStackTrace();
            }
            
        }
        catch (JSONException e)
        {
            // The parse error's message and stack trace are carried into the formatting exception.
            throw new Welvirix_ResponseFormatingErrorException("Response formating error: " +  e.getMessage(), e.getStackTrace());
        }
        
        return returningValue;        
    }
    
    /**
     * Get the smaller leaderboard structure schema by using the leaderboard Id to search for each inner schema component (categories, filters, datetime, etc).
     * @param p_schemaId The id of the leaderboard schema.
     * If the service is not active, an empty JSONObject will be returned
     * @return The structure schema with the attributes and inner schemas related with it
     * @throws Welvirix_ResponseFormatingErrorException 
     */
    public static JSONObject getLeaderboardStructureRawDataBySchemaId(int p_schemaId) throws Welvirix_ResponseFormatingErrorException
    {
        // Same contract as the by-id variant: an empty object when inactive, a formatting error on
        // unparsable JSON.
        JSONObject returningValue = new JSONObject();
        
        try
        {
            if(Welvirix_Constants.isServiceActive())
            {
                Welvirix_GetNearestLeaderboardByIdCall getCall = new Welvirix_GetNearestLeaderboardByIdCall();            
                String response = getCall.runCall(p_schemaId, Welvirix_GetCall.Format.JSON);

                returningValue = new JSONObject(response);
            }
            else
            {
                if(Welvirix_Constants.isDEBUG())
                    new Welvirix_NotInitializationException("getLeaderboardStructureRawDataBySchemaId").printStackTrace();
            }
            
        }
        catch (JSONException e)
        {
            throw new Welvirix_ResponseFormatingErrorException("Response formqting error: " +  e.getMessage(), e.getStackTrace());
        }

        return returningValue;  
    }
    
    /**
     * Get the leaderboard scores for the given leaderboard.
     * @param p_leaderboardId The id of the leaderboard schema.
     * @return The leaderboard for this id, or an empty JSONObject if the service is not active.
     * @throws Welvirix_ResponseFormatingErrorException 
     *
     */
    public static JSONObject getLeaderboardById(int p_leaderboardId) throws Welvirix_ResponseFormatingErrorException
    {
        // Same contract: an empty object when inactive, a formatting error on unparsable JSON.
        JSONObject returningValue = new JSONObject();
        
        try
        {            
            if(Welvirix_Constants.isServiceActive())
            {
                Welvirix_GetLeaderboardByIdCall getCall = new Welvirix_GetLeaderboardByIdCall();            
                String response = getCall.runCall(p_leaderboardId, Welvirix_GetCall.Format.JSON);

                returningValue = new JSONObject(response);
            }
            else
            {
                if(Welvirix_Constants.isDEBUG())
                    new Welvirix_NotInitializationException("getLeaderboardById").printStackTrace();
            }

        }
        catch (JSONException e)
        {
            throw new Welvirix_ResponseFormatingErrorException("Error with post score response: " + e.getMessage(), e.getStackTrace());
        }
        
        return returningValue; 
    }
        
    /**
     * Posts the user score associated with the leaderboard. If the user score is a highscore (returned in its response) 
     * the service updates the information 
     * @param leaderboardSchemaIdentification The id of the leaderboard schema.
     * @param p_score The user score expressed as a number
     * @return Welvirix_ScoreResponse with top % rank and if it was a new highscore or not. 
     *
     */
    @SneakyThrows
    public static Welvirix_ScoreResponse postScore(int leaderboardSchemaIdentification, int p_score)
    {
        // This default is never returned: an inactive service throws, and the active path replaces
        // it with the server response.
        Welvirix_ScoreResponse scoreResponse = new Welvirix_ScoreResponse();
                
        if(Welvirix_Constants.isServiceActive())
        {
            //Post score to server score endpoint
            Welvirix_PostScoreCall postScoreCall = new Welvirix_PostScoreCall();
            // isHighScore is called on this result directly, so runCall must return a non-null
            // response.
            scoreResponse = postScoreCall.runCall(leaderboardSchemaIdentification, p_score);
            
            //Get new highscore if must be updated locally
            if(scoreResponse.isHighScore())
            {
                // Only a new highscore triggers a refresh of the local player from the server.
                Welvirix_Constants.getLocalPlayer().updateFromServer();
            }
        }
        else
        {
            // The checked exception escapes through @SneakyThrows, so callers get it although
            // postScore declares no throws clause.
            Exception e = new Welvirix_NotInitializationException("postScore");
        
            if(Welvirix_Constants.isDEBUG())
                e.printStackTrace();

            throw e;
        }
        
        return scoreResponse;
    }
    
    /**
     * Posts a user event with its parameters.
     * @param p_eventName The name of the event.
     * @param p_params The event parameters, serialized to JSON before sending.
     * @return True if the server has processed the information or false otherwise 
     * @throws Welvirix_ResponseFormatingErrorException 
     * @throws Welvirix_HostNotReachableException 
     *
     */
    public static boolean postUserEvent(String p_eventName, HashMap p_params) throws Welvirix_HostNotReachableException, Welvirix_ResponseFormatingErrorException
    {
        // Serialized before the active check, so this runs even when nothing is sent; Gson turns a
        // null map into the string "null".
        String params = new Gson().toJson(p_params);
        
        boolean result = false;
        
        // When inactive, false is returned without an exception, the same value as a call the
        // server did not process.
        if(Welvirix_Constants.isServiceActive())
        {
            Welvirix_PostUserEventCall eventCall = new Welvirix_PostUserEventCall(p_eventName, params);
            result = eventCall.runCall();
        }
        else
        {
            if(Welvirix_Constants.isDEBUG())
                new Welvirix_NotInitializationException("postUserEvent").printStackTrace();
        }
        
        return result;
    }
    
    /**
     * Opens the leaderboard view for the given schema id.
     * @param leaderboardSchemaIdentification The schema id for the context to load the leaderboard.
     *
     */
    public static void showLeaderboard(int leaderboardSchemaIdentification)
    {
        // The single argument becomes the schema id, and -1 fills the leaderboard id slot.
        showLeaderboard(-1, leaderboardSchemaIdentification);
    }
    
    /**
     * Opens the leaderboard view for the given leaderboard and schema id.
     * @param leaderboardSchemaIdentification The id of the leaderboard schema.
     * @param schemaId The schemaId for the context to load the leaderboard
     *
     */
    public static void showLeaderboard(int leaderboardSchemaIdentification, int schemaId)
    {
        // Uses the activity last stored by setCurrentActivity; the service state is not checked
        // here.
        Intent i = new Intent(Welvirix_Constants.getCurrentActivity(), Welvirix_View.class);
        // Same extra keys as showVotingLeaderboard; only the GPC_VIEWMANAGER value differs.
        i.putExtra("GPC_LBIDPARAM", leaderboardSchemaIdentification);
        i.putExtra("GPC_LBSCHEMAPARAM", schemaId);
        i.putExtra("GPC_VIEWMANAGER", Welvirix_ViewIdentifier.ViewIdentifier.GPCLEADERBOARDVIEW.getIdValue());        
        Welvirix_Constants.getCurrentActivity().startActivity(i);
    }
    
    public static void invokeJavaFacade(String function, ArrayList p_params) 
    {
        Welvirix_UnityJavaFacade.invokeJava(function, p_params);
    }

    /**
     * Sends the nickname without checking that the service is active; the local player is renamed
     * only when the server reports the nickname available.
     */
    public static Welvirix_NicknameResponse updateUserNickname(String p_nickname) throws Welvirix_HostNotReachableException, Welvirix_ResponseFormatingErrorException
    {
        Welvirix_NicknameResponse updateResponse = new Welvirix_NicknameResponse();
        Welvirix_PostNicknameCall postNicknameCall = new Welvirix_PostNicknameCall();
        updateResponse = postNicknameCall.runCall(p_nickname);
        
        if(updateResponse.isNicknameAvailable())
        {
            if(Welvirix_Constants.isDEBUG())
                android.util.Log.d(Welvirix_ServiceController.class.toString(), "Update nickname done");
            
            // getLocalPlayer must not be null here, or this throws NullPointerException.
            Welvirix_Constants.getLocalPlayer().setNickname(p_nickname);
        }
        else
        {
            if(Welvirix_Constants.isDEBUG())
                android.util.Log.d(Welvirix_ServiceController.class.toString(), "Update nickname fail");
        }
        
        return updateResponse;
    }
    
    /**
     * Unlike the JSONObject getters, an inactive service is reported by throwing the declared
     * exception rather than by returning an empty result.
     */
    public static JSONArray getPlayerRank(int leaderboardSchemaIdentification, int numberOfResults) throws Welvirix_NotInitializationException, Welvirix_ResponseFormatingErrorException
    {
        JSONArray returningValue = new JSONArray();
        
        if(Welvirix_Constants.isServiceActive())
        {
            Welvirix_GetUserRankCall userRankCall = new Welvirix_GetUserRankCall();
            returningValue = userRankCall.runCall(leaderboardSchemaIdentification, numberOfResults, Welvirix_GetCall.Format.JSON);

            if(Welvirix_Constants.isDEBUG())
                android.util.Log.d(Welvirix_ServiceController.class.toString(), "Returns: " + returningValue);
        }
        else
        {
            throw new Welvirix_NotInitializationException("getPlayerRank");
        }
        
        return returningValue;
    }
    
    /**
     * Return local player nickname
     * @return String The nickname that identifies the player in the app and the service
     * @throws Welvirix_UserInfoNotAvailableException If the player info or nickname is not available yet
     *
     */
    public static String getPlayerNickname() throws Welvirix_UserInfoNotAvailableException
    {
        String returningString;
        
        Welvirix_LocalPlayer localPlayer = Welvirix_Constants.getLocalPlayer();
        
        // A missing player and a missing nickname throw the same exception type with different
        // messages; UNKNOWN_PLAYER counts as missing.
        if(localPlayer == null)
        {
            throw new Welvirix_UserInfoNotAvailableException("User info is not available yet.", null);
        }
        else if(localPlayer.getNickname() == null || localPlayer.getNickname().compareTo(Welvirix_LocalPlayer.UNKNOWN_PLAYER) == 0)
        {
            throw new Welvirix_UserInfoNotAvailableException("User nickname is not available yet.", null);
        }
        else
        {
            returningString = localPlayer.getNickname();
        }
        
        return returningString;
    }
    
    /**
     * Returns the information about the player global highscores
     * @return JSONArray. The collection with the player highscores.
     * @throws Welvirix_UserInfoNotAvailableException 
     *
     */
    public static JSONArray getPlayerGlobalHighscore() throws Welvirix_UserInfoNotAvailableException
    {
        JSONArray returningArray;
        
        Welvirix_LocalPlayer localPlayer = Welvirix_Constants.getLocalPlayer();
        
        // The highscore array is assigned inside the next condition; a null array is reported as
        // not available, while an empty one is returned as is.
        if(localPlayer == null)
        {
            throw new Welvirix_UserInfoNotAvailableException("User info is not available yet.", null);
        }
        else if((returningArray = localPlayer.getHighscore()) == null)
        {
            throw new Welvirix_UserInfoNotAvailableException("User highscores are not available yet.", null);
        }
        
        return returningArray;
    }
    
    public static void showVotingLeaderboard(int p_schemaId) 
    {
        // As in showLeaderboard(int), the argument is the schema id and -1 fills the leaderboard
        // id.
        showVotingLeaderboard(-1, p_schemaId);
    }    

    public static void showVotingLeaderboard(int leaderboardSchemaIdentification, int p_schemaId) 
    {
        Intent i = new Intent(Welvirix_Constants.getCurrentActivity(), Welvirix_View.class);
        i.putExtra("GPC_LBIDPARAM", leaderboardSchemaIdentification);
        i.putExtra("GPC_LBSCHEMAPARAM", p_schemaId);
        // This view identifier is the only difference from showLeaderboard.
        i.putExtra("GPC_VIEWMANAGER", Welvirix_ViewIdentifier.ViewIdentifier.GPCVOTINGLEADERBOARDVIEW.getIdValue());        
        Welvirix_Constants.getCurrentActivity().startActivity(i);
    }
    
    /**
     * Posts the user vote 
     * @param leaderboardSchemaIdentification The id of the leaderboard schema.
     * @param value The value of the vote
     * @return Welvirix_VoteResponse If the vote was configured or not. 
     *
     */
    @SneakyThrows
    public static Welvirix_VoteResponse postVote(int leaderboardSchemaIdentification, String value)
    {
        // As in postScore, this default is never returned: an inactive service throws, and the
        // active path replaces it.
        Welvirix_VoteResponse voteResponse = new Welvirix_VoteResponse();
                
        if(Welvirix_Constants.isServiceActive())
        {
            //Post vote to server vote endpoint
            Welvirix_PostVoteCall postVoteCall = new Welvirix_PostVoteCall();
            voteResponse = postVoteCall.runCall(leaderboardSchemaIdentification, value);
        }
        else
        {
            // Thrown undeclared through @SneakyThrows, like in postScore.
            Exception e = new Welvirix_NotInitializationException("postVote");
        
            if(Welvirix_Constants.isDEBUG())
                e.printStackTrace();

            throw e;
        }
        
        return voteResponse;
    }
    
    /**
     * Get user last vote associated with a context
     * @param contextSchemaId The schemaId that identifies the context to get the vote
     * @return Welvirix_VoteResponse with the user vote. 
     *
     */
    @SneakyThrows
    public static Welvirix_VoteResponse getUserVote(int contextSchemaId)
    {
        Welvirix_VoteResponse voteResponse = new Welvirix_VoteResponse();
                
        if(Welvirix_Constants.isServiceActive())
        {
            //Get vote from server vote endpoint
            Welvirix_GetVoteCall getVoteCall = new Welvirix_GetVoteCall();
            voteResponse = getVoteCall.runCall(contextSchemaId);
        }
        else
        {
            // Thrown undeclared through @SneakyThrows, so an inactive service never yields an
            // empty vote response.
            Exception e = new Welvirix_NotInitializationException("getVote");
        
            if(Welvirix_Constants.isDEBUG())
                e.printStackTrace();

            throw e;
        }
        
        return voteResponse;
    }
}
