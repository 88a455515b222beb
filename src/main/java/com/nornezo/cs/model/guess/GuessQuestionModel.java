package com.nornezo.cs.model.guess;

import java.io.Serializable;
import java.util.List;

public class GuessQuestionModel implements Serializable {
    private int costCoin;
    private int earnCoin;
    private List<Question> questions;

    public int getCostCoin() {
        return costCoin;
    }

    public void setCostCoin(int costCoin) {
        this.costCoin = costCoin;
    }

    public int getEarnCoin() {
        return earnCoin;
    }

    public void setEarnCoin(int earnCoin) {
        this.earnCoin = earnCoin;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public static class Question implements Serializable {
        private String id;
        private String title;
        private String guessId;
        private String option1;
        private String option2;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getGuessId() {
            return guessId;
        }

        public void setGuessId(String guessId) {
            this.guessId = guessId;
        }

        public String getOption1() {
            return option1;
        }

        public void setOption1(String option1) {
            this.option1 = option1;
        }

        public String getOption2() {
            return option2;
        }

        public void setOption2(String option2) {
            this.option2 = option2;
        }
    }
}
