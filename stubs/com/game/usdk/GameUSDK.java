/*
 * Stand-in for the game SDK (GameUSDK), the host that loads the ad plug-in and signs the user in:
 * only the signed-in user, whose uid is empty while no one has signed in.
 */
package com.game.usdk;

public class GameUSDK {
    private static final GameUSDK instance = new GameUSDK();
    private final GameUser gameUser = new GameUser();

    public static GameUSDK getInstance() {
        return instance;
    }

    public GameUser getGameUser() {
        return gameUser;
    }

    public static class GameUser {
        public String getUid() {
            return "";
        }
    }
}
