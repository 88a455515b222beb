package com.zalriria.tvgame.interfa;

public interface IGuessLikeView {
    void showZTC();

    void loadWebView();

    void showLogin(String userName);

    void loginOut();

    void addCollectSuccess();

    void addCollectFail();

    void addAlreadyCollectFail();
}
