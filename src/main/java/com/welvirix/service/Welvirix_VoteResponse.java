package com.welvirix.service;

import org.json.JSONObject;

/**
 * Result of a vote post or lookup, as Welvirix_VoteResponseParser builds it.
 */
public class Welvirix_VoteResponse
{
    String choice;
    boolean firstCast;
    int leaderboardSchema;
    int userId;
    JSONObject leaderboardInfo;
    int clientId;

    public Welvirix_VoteResponse(String p_choice, boolean p_firstCast, int p_leaderboardSchema, int p_userId, JSONObject p_leaderboardInfo, int p_clientId)
    {
        choice = p_choice;
        firstCast = p_firstCast;
        leaderboardSchema = p_leaderboardSchema;
        userId = p_userId;
        leaderboardInfo = p_leaderboardInfo;
        clientId = p_clientId;
    }

    /**
     * The no-argument form holds the parser's defaults: empty choice, first cast, ids -1 and an
     * empty leaderboard object.
     */
    public Welvirix_VoteResponse()
    {
        this("", true, -1, -1, new JSONObject(), -1);
    }

    public String getChoice()
    {
        return choice;
    }

    public boolean isFirstCast()
    {
        return firstCast;
    }

    public int getLeaderboardSchema()
    {
        return leaderboardSchema;
    }

    public int getUserId()
    {
        return userId;
    }

    public JSONObject getLeaderboardInfo()
    {
        return leaderboardInfo;
    }

    public int getClientId()
    {
        return clientId;
    }
}
