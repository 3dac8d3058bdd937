/*
 * Holds the answer to a nickname update; updateUserNickname saves the nickname locally only when
 * it is reported available.
 */
package com.welvirix.service;

public class Welvirix_NicknameResponse
{
    boolean nicknameAvailable;
    String suggestedNickname;
    
    public Welvirix_NicknameResponse(boolean p_nicknameAvailable, String p_suggestedNickname)
    {
        nicknameAvailable = p_nicknameAvailable;
        suggestedNickname = p_suggestedNickname;
    }
    
    /**
     * Without a suggestion, "Player" is used, so getSuggestedNickname never returns null here.
     */
    public Welvirix_NicknameResponse(boolean p_nicknameAvailable)
    {
        nicknameAvailable = p_nicknameAvailable;
        suggestedNickname = "Player";
    }
    
    public Welvirix_NicknameResponse()
    {
        // Defaults to unavailable, so an unset response is treated as a failed update.
        nicknameAvailable = false;
        suggestedNickname = "Player";
    }

    public boolean isNicknameAvailable() 
    {
        return nicknameAvailable;
    }
    
    public String getSuggestedNickname() 
    {
        return suggestedNickname;
    }
}
