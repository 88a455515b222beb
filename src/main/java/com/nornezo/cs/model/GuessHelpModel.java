package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

public class GuessHelpModel implements Serializable {
    private String title;
    private List<GuessHelpBean> guessHelpList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<GuessHelpBean> getGuessHelpList() {
        return guessHelpList;
    }

    public void setGuessHelpList(List<GuessHelpBean> guessHelpList) {
        this.guessHelpList = guessHelpList;
    }

    public static class GuessHelpBean implements Serializable {
        private String itemTitle;
        private CharSequence content;

        public String getItemTitle() {
            return itemTitle;
        }

        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }

        public CharSequence getContent() {
            return content;
        }

        public void setContent(CharSequence content) {
            this.content = content;
        }
    }
}
