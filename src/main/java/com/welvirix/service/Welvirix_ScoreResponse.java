package com.welvirix.service;

/**
 * Result of a score post: whether it was a new highscore and the leaderboard it landed on.
 */
public class Welvirix_ScoreResponse
{
    boolean highScore;
    int leaderboardId;

    public Welvirix_ScoreResponse(boolean p_highScore, int p_leaderboardId)
    {
        highScore = p_highScore;
        leaderboardId = p_leaderboardId;
    }

    /**
     * The no-argument form reports no highscore on leaderboard -1.
     */
    public Welvirix_ScoreResponse()
    {
        this(false, -1);
    }

    public boolean isHighScore()
    {
        return highScore;
    }

    public int getLeaderboardId()
    {
        return leaderboardId;
    }
}
